/*
 * Binds the SpO2 dashboard panel. inflate builds the tree and bind resolves the spo2 value and
 * unit views, the mini graph, the icon, the header and the secondary value and unit. The mini
 * graph and header are delegated to nested bindings. The root RelativeLayout is stored as both
 * rootView and contentLayout, and the first child not found ends binding with a
 * NullPointerException that names it.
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

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.CardUnitTextView;

public final class DashboardPanelSpo2Binding {
  /**
   * This is the same object as contentLayout, because bind passes the root for both.
   */
  private final RelativeLayout rootView;

  /**
   * This field is filled from the spo2ValueText view.
   */
  public final TextView valueText;

  public final CardUnitTextView primaryUnitText;

  public final DashboardPanelMiniGraphDaysOfWeekBinding miniGraph;

  public final LinearLayout graphLayout;

  public final ImageView icon;

  public final RelativeLayout contentLayout;

  public final DashboardPanelPartsHeaderBinding header;

  /**
   * This field holds the view with ID spo2SecondaryValueText, not a subtitle-named ID.
   */
  public final TextView subtitleText;

  public final CardUnitTextView secondaryUnitText;

  private DashboardPanelSpo2Binding(RelativeLayout rootView, TextView valueText,
      CardUnitTextView primaryUnitText, DashboardPanelMiniGraphDaysOfWeekBinding miniGraph,
      LinearLayout graphLayout, ImageView icon, RelativeLayout contentLayout,
      DashboardPanelPartsHeaderBinding header, TextView subtitleText,
      CardUnitTextView secondaryUnitText) {
    this.rootView = rootView;
    this.valueText = valueText;
    this.primaryUnitText = primaryUnitText;
    this.miniGraph = miniGraph;
    this.graphLayout = graphLayout;
    this.icon = icon;
    this.contentLayout = contentLayout;
    this.header = header;
    this.subtitleText = subtitleText;
    this.secondaryUnitText = secondaryUnitText;
  }

  /**
   * Lookups start with the spo2-specific value and unit views, so when several children are
   * missing, one of those is the first to be reported.
   */
  public static DashboardPanelSpo2Binding bind(View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it holding the failing ID. For
      // example, if spo2ValueText exists but spo2UnitText does not, the message names
      // spo2UnitText.
      id = R.id.spo2ValueText;
      TextView valueText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }
      id = R.id.spo2UnitText;
      CardUnitTextView primaryUnitText = (CardUnitTextView) ViewLookup.findChildViewById(rootView, id);
      if (primaryUnitText == null) {
        break missingId;
      }
      id = R.id.miniGraph;
      View _miniGraph = ViewLookup.findChildViewById(rootView, id);
      if (_miniGraph == null) {
        break missingId;
      }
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
      // The cast comes after the icon lookup, so a root that is not a RelativeLayout fails only
      // once the first five lookups pass. content fills both rootView and contentLayout.
      RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.incHeader;
      View incHeader = ViewLookup.findChildViewById(rootView, id);
      if (incHeader == null) {
        break missingId;
      }
      // The nested header bind can throw its own exception that names a header child, before the
      // secondary views are looked up.
      DashboardPanelPartsHeaderBinding header = DashboardPanelPartsHeaderBinding.bind(incHeader);
      id = R.id.spo2SecondaryValueText;
      TextView subtitleText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = R.id.spo2SecondaryUnitText;
      CardUnitTextView secondaryUnitText = (CardUnitTextView) ViewLookup.findChildViewById(rootView, id);
      if (secondaryUnitText == null) {
        break missingId;
      }
      return new DashboardPanelSpo2Binding(content, valueText, primaryUnitText, miniGraph, graphLayout, icon, content, header, subtitleText, secondaryUnitText);
    }
    // This line is reached only through a break; the numeric ID is turned into a resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DashboardPanelSpo2Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent must be non-null when attachToParent is true; inflation uses parent for layout params
    // but adds the root only in the next step.
    View root = inflater.inflate(R.layout.dashboard_panel_spo2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
