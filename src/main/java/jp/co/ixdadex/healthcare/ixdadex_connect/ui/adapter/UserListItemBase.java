package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

/**
 * Empty abstract base that declares no members for its subclasses.
 */
public abstract class UserListItemBase {
}
