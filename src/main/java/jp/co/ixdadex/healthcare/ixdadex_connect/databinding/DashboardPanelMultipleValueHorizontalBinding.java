/*
 * Binds the horizontal multiple-value dashboard panel. inflate builds the view tree and bind
 * resolves each required child in a fixed order. The mini graph and header views are handed to
 * their own bindings, and the root RelativeLayout is stored both as rootView and as contentLayout.
 * The first absent child stops binding with a NullPointerException that names its resource.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.CardUnitTextView;

public final class DashboardPanelMultipleValueHorizontalBinding {
  private final RelativeLayout rootView;

  /**
   * This is the same view as rootView, because bind passes the root for both.
   */
  public final RelativeLayout contentLayout;

  /**
   * A nested binding that only wraps the miniGraph view's root and binds none of its children.
   */
  public final DashboardPanelMiniGraphDaysOfWeekBinding miniGraph;

  public final LinearLayout graphLayout;

  public final ImageView icon;

  public final DashboardPanelPartsHeaderBinding header;

  public final TextView titleText;

  public final TextView subtitleText;

  public final Space spacer;

  public final CardUnitTextView primaryUnitText;

  public final CardUnitTextView secondaryUnitText;

  public final Barrier barrier;

  private DashboardPanelMultipleValueHorizontalBinding(RelativeLayout rootView,
      RelativeLayout contentLayout, DashboardPanelMiniGraphDaysOfWeekBinding miniGraph,
      LinearLayout graphLayout, ImageView icon, DashboardPanelPartsHeaderBinding header,
      TextView titleText, TextView subtitleText, Space spacer, CardUnitTextView primaryUnitText,
      CardUnitTextView secondaryUnitText, Barrier barrier) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.miniGraph = miniGraph;
    this.graphLayout = graphLayout;
    this.icon = icon;
    this.header = header;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.spacer = spacer;
    this.primaryUnitText = primaryUnitText;
    this.secondaryUnitText = secondaryUnitText;
    this.barrier = barrier;
  }

  public static DashboardPanelMultipleValueHorizontalBinding bind(View rootView) {
    // The cast runs before any lookup, so a root that is not a RelativeLayout fails with
    // ClassCastException instead of the missing-view message.
    RelativeLayout contentLayout = (RelativeLayout) rootView;
    int id;
    // Lookup order decides which missing view gets reported. If both spacer and unitBarrier are
    // absent, id still holds R.id.spacer when the break fires, so only spacer is named.
    missingId: {
      id = R.id.miniGraph;
      View _miniGraph = ViewLookup.findChildViewById(rootView, id);
      if (_miniGraph == null) {
        break missingId;
      }
      // The mini graph binding casts this view to LinearLayout, so the miniGraph ID must belong to
      // a LinearLayout in the layout.
      DashboardPanelMiniGraphDaysOfWeekBinding miniGraph = DashboardPanelMiniGraphDaysOfWeekBinding.bind(_miniGraph);
      id = R.id.miniGraphLayout;
      LinearLayout graphLayout = (LinearLayout) ViewLookup.findChildViewById(rootView, id);
      if (graphLayout == null) {
        break missingId;
      }
      id = R.id.icon;
      ImageView icon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }
      id = R.id.incHeader;
      View incHeader = ViewLookup.findChildViewById(rootView, id);
      if (incHeader == null) {
        break missingId;
      }
      // Header binding runs here and can throw its own exception that names a header child, before
      // the later lookups run.
      DashboardPanelPartsHeaderBinding header = DashboardPanelPartsHeaderBinding.bind(incHeader);
      // The horizontal-prefixed IDs fill the fields titleText, subtitleText, primaryUnitText and
      // secondaryUnitText, which have no prefix.
      id = R.id.horizontalTitleText;
      TextView titleText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.horizontalSubtitleText;
      TextView subtitleText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = R.id.spacer;
      Space spacer = (Space) ViewLookup.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }
      id = R.id.horizontalPrimaryUnitText;
      CardUnitTextView primaryUnitText = (CardUnitTextView) ViewLookup.findChildViewById(rootView, id);
      if (primaryUnitText == null) {
        break missingId;
      }
      id = R.id.horizontalSecondaryUnitText;
      CardUnitTextView secondaryUnitText = (CardUnitTextView) ViewLookup.findChildViewById(rootView, id);
      if (secondaryUnitText == null) {
        break missingId;
      }
      id = R.id.unitBarrier;
      Barrier unitBarrier = (Barrier) ViewLookup.findChildViewById(rootView, id);
      if (unitBarrier == null) {
        break missingId;
      }
      return new DashboardPanelMultipleValueHorizontalBinding(contentLayout, contentLayout, miniGraph, graphLayout, icon, header, titleText, subtitleText, spacer, primaryUnitText, secondaryUnitText, unitBarrier);
    }
    // This line is reached only through a break, with id left on the first child that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DashboardPanelMultipleValueHorizontalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true; the root is added only after inflation,
    // with layout params taken from parent.
    View root = inflater.inflate(R.layout.dashboard_panel_multiple_value_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
