/*
 * Declares an empty class; nothing is declared inside its body.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

public class CategoryId
{
}
