/*
 * Inflates or wraps a layout rooted at a ConstraintLayout and exposes its views as public final
 * fields, with the root also returned by getRoot(). inflate creates the tree and passes the root
 * to bind. bind looks up sixteen children by id in order and stops at the first missing one with a
 * NullPointerException naming its resource. contentLayout is never looked up: bind takes it from
 * the root itself, so it and getRoot() return the same object.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.Body2TextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.ButtonTextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.Title3RTextView;

public final class DialogAlertBinding {
  /**
   * Returned by getRoot(); it holds the same ConstraintLayout object as contentLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonFirst;

  @NonNull
  public final Button buttonSecond;

  @NonNull
  public final Button buttonThird;

  @NonNull
  public final CheckBox checkBox;

  /**
   * Set from the root view by a cast, not by a child lookup, so anything done through this field
   * acts on the whole root.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageViewFirst;

  @NonNull
  public final ImageView imageViewSecond;

  @NonNull
  public final LinearLayout linearLayoutFirst;

  @NonNull
  public final LinearLayout linearLayoutSecond;

  @NonNull
  public final LinearLayout linearLayoutThird;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Space space;

  @NonNull
  public final Body2TextView bodyTextFirst;

  @NonNull
  public final Body2TextView bodyTextSecond;

  @NonNull
  public final ButtonTextView buttonText;

  @NonNull
  public final Title3RTextView titleText;

  /**
   * Arguments are positional. Three Buttons, three LinearLayouts, two ImageViews and two
   * Body2TextViews share types, and so do rootView and contentLayout, so only bind's call order
   * keeps each view on the right field.
   */
  private DialogAlertBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonFirst,
      @NonNull Button buttonSecond, @NonNull Button buttonThird,
      @NonNull LinearLayout linearLayoutFirst, @NonNull CheckBox checkBox,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView imageViewFirst,
      @NonNull LinearLayout linearLayoutSecond, @NonNull LinearLayout linearLayoutThird,
      @NonNull ImageView imageViewSecond, @NonNull ScrollView scrollView, @NonNull Space space,
      @NonNull ButtonTextView buttonText, @NonNull Body2TextView bodyTextFirst,
      @NonNull Body2TextView bodyTextSecond, @NonNull Title3RTextView titleText,
      @NonNull View divider) {
    this.rootView = rootView;
    this.buttonFirst = buttonFirst;
    this.buttonSecond = buttonSecond;
    this.buttonThird = buttonThird;
    this.linearLayoutFirst = linearLayoutFirst;
    this.checkBox = checkBox;
    this.contentLayout = contentLayout;
    this.imageViewFirst = imageViewFirst;
    this.linearLayoutSecond = linearLayoutSecond;
    this.linearLayoutThird = linearLayoutThird;
    this.imageViewSecond = imageViewSecond;
    this.scrollView = scrollView;
    this.space = space;
    this.bodyTextFirst = bodyTextFirst;
    this.bodyTextSecond = bodyTextSecond;
    this.buttonText = buttonText;
    this.titleText = titleText;
    this.divider = divider;
  }

  /**
   * Returns the root passed to bind, which is also contentLayout. For a binding made by inflate,
   * it is the newly inflated view, attached to parent only if that was requested.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root gets LayoutParams suited to parent
    // while bind still receives the root and not parent.
    View root = inflater.inflate(2131558606, parent, false);
    if (attachToParent) {
      // Attachment happens before bind, so a NullPointerException from bind leaves the incomplete
      // view inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out to the error below.
    int id;
    // id keeps the value of the lookup in progress. When a break exits the block, id names the
    // first view not found, and the lookups after it never run.
    missingId: {
      id = 2131362129;
      Button buttonFirst = ViewLookup.findChildViewById(rootView, id);
      if (buttonFirst == null) {
        break missingId;
      }

      id = 2131362133;
      Button buttonSecond = ViewLookup.findChildViewById(rootView, id);
      if (buttonSecond == null) {
        break missingId;
      }

      id = 2131362138;
      Button buttonThird = ViewLookup.findChildViewById(rootView, id);
      if (buttonThird == null) {
        break missingId;
      }

      id = 2131362213;
      LinearLayout linearLayoutFirst = ViewLookup.findChildViewById(rootView, id);
      if (linearLayoutFirst == null) {
        break missingId;
      }

      id = 2131362214;
      CheckBox checkBox = ViewLookup.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // The root doubles as contentLayout. This cast throws ClassCastException here, before the
      // remaining ten lookups, if the root is not a ConstraintLayout, so in that case no
      // missing-view error is reported for later views.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = 2131362948;
      ImageView imageViewFirst = ViewLookup.findChildViewById(rootView, id);
      if (imageViewFirst == null) {
        break missingId;
      }

      id = 2131363183;
      LinearLayout linearLayoutSecond = ViewLookup.findChildViewById(rootView, id);
      if (linearLayoutSecond == null) {
        break missingId;
      }

      id = 2131363184;
      LinearLayout linearLayoutThird = ViewLookup.findChildViewById(rootView, id);
      if (linearLayoutThird == null) {
        break missingId;
      }

      id = 2131363215;
      ImageView imageViewSecond = ViewLookup.findChildViewById(rootView, id);
      if (imageViewSecond == null) {
        break missingId;
      }

      id = 2131363643;
      ScrollView scrollView = ViewLookup.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131363732;
      Space space = ViewLookup.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = 2131364090;
      ButtonTextView buttonText = ViewLookup.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      id = 2131364106;
      Body2TextView bodyTextFirst = ViewLookup.findChildViewById(rootView, id);
      if (bodyTextFirst == null) {
        break missingId;
      }

      id = 2131364107;
      Body2TextView bodyTextSecond = ViewLookup.findChildViewById(rootView, id);
      if (bodyTextSecond == null) {
        break missingId;
      }

      id = 2131364159;
      Title3RTextView titleText = ViewLookup.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131364261;
      View divider = ViewLookup.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // This second cast of the same root cannot fail, because the cast for contentLayout has
      // already succeeded.
      return new DialogAlertBinding((ConstraintLayout) rootView, buttonFirst, buttonSecond,
          buttonThird, linearLayoutFirst, checkBox, contentLayout, imageViewFirst,
          linearLayoutSecond, linearLayoutThird, imageViewSecond, scrollView, space, buttonText,
          bodyTextFirst, bodyTextSecond, titleText, divider);
    }
    // getResourceName resolves id against rootView's resources and throws
    // Resources.NotFoundException if the id is not there, which would replace the message below.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing view as a NullPointerException, in keeping with the @NonNull fields;
    // callers that can accept a layout without some of these views must catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
