/*
 * Declares an empty final class whose only constructor is Java's implicit one.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

public final class DataMigrationNotCompletedBinding {
}
