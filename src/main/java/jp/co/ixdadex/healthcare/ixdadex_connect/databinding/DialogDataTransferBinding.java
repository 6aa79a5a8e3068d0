/*
 * Inflates or wraps a layout rooted at a ConstraintLayout and binds its four child views to public
 * final fields. bind looks up an ImageView, a RecyclerView and two custom text views by id in
 * turn. The first null result ends the search with a NullPointerException naming that resource,
 * and the binding is built only when all four exist.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.Body1TextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.OGSCTextView;

public final class DialogDataTransferBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Body1TextView bodyText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final OGSCTextView messageText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Each argument has a distinct type, so a call from bind with arguments out of order would not
   * compile; each field is assigned once.
   */
  private DialogDataTransferBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull RecyclerView recyclerView, @NonNull OGSCTextView messageText,
      @NonNull Body1TextView bodyText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.recyclerView = recyclerView;
    this.messageText = messageText;
    this.bodyText = bodyText;
  }

  /**
   * Returns the root given to bind, cast to ConstraintLayout when the binding was built.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDataTransferBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root rather than parent; the root is
    // then added to parent only when attachToParent is true.
    View root = inflater.inflate(2131558609, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDataTransferBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out to the error below.
    int id;
    // When a break exits this block, id holds the id that was not found. For example, if the
    // RecyclerView is absent, the lookups for messageText and bodyText never run and the error
    // names the RecyclerView's resource.
    missingId: {
      id = 2131362084;
      ImageView imageView = ViewLookup.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131363608;
      RecyclerView recyclerView = ViewLookup.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131364073;
      OGSCTextView messageText = ViewLookup.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = 2131364087;
      Body1TextView bodyText = ViewLookup.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // The root is cast only after all lookups, so a wrong root type shows up as
      // ClassCastException rather than as a missing-view error.
      return new DialogDataTransferBinding((ConstraintLayout) rootView, imageView, recyclerView,
          messageText, bodyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
