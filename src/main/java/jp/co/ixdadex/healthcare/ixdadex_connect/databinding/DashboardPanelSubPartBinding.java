/*
 * Inflates or wraps a layout whose root is a FrameLayout and binds its 28 child views to public
 * final fields. inflate builds the view tree and passes the root to bind. bind looks up every
 * child by id in a fixed sequence inside one labelled block. The first lookup that returns null
 * jumps out of the block, and the id being tried becomes a resource name in a
 * NullPointerException, so a binding is built only when all 28 views are found. Once built, the
 * object only holds view references; it keeps no other state and runs no further logic.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLevelView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.CardBodyPartTextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.CardTitleTextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.CardUnitTextView;

public final class DashboardPanelSubPartBinding {
  /**
   * Private root that bind casts to FrameLayout when it builds the binding; a root of another type
   * fails with ClassCastException, but only after all 28 lookups have passed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Barrier barrierFirst;

  @NonNull
  public final Barrier barrierFourth;

  @NonNull
  public final Barrier barrierSecond;

  @NonNull
  public final Barrier barrierThird;

  @NonNull
  public final CardBodyPartTextView bodyTextFirst;

  @NonNull
  public final CardBodyPartTextView bodyTextSecond;

  @NonNull
  public final CardBodyPartTextView bodyTextThird;

  @NonNull
  public final View dividerFirst;

  @NonNull
  public final View dividerSecond;

  /**
   * A child FrameLayout found by its own id, separate from the private root, which is also a
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final PanelLevelView levelViewFirst;

  @NonNull
  public final PanelLevelView levelViewFourth;

  @NonNull
  public final PanelLevelView levelViewSecond;

  @NonNull
  public final PanelLevelView levelViewThird;

  @NonNull
  public final LinearLayout linearLayoutFirst;

  @NonNull
  public final LinearLayout linearLayoutSecond;

  @NonNull
  public final TextView textValueFifth;

  @NonNull
  public final TextView textValueFirst;

  @NonNull
  public final TextView textValueFourth;

  @NonNull
  public final TextView textValueSecond;

  @NonNull
  public final TextView textValueThird;

  /**
   * Its id and the id of unitTextFirst are the same literals that DashboardPanelSubSmallBinding
   * binds to fields named textValueFirst and unitTextFirst.
   */
  @NonNull
  public final TextView textViewFirst;

  /**
   * Bound by the same id that DashboardPanelSubSmallBinding uses for its titleText, which is typed
   * there as CardTitleAutoSizeTextView.
   */
  @NonNull
  public final CardTitleTextView titleText;

  @NonNull
  public final CardUnitTextView unitTextFirst;

  @NonNull
  public final CardUnitTextView unitTextFourth;

  @NonNull
  public final CardUnitTextView unitTextSecond;

  @NonNull
  public final CardUnitTextView unitTextThird;

  /**
   * Parameters are positional and follow bind's lookup order, not the field order, and many share
   * a type: five TextViews, four PanelLevelViews, four CardUnitTextViews and four Barriers. A
   * swapped pair of arguments still compiles and binds a view to the wrong field, so bind must
   * pass them in exactly this order.
   */
  private DashboardPanelSubPartBinding(@NonNull FrameLayout rootView, @NonNull Barrier barrierFirst,
      @NonNull Barrier barrierSecond, @NonNull Barrier barrierThird,
      @NonNull TextView textViewFirst, @NonNull CardUnitTextView unitTextFirst,
      @NonNull CardTitleTextView titleText, @NonNull CardBodyPartTextView bodyTextFirst,
      @NonNull CardBodyPartTextView bodyTextSecond, @NonNull CardBodyPartTextView bodyTextThird,
      @NonNull CardUnitTextView unitTextSecond, @NonNull FrameLayout frameLayout,
      @NonNull View dividerFirst, @NonNull View dividerSecond, @NonNull ImageView imageView,
      @NonNull PanelLevelView levelViewFirst, @NonNull PanelLevelView levelViewSecond,
      @NonNull LinearLayout linearLayoutFirst, @NonNull PanelLevelView levelViewThird,
      @NonNull PanelLevelView levelViewFourth, @NonNull LinearLayout linearLayoutSecond,
      @NonNull TextView textValueFirst, @NonNull TextView textValueSecond,
      @NonNull TextView textValueThird, @NonNull TextView textValueFourth,
      @NonNull CardUnitTextView unitTextThird, @NonNull TextView textValueFifth,
      @NonNull CardUnitTextView unitTextFourth, @NonNull Barrier barrierFourth) {
    // Each final field is assigned exactly once, in parameter order rather than in declaration
    // order; this order has no effect on the result.
    this.rootView = rootView;
    this.barrierFirst = barrierFirst;
    this.barrierSecond = barrierSecond;
    this.barrierThird = barrierThird;
    this.textViewFirst = textViewFirst;
    this.unitTextFirst = unitTextFirst;
    this.titleText = titleText;
    this.bodyTextFirst = bodyTextFirst;
    this.bodyTextSecond = bodyTextSecond;
    this.bodyTextThird = bodyTextThird;
    this.unitTextSecond = unitTextSecond;
    this.frameLayout = frameLayout;
    this.dividerFirst = dividerFirst;
    this.dividerSecond = dividerSecond;
    this.imageView = imageView;
    this.levelViewFirst = levelViewFirst;
    this.levelViewSecond = levelViewSecond;
    this.linearLayoutFirst = linearLayoutFirst;
    this.levelViewThird = levelViewThird;
    this.levelViewFourth = levelViewFourth;
    this.linearLayoutSecond = linearLayoutSecond;
    this.textValueFirst = textValueFirst;
    this.textValueSecond = textValueSecond;
    this.textValueThird = textValueThird;
    this.textValueFourth = textValueFourth;
    this.unitTextThird = unitTextThird;
    this.textValueFifth = textValueFifth;
    this.unitTextFourth = unitTextFourth;
    this.barrierFourth = barrierFourth;
  }

  /**
   * Creates a new view tree for this binding and always returns the binding, not parent, even when
   * the root is attached.
   */
  @NonNull
  public static DashboardPanelSubPartBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams for the root
    // from parent's type. With true, inflate would return parent itself, which bind could not use
    // as the root.
    View root = inflater.inflate(2131558568, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; otherwise adding root to a container is left to the
      // caller.
      parent.addView(root);
    }
    // bind may still throw NullPointerException here; when attachToParent was true, root is
    // already inside parent by then.
    return bind(root);
  }

  /**
   * Resolves all children of rootView or fails; there is no partial binding. For example, if every
   * view up to unitTextFirst is found but the titleText lookup returns null, id still holds
   * titleText's id when the block is left, so the error names that resource and the remaining
   * lookups never run.
   */
  @NonNull
  public static DashboardPanelSubPartBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out to the error below.
    int id;
    // Only the normal end of this block returns. The code after the block runs only when a break
    // has left it, so id then holds the id of the lookup that failed.
    missingId: {
      // This first id comes from R.id in the imported R class; every later lookup in this method
      // uses a literal id.
      id = R.id.barrier;
      Barrier barrierFirst = ViewLookup.findChildViewById(rootView, id);
      if (barrierFirst == null) {
        break missingId;
      }

      // From here the ids rise in value. Lookup order only decides which view is named when more
      // than one is missing, because the first null stops the search.
      id = 2131361994;
      Barrier barrierSecond = ViewLookup.findChildViewById(rootView, id);
      if (barrierSecond == null) {
        break missingId;
      }

      id = 2131361995;
      Barrier barrierThird = ViewLookup.findChildViewById(rootView, id);
      if (barrierThird == null) {
        break missingId;
      }

      id = 2131362736;
      TextView textViewFirst = ViewLookup.findChildViewById(rootView, id);
      if (textViewFirst == null) {
        break missingId;
      }

      id = 2131362737;
      CardUnitTextView unitTextFirst = ViewLookup.findChildViewById(rootView, id);
      if (unitTextFirst == null) {
        break missingId;
      }

      id = 2131363009;
      CardTitleTextView titleText = ViewLookup.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363011;
      CardBodyPartTextView bodyTextFirst = ViewLookup.findChildViewById(rootView, id);
      if (bodyTextFirst == null) {
        break missingId;
      }

      id = 2131363012;
      CardBodyPartTextView bodyTextSecond = ViewLookup.findChildViewById(rootView, id);
      if (bodyTextSecond == null) {
        break missingId;
      }

      id = 2131363013;
      CardBodyPartTextView bodyTextThird = ViewLookup.findChildViewById(rootView, id);
      if (bodyTextThird == null) {
        break missingId;
      }

      id = 2131363132;
      CardUnitTextView unitTextSecond = ViewLookup.findChildViewById(rootView, id);
      if (unitTextSecond == null) {
        break missingId;
      }

      id = 2131363214;
      FrameLayout frameLayout = ViewLookup.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = 2131363223;
      View dividerFirst = ViewLookup.findChildViewById(rootView, id);
      if (dividerFirst == null) {
        break missingId;
      }

      id = 2131363224;
      View dividerSecond = ViewLookup.findChildViewById(rootView, id);
      if (dividerSecond == null) {
        break missingId;
      }

      id = 2131363436;
      ImageView imageView = ViewLookup.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131363441;
      PanelLevelView levelViewFirst = ViewLookup.findChildViewById(rootView, id);
      if (levelViewFirst == null) {
        break missingId;
      }

      id = 2131363442;
      PanelLevelView levelViewSecond = ViewLookup.findChildViewById(rootView, id);
      if (levelViewSecond == null) {
        break missingId;
      }

      id = 2131363443;
      LinearLayout linearLayoutFirst = ViewLookup.findChildViewById(rootView, id);
      if (linearLayoutFirst == null) {
        break missingId;
      }

      id = 2131363444;
      PanelLevelView levelViewThird = ViewLookup.findChildViewById(rootView, id);
      if (levelViewThird == null) {
        break missingId;
      }

      id = 2131363445;
      PanelLevelView levelViewFourth = ViewLookup.findChildViewById(rootView, id);
      if (levelViewFourth == null) {
        break missingId;
      }

      id = 2131363448;
      LinearLayout linearLayoutSecond = ViewLookup.findChildViewById(rootView, id);
      if (linearLayoutSecond == null) {
        break missingId;
      }

      id = 2131363477;
      TextView textValueFirst = ViewLookup.findChildViewById(rootView, id);
      if (textValueFirst == null) {
        break missingId;
      }

      id = 2131363478;
      TextView textValueSecond = ViewLookup.findChildViewById(rootView, id);
      if (textValueSecond == null) {
        break missingId;
      }

      id = 2131363479;
      TextView textValueThird = ViewLookup.findChildViewById(rootView, id);
      if (textValueThird == null) {
        break missingId;
      }

      id = 2131363659;
      TextView textValueFourth = ViewLookup.findChildViewById(rootView, id);
      if (textValueFourth == null) {
        break missingId;
      }

      id = 2131363660;
      CardUnitTextView unitTextThird = ViewLookup.findChildViewById(rootView, id);
      if (unitTextThird == null) {
        break missingId;
      }

      id = 2131363996;
      TextView textValueFifth = ViewLookup.findChildViewById(rootView, id);
      if (textValueFifth == null) {
        break missingId;
      }

      id = 2131363997;
      CardUnitTextView unitTextFourth = ViewLookup.findChildViewById(rootView, id);
      if (unitTextFourth == null) {
        break missingId;
      }

      // barrierFourth is looked up last, after the text views, so it is the final constructor
      // argument even though its field is declared with the other barriers.
      id = 2131364210;
      Barrier barrierFourth = ViewLookup.findChildViewById(rootView, id);
      if (barrierFourth == null) {
        break missingId;
      }

      // The cast of the root happens only after every lookup has succeeded, so a root that is not
      // a FrameLayout raises ClassCastException instead of the missing-view error.
      return new DashboardPanelSubPartBinding((FrameLayout) rootView, barrierFirst, barrierSecond,
          barrierThird, textViewFirst, unitTextFirst, titleText, bodyTextFirst, bodyTextSecond,
          bodyTextThird, unitTextSecond, frameLayout, dividerFirst, dividerSecond, imageView,
          levelViewFirst, levelViewSecond, linearLayoutFirst, levelViewThird, levelViewFourth,
          linearLayoutSecond, textValueFirst, textValueSecond, textValueThird, textValueFourth,
          unitTextThird, textValueFifth, unitTextFourth, barrierFourth);
    }
    // getResourceName turns the failed id into a package:type/name string for the message. If the
    // id is not in rootView's resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException, matching the @NonNull fields; callers
    // that can accept a layout without all these views must catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
