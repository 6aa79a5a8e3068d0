/*
 * Binds a layout whose root is itself the divider, so divider and getRoot return the same object.
 * inflate builds the layout and passes the result to bind.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ItemDividerBinding {
  private final View rootView;

  public final View divider;

  private ItemDividerBinding(View rootView, View divider) {
    this.rootView = rootView;
    this.divider = divider;
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemDividerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558764, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemDividerBinding bind(View rootView) {
    // No child lookup happens, so a null root is the only failure and is reported by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    View divider = rootView;

    return new ItemDividerBinding(rootView, divider);
  }
}
