/*
 * Wraps the days-of-week mini graph root with no child lookups. bind rejects null with
 * NullPointerException, and its cast throws ClassCastException for a root that is not a
 * LinearLayout.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import android.view.View;
import android.widget.LinearLayout;

public final class DashboardPanelMiniGraphDaysOfWeekBinding {
  private final LinearLayout rootView;

  private DashboardPanelMiniGraphDaysOfWeekBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public static DashboardPanelMiniGraphDaysOfWeekBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DashboardPanelMiniGraphDaysOfWeekBinding((LinearLayout) rootView);
  }

  public LinearLayout getRoot() {
    return rootView;
  }
}
