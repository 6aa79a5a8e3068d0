/*
 * Collects the child views of one inflated RelativeLayout into final public fields, so callers
 * reach them without repeated lookups. inflate builds the layout from a fixed resource and hands
 * the root to bind. bind finds each required child by id, wraps two included sub-layouts in their
 * own binding classes, and constructs the object only after every lookup has succeeded. If any
 * child is absent, a NullPointerException names the first missing id in lookup order.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.CardUnitTextView;

public final class DashboardPanelBloodPressureBinding {
  /**
   * Holds the same object as containerLayout, because bind passes the root view to both
   * constructor parameters.
   */
  private final RelativeLayout rootView;

  public final ImageView arrowImage;

  public final LinearLayout contentLayout;

  public final ImageView leadingIcon;

  public final CardUnitTextView unitTextPrimary;

  /**
   * A binding object rather than a view, built by the nested class's own bind from the child found
   * under its id.
   */
  public final DashboardPanelMiniGraphDaysOfWeekBinding miniGraphDaysOfWeek;

  public final LinearLayout graphLayout;

  public final ImageView statusIcon;

  public final RelativeLayout containerLayout;

  public final ConstraintLayout summaryLayout;

  /**
   * Also a nested binding, created the same way as miniGraphDaysOfWeek after its child view is
   * found.
   */
  public final DashboardPanelPartsHeaderBinding partsHeader;

  public final TextView timeText;

  public final TextView titleText;

  public final TextView valueText;

  public final TextView dateText;

  public final CardUnitTextView unitTextSecondary;

  /**
   * Private, so instances come only from bind, which has already null-checked every looked-up
   * child before calling this.
   */
  private DashboardPanelBloodPressureBinding(RelativeLayout rootView,
      ImageView arrowImage, LinearLayout contentLayout, ImageView leadingIcon,
      CardUnitTextView unitTextPrimary,
      DashboardPanelMiniGraphDaysOfWeekBinding miniGraphDaysOfWeek,
      LinearLayout graphLayout, ImageView statusIcon, RelativeLayout containerLayout,
      ConstraintLayout summaryLayout, DashboardPanelPartsHeaderBinding partsHeader,
      TextView timeText, TextView titleText, TextView valueText, TextView dateText,
      CardUnitTextView unitTextSecondary) {
    this.rootView = rootView;
    this.arrowImage = arrowImage;
    this.contentLayout = contentLayout;
    this.leadingIcon = leadingIcon;
    this.unitTextPrimary = unitTextPrimary;
    this.miniGraphDaysOfWeek = miniGraphDaysOfWeek;
    this.graphLayout = graphLayout;
    this.statusIcon = statusIcon;
    this.containerLayout = containerLayout;
    this.summaryLayout = summaryLayout;
    this.partsHeader = partsHeader;
    this.timeText = timeText;
    this.titleText = titleText;
    this.valueText = valueText;
    this.dateText = dateText;
    this.unitTextSecondary = unitTextSecondary;
  }

  public static DashboardPanelBloodPressureBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent provide layout parameters without attaching; addView then attaches
    // only on request, so parent must be non-null in that case.
    View root = inflater.inflate(2131558558, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DashboardPanelBloodPressureBinding bind(View rootView) {
    int id;
    // Every lookup stores its id before searching, so a break leaves id holding the id that
    // failed, and the code after the block reads it to build the error message.
    missingId: {
      id = 2131361951;
      // Lookups run in a fixed order and stop at the first null; views later in the sequence are
      // never searched once one is missing.
      ImageView arrowImage = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = 2131362482;
      LinearLayout contentLayout = (LinearLayout) ViewLookup.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362698;
      ImageView leadingIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = 2131362737;
      CardUnitTextView unitTextPrimary = (CardUnitTextView) ViewLookup.findChildViewById(rootView, id);
      if (unitTextPrimary == null) {
        break missingId;
      }

      id = 2131363262;
      View miniGraphDaysOfWeek = ViewLookup.findChildViewById(rootView, id);
      if (miniGraphDaysOfWeek == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, and any exception it throws propagates
      // from that class rather than through this labeled block.
      DashboardPanelMiniGraphDaysOfWeekBinding binding_miniGraphDaysOfWeek = DashboardPanelMiniGraphDaysOfWeekBinding.bind(miniGraphDaysOfWeek);

      id = 2131363263;
      LinearLayout graphLayout = (LinearLayout) ViewLookup.findChildViewById(rootView, id);
      if (graphLayout == null) {
        break missingId;
      }

      id = 2131363436;
      ImageView statusIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      // The root is itself the container, so no lookup or id change is needed. A root that is not
      // a RelativeLayout throws ClassCastException here, even if later children are also missing.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = 2131363439;
      ConstraintLayout summaryLayout = (ConstraintLayout) ViewLookup.findChildViewById(rootView, id);
      if (summaryLayout == null) {
        break missingId;
      }

      id = 2131363447;
      View partsHeader = ViewLookup.findChildViewById(rootView, id);
      if (partsHeader == null) {
        break missingId;
      }
      DashboardPanelPartsHeaderBinding binding_partsHeader = DashboardPanelPartsHeaderBinding.bind(partsHeader);

      id = 2131363473;
      TextView timeText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = 2131363481;
      TextView titleText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363483;
      TextView valueText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131363659;
      TextView dateText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131363660;
      CardUnitTextView unitTextSecondary = (CardUnitTextView) ViewLookup.findChildViewById(rootView, id);
      if (unitTextSecondary == null) {
        break missingId;
      }

      // Reached only when every required child was found; the root is cast again for the private
      // field, giving the same object as containerLayout.
      return new DashboardPanelBloodPressureBinding((RelativeLayout) rootView, arrowImage,
          contentLayout, leadingIcon, unitTextPrimary, binding_miniGraphDaysOfWeek, graphLayout,
          statusIcon, containerLayout, summaryLayout, binding_partsHeader, timeText, titleText,
          valueText, dateText, unitTextSecondary);
    }
    // getResourceName turns the numeric id into its resource name for a readable message. For
    // example, if arrowImage is found but contentLayout is not, id is 2131362482 at the break, and
    // that resource's name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
