package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

/**
 * Declares no members, so it binds no views and offers no factories.
 */
public final class DialogAnalysisAnnotationListItemBinding {
}
