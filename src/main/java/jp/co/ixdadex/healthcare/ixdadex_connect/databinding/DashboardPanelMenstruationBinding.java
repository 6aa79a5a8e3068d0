/*
 * Binds the menstruation dashboard panel's views to typed fields. inflate builds the view tree and
 * bind looks up each required child by ID in a fixed order. bind stops at the first child it
 * cannot find and throws with that child's resource name. The included header is bound through the
 * header binding, and the root view also fills the menstruationLayout field.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.CardUnitTextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.EKGJudgeTextView;

public final class DashboardPanelMenstruationBinding {
  /**
   * Holds the same RelativeLayout as menstruationLayout, because bind passes the root for both.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout menstruationLayout;

  public final ImageView icon;

  public final DashboardPanelPartsHeaderBinding header;

  public final TextView valueText;

  /**
   * This field is filled from the view with ID R.id.menstruation, so a change to that ID in the
   * layout must also be made in bind.
   */
  public final EKGJudgeTextView judgeText;

  public final CardUnitTextView primaryUnitText;

  public final CardUnitTextView secondaryUnitText;

  public final Barrier barrier;

  private DashboardPanelMenstruationBinding(RelativeLayout rootView,
      RelativeLayout menstruationLayout, ImageView icon, DashboardPanelPartsHeaderBinding header,
      TextView valueText, EKGJudgeTextView judgeText, CardUnitTextView primaryUnitText,
      CardUnitTextView secondaryUnitText, Barrier barrier) {
    this.rootView = rootView;
    this.menstruationLayout = menstruationLayout;
    this.icon = icon;
    this.header = header;
    this.valueText = valueText;
    this.judgeText = judgeText;
    this.primaryUnitText = primaryUnitText;
    this.secondaryUnitText = secondaryUnitText;
    this.barrier = barrier;
  }

  public static DashboardPanelMenstruationBinding bind(View rootView) {
    // The cast requires the root to be a RelativeLayout; any other root type throws
    // ClassCastException before any child lookup.
    RelativeLayout menstruationLayout = (RelativeLayout) rootView;
    int id;
    // id is set before each lookup so that a break out of this block leaves it holding the ID that
    // failed. For example, if icon is found but incHeader is not, id is R.id.incHeader and the
    // message names that resource.
    missingId: {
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
      // The nested bind can throw its own exception that names a header child, and this method
      // does not catch it.
      DashboardPanelPartsHeaderBinding header = DashboardPanelPartsHeaderBinding.bind(incHeader);
      id = R.id.valueText;
      TextView valueText = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }
      id = R.id.menstruation;
      EKGJudgeTextView judgeText = (EKGJudgeTextView) ViewLookup.findChildViewById(rootView, id);
      if (judgeText == null) {
        break missingId;
      }
      id = R.id.primaryUnitText;
      CardUnitTextView primaryUnitText = (CardUnitTextView) ViewLookup.findChildViewById(rootView, id);
      if (primaryUnitText == null) {
        break missingId;
      }
      id = R.id.secondaryUnitText;
      CardUnitTextView secondaryUnitText = (CardUnitTextView) ViewLookup.findChildViewById(rootView, id);
      if (secondaryUnitText == null) {
        break missingId;
      }
      id = R.id.unitBarrier;
      Barrier barrier = (Barrier) ViewLookup.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }
      return new DashboardPanelMenstruationBinding(menstruationLayout, menstruationLayout,
          icon, header, valueText, judgeText, primaryUnitText, secondaryUnitText, barrier);
    }
    // This line is reached only through a break; getResourceName turns the numeric ID into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DashboardPanelMenstruationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the parent supply layout params while
    // the add is left to the next step. parent must be non-null when attachToParent is true, or
    // addView throws.
    View root = inflater.inflate(R.layout.dashboard_panel_menstruation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
