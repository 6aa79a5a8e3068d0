/*
 * Binds the single-value dashboard panel. inflate builds the tree and bind resolves the mini
 * graph, icon, note, header, value and unit views in order. The mini graph and header are handed
 * to nested bindings. The root RelativeLayout is stored as both rootView and contentLayout, and
 * the first missing child stops binding with a NullPointerException that names it.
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
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.ValueNoteTextView;

public final class DashboardPanelSingleValueBinding {
  /**
   * This is the same object as contentLayout, because bind passes the root for both.
   */
  private final RelativeLayout rootView;

  public final DashboardPanelMiniGraphDaysOfWeekBinding miniGraph;

  public final LinearLayout graphLayout;

  public final ImageView icon;

  public final RelativeLayout contentLayout;

  public final ValueNoteTextView noteText;

  public final DashboardPanelPartsHeaderBinding header;

  public final TextView valueText;

  public final CardUnitTextView unitText;

  private DashboardPanelSingleValueBinding(RelativeLayout rootView,
      DashboardPanelMiniGraphDaysOfWeekBinding miniGraph, LinearLayout graphLayout, ImageView icon,
      RelativeLayout contentLayout, ValueNoteTextView noteText,
      DashboardPanelPartsHeaderBinding header, TextView valueText, CardUnitTextView unitText) {
    this.rootView = rootView;
    this.miniGraph = miniGraph;
    this.graphLayout = graphLayout;
    this.icon = icon;
    this.contentLayout = contentLayout;
    this.noteText = noteText;
    this.header = header;
    this.valueText = valueText;
    this.unitText = unitText;
  }

  /**
   * Unlike some panel bindings, this method casts the root only after the first three lookups
   * succeed.
   */
  public static DashboardPanelSingleValueBinding bind(View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup so that a break leaves it holding the ID that failed,
      // which the message after the block then names.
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
      // A root that is not a RelativeLayout therefore throws ClassCastException only after
      // miniGraph, miniGraphLayout and icon are all found. The result fills both rootView and
      // contentLayout.
      RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.noteText;
      ValueNoteTextView noteText = (ValueNoteTextView) ViewLookup.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }
      id = R.id.incHeader;
      View incHeader = ViewLookup.findChildViewById(rootView, id);
      if (incHeader == null) {
        break missingId;
      }
      // The nested header bind can throw its own exception that names a header child, which ends
      // this bind early.
      DashboardPanelPartsHeaderBinding header = DashboardPanelPartsHeaderBinding.bind(incHeader);
      // This panel looks up value_text, not valueText, so the layout must use exactly this ID.
      id = R.id.value_text;
      TextView valueText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }
      id = R.id.unitText;
      CardUnitTextView unitText = (CardUnitTextView) ViewLookup.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }
      return new DashboardPanelSingleValueBinding(content, miniGraph, graphLayout, icon, content, noteText, header, valueText, unitText);
    }
    // This line is reached only through a break, with id on the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DashboardPanelSingleValueBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent must be non-null when attachToParent is true; attaching is done separately after
    // inflation with parent's layout params.
    View root = inflater.inflate(R.layout.dashboard_panel_single_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
