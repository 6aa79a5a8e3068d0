/*
 * Inflates or wraps a layout whose root is a RelativeLayout and binds its eight child views to
 * public final fields. inflate builds the tree and passes its root to bind. bind looks up each
 * child by id in turn, stops at the first one that is missing, and reports that id by resource
 * name in a NullPointerException. Six of its ids are literals that DashboardPanelSubPartBinding
 * also looks up, though under other field names; for example, textValueSecond here and
 * textValueFourth there use the same id.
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

import androidx.annotation.NonNull;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLevelView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.CardTitleAutoSizeTextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.CardUnitTextView;

public final class DashboardPanelSubSmallBinding {
  /**
   * Private root, set from the cast in bind; a root that is not a RelativeLayout fails with
   * ClassCastException once all eight lookups have passed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final PanelLevelView levelView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView textValueFirst;

  @NonNull
  public final TextView textValueSecond;

  /**
   * Typed as CardTitleAutoSizeTextView here, while DashboardPanelSubPartBinding binds the same id
   * as CardTitleTextView.
   */
  @NonNull
  public final CardTitleAutoSizeTextView titleText;

  @NonNull
  public final CardUnitTextView unitTextFirst;

  @NonNull
  public final CardUnitTextView unitTextSecond;

  /**
   * Parameters follow bind's lookup order, not the field order. The two TextViews and the two
   * CardUnitTextViews share types, so swapping either pair would still compile and bind the wrong
   * view to a field.
   */
  private DashboardPanelSubSmallBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textValueFirst, @NonNull CardUnitTextView unitTextFirst,
      @NonNull CardTitleAutoSizeTextView titleText, @NonNull ImageView imageView,
      @NonNull PanelLevelView levelView, @NonNull LinearLayout linearLayout,
      @NonNull TextView textValueSecond, @NonNull CardUnitTextView unitTextSecond) {
    this.rootView = rootView;
    this.textValueFirst = textValueFirst;
    this.unitTextFirst = unitTextFirst;
    this.titleText = titleText;
    this.imageView = imageView;
    this.levelView = levelView;
    this.linearLayout = linearLayout;
    this.textValueSecond = textValueSecond;
    this.unitTextSecond = unitTextSecond;
  }

  @NonNull
  public static DashboardPanelSubSmallBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only to get LayoutParams and attaches afterwards if asked, so bind
    // receives the new root. If bind then throws, a root that was attached stays in parent.
    View root = inflater.inflate(2131558569, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardPanelSubSmallBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out to the error below.
    int id;
    // A break leaves this block with id still set to the lookup that failed, and the lines after
    // the block turn it into the error. The block's normal end is the return, so those lines never
    // run on success.
    missingId: {
      id = 2131362736;
      TextView textValueFirst = ViewLookup.findChildViewById(rootView, id);
      if (textValueFirst == null) {
        break missingId;
      }

      id = 2131362737;
      CardUnitTextView unitTextFirst = ViewLookup.findChildViewById(rootView, id);
      if (unitTextFirst == null) {
        break missingId;
      }

      id = 2131363009;
      CardTitleAutoSizeTextView titleText = ViewLookup.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363436;
      ImageView imageView = ViewLookup.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // levelView and linearLayout use ids of their own; every other id in this method also
      // appears in DashboardPanelSubPartBinding.
      id = 2131363449;
      PanelLevelView levelView = ViewLookup.findChildViewById(rootView, id);
      if (levelView == null) {
        break missingId;
      }

      id = 2131363450;
      LinearLayout linearLayout = ViewLookup.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = 2131363659;
      TextView textValueSecond = ViewLookup.findChildViewById(rootView, id);
      if (textValueSecond == null) {
        break missingId;
      }

      id = 2131363660;
      CardUnitTextView unitTextSecond = ViewLookup.findChildViewById(rootView, id);
      if (unitTextSecond == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a wrong root type shows up as
      // ClassCastException rather than as a missing-view error.
      return new DashboardPanelSubSmallBinding((RelativeLayout) rootView, textValueFirst,
          unitTextFirst, titleText, imageView, levelView, linearLayout, textValueSecond,
          unitTextSecond);
    }
    // The name is resolved against rootView's resources; an id not found there makes
    // getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
