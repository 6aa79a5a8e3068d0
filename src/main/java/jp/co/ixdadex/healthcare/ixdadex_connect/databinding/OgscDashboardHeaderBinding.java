/*
 * Declares OgscDashboardHeaderBinding as a final class with no declared fields or methods.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

public final class OgscDashboardHeaderBinding
{
}
