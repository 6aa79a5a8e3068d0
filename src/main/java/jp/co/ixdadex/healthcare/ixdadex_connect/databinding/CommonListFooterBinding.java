/*
 * Wraps a single LinearLayout root: inflate builds it from a fixed layout resource, optionally
 * attaches it, and passes it to bind, which null-checks and casts it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class CommonListFooterBinding {
  private final LinearLayout rootView;

  private CommonListFooterBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static CommonListFooterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With false, the parent only supplies layout parameters; the explicit addView attaches when
    // requested, so parent must be non-null then.
    View root = inflater.inflate(2131558521, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CommonListFooterBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails this cast with ClassCastException.
    return new CommonListFooterBinding((LinearLayout) rootView);
  }
}
