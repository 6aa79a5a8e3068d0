/*
 * Gathers the children of one inflated RelativeLayout into final public fields: two side layouts,
 * an arrow, a graph area, an icon, a summary area, a title, a unit label and four judgement text
 * views, plus two nested bindings for included sub-layouts. inflate loads a fixed layout resource
 * and delegates to bind. bind checks each required child in order and builds the object only when
 * all are present. Otherwise it throws a NullPointerException naming the first absent id.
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
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.EKGJudgeTextView;

public final class DashboardPanelEcgBinding {
  /**
   * Stored alongside containerLayout, which bind fills with the very same root object.
   */
  private final RelativeLayout rootView;

  public final LinearLayout leftLayout;

  public final LinearLayout rightLayout;

  public final ImageView arrowImage;

  public final RelativeLayout containerLayout;

  /**
   * Nested binding produced by that class's bind, not a raw view; it is looked up under the same
   * id the other dashboard panel binding uses for its mini graph.
   */
  public final DashboardPanelMiniGraphDaysOfWeekBinding miniGraphDaysOfWeek;

  public final LinearLayout graphLayout;

  public final ImageView iconImage;

  public final ConstraintLayout summaryLayout;

  /**
   * Nested binding for the included header, created only after its child view is confirmed
   * non-null.
   */
  public final DashboardPanelPartsHeaderBinding partsHeader;

  public final TextView titleText;

  public final EKGJudgeTextView judgeTextFirst;

  public final EKGJudgeTextView judgeTextSecond;

  public final EKGJudgeTextView judgeTextThird;

  public final EKGJudgeTextView judgeTextFourth;

  public final CardUnitTextView unitText;

  /**
   * Private constructor; only bind calls it, after every lookup has returned a non-null child.
   */
  private DashboardPanelEcgBinding(RelativeLayout rootView,
      LinearLayout leftLayout, LinearLayout rightLayout, ImageView arrowImage,
      RelativeLayout containerLayout,
      DashboardPanelMiniGraphDaysOfWeekBinding miniGraphDaysOfWeek,
      LinearLayout graphLayout, ImageView iconImage, ConstraintLayout summaryLayout,
      DashboardPanelPartsHeaderBinding partsHeader, TextView titleText,
      EKGJudgeTextView judgeTextFirst, EKGJudgeTextView judgeTextSecond,
      EKGJudgeTextView judgeTextThird, EKGJudgeTextView judgeTextFourth,
      CardUnitTextView unitText) {
    this.rootView = rootView;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.arrowImage = arrowImage;
    this.containerLayout = containerLayout;
    this.miniGraphDaysOfWeek = miniGraphDaysOfWeek;
    this.graphLayout = graphLayout;
    this.iconImage = iconImage;
    this.summaryLayout = summaryLayout;
    this.partsHeader = partsHeader;
    this.titleText = titleText;
    this.judgeTextFirst = judgeTextFirst;
    this.judgeTextSecond = judgeTextSecond;
    this.judgeTextThird = judgeTextThird;
    this.judgeTextFourth = judgeTextFourth;
    this.unitText = unitText;
  }

  public static DashboardPanelEcgBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while still using parent for layout parameters; the
    // optional addView below attaches, and then parent must not be null.
    View root = inflater.inflate(2131558559, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DashboardPanelEcgBinding bind(View rootView) {
    int id;
    // The id variable is overwritten before each lookup, so when any check breaks out, id names
    // the child that was missing and the code after the block can report it.
    missingId: {
      id = 2131361928;
      LinearLayout leftLayout = (LinearLayout) ViewLookup.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = 2131361929;
      LinearLayout rightLayout = (LinearLayout) ViewLookup.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = 2131362606;
      ImageView arrowImage = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      // No lookup is needed because the container is the root itself. The cast throws
      // ClassCastException for a non-RelativeLayout root before later children are checked.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      // The ids for the mini graph, graph layout, icon image and header match those the other
      // panel binding looks up, so both layouts must define children under these ids.
      id = 2131363262;
      View miniGraphDaysOfWeek = ViewLookup.findChildViewById(rootView, id);
      if (miniGraphDaysOfWeek == null) {
        break missingId;
      }
      // If the nested bind fails, its own exception escapes directly, bypassing this block's
      // missing-id message.
      DashboardPanelMiniGraphDaysOfWeekBinding binding_miniGraphDaysOfWeek = DashboardPanelMiniGraphDaysOfWeekBinding.bind(miniGraphDaysOfWeek);

      id = 2131363263;
      LinearLayout graphLayout = (LinearLayout) ViewLookup.findChildViewById(rootView, id);
      if (graphLayout == null) {
        break missingId;
      }

      id = 2131363436;
      ImageView iconImage = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The summary id here differs from the one the other panel binding uses, so the two layouts'
      // summary areas are found under separate ids.
      id = 2131363446;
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

      id = 2131363474;
      TextView titleText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364110;
      // The four judgement views are checked first to fourth, one after another; a missing first
      // view stops the sequence, and the remaining three are never searched.
      EKGJudgeTextView judgeTextFirst = (EKGJudgeTextView) ViewLookup.findChildViewById(rootView, id);
      if (judgeTextFirst == null) {
        break missingId;
      }

      id = 2131364111;
      EKGJudgeTextView judgeTextSecond = (EKGJudgeTextView) ViewLookup.findChildViewById(rootView, id);
      if (judgeTextSecond == null) {
        break missingId;
      }

      id = 2131364112;
      EKGJudgeTextView judgeTextThird = (EKGJudgeTextView) ViewLookup.findChildViewById(rootView, id);
      if (judgeTextThird == null) {
        break missingId;
      }

      id = 2131364113;
      EKGJudgeTextView judgeTextFourth = (EKGJudgeTextView) ViewLookup.findChildViewById(rootView, id);
      if (judgeTextFourth == null) {
        break missingId;
      }

      id = 2131364179;
      CardUnitTextView unitText = (CardUnitTextView) ViewLookup.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      // All sixteen fields are non-null at this point; the root cast here yields the same object
      // already stored as containerLayout.
      return new DashboardPanelEcgBinding((RelativeLayout) rootView, leftLayout, rightLayout,
          arrowImage, containerLayout, binding_miniGraphDaysOfWeek, graphLayout, iconImage,
          summaryLayout, binding_partsHeader, titleText, judgeTextFirst, judgeTextSecond,
          judgeTextThird, judgeTextFourth, unitText);
    }
    // Converts the failing numeric id into its resource name. For example, if judgeTextThird is
    // absent, id is 2131364112 when the block breaks, and that resource's name appears in the
    // thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
