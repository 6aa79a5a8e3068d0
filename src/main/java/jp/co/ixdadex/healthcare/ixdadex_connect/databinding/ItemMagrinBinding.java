/*
 * Binds a layout made of a single view used directly as marginView; getRoot and marginView return
 * the same object. inflate creates it and delegates to bind.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ItemMagrinBinding {
  private final View rootView;

  public final View marginView;

  private ItemMagrinBinding(View rootView, View marginView) {
    this.rootView = rootView;
    this.marginView = marginView;
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemMagrinBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558771, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMagrinBinding bind(View rootView) {
    // A null root is the only failure case, since no children are looked up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    View marginView = rootView;

    return new ItemMagrinBinding(rootView, marginView);
  }
}
