/*
 * Binds the header that each panel binding shown here finds under incHeader. It has only a bind
 * method, so callers pass in a header view that is already inflated. bind looks up ten children in
 * a fixed order, stops at the first missing one and throws with its resource name. The root is
 * cast to ConstraintLayout only when the binding is built.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.CardDateTextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.CardTitleTextView;

public final class DashboardPanelPartsHeaderBinding {
  /**
   * This is the header's root, cast to ConstraintLayout at construction time.
   */
  private final ConstraintLayout rootView;

  public final CardDateTextView dateText;

  public final ImageView firstIcon;

  public final ImageView secondIcon;

  public final ImageView thirdIcon;

  public final ImageView fourthIcon;

  public final CardTitleTextView titleText;

  public final LinearLayout leftContainer;

  public final FrameLayout frame;

  public final LinearLayout rightContainer;

  public final CardDateTextView secondDateText;

  private DashboardPanelPartsHeaderBinding(ConstraintLayout rootView, CardDateTextView dateText,
      ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon,
      CardTitleTextView titleText, LinearLayout leftContainer, FrameLayout frame,
      LinearLayout rightContainer, CardDateTextView secondDateText) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
    this.titleText = titleText;
    this.leftContainer = leftContainer;
    this.frame = frame;
    this.rightContainer = rightContainer;
    this.secondDateText = secondDateText;
  }

  /**
   * No cast or null check happens up front; all ten lookups run against the raw View first.
   */
  public static DashboardPanelPartsHeaderBinding bind(View rootView) {
    int id;
    // id is updated before each lookup so it holds the ID that failed. For example, if dateText
    // through fourthIcon are found but titleText is not, the message names the titleText resource.
    missingId: {
      id = R.id.dateText;
      CardDateTextView dateText = (CardDateTextView) ViewLookup.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }
      id = R.id.firstIcon;
      ImageView firstIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }
      id = R.id.secondIcon;
      ImageView secondIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }
      id = R.id.thirdIcon;
      ImageView thirdIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }
      id = R.id.fourthIcon;
      ImageView fourthIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (fourthIcon == null) {
        break missingId;
      }
      id = R.id.titleText;
      CardTitleTextView titleText = (CardTitleTextView) ViewLookup.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.leftContainer;
      LinearLayout leftContainer = (LinearLayout) ViewLookup.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }
      id = R.id.frame;
      FrameLayout frame = (FrameLayout) ViewLookup.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }
      id = R.id.rightContainer;
      LinearLayout rightContainer = (LinearLayout) ViewLookup.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }
      id = R.id.secondDateText;
      CardDateTextView secondDateText = (CardDateTextView) ViewLookup.findChildViewById(rootView, id);
      if (secondDateText == null) {
        break missingId;
      }
      // The cast comes last, so a root that is not a ConstraintLayout surfaces as
      // ClassCastException only when every child is present.
      return new DashboardPanelPartsHeaderBinding((ConstraintLayout) rootView, dateText, firstIcon,
          secondIcon, thirdIcon, fourthIcon, titleText, leftContainer, frame, rightContainer,
          secondDateText);
    }
    // This line is reached only through a break; getResourceName turns the failing numeric ID into
    // a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
