/*
 * Wraps an inflated list-item layout and exposes its image and two text views as fields. Callers
 * either inflate the layout through inflate, or pass an existing view to bind. Both paths end in
 * bind, which looks up each child view by ID and builds the instance only when all three are
 * found. Otherwise it throws. The root and child references are fixed at construction and never
 * reassigned.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.OGSCTextView;

public final class DialogDataTransferListItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final OGSCTextView primaryText;

  @NonNull
  public final OGSCTextView secondaryText;

  private DialogDataTransferListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull OGSCTextView primaryText,
      @NonNull OGSCTextView secondaryText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  /**
   * Returns the ConstraintLayout that bind received as the root view.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDataTransferListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent can still supply layout params without
    // adding the view yet; a true flag then adds it by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_data_transfer_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDataTransferListItemBinding bind(@NonNull View rootView) {
    // Each lookup writes its ID to id before searching, so a break leaves id holding the first ID
    // that was not found. Lookups run as imageView, primaryText, secondaryText, so if both text
    // views are absent, primaryText is the one reported. The root is cast to ConstraintLayout, so
    // any other root type throws.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.primaryText;
      OGSCTextView primaryText = (OGSCTextView) ViewLookup.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.secondaryText;
      OGSCTextView secondaryText = (OGSCTextView) ViewLookup.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      return new DialogDataTransferListItemBinding((ConstraintLayout) rootView, imageView,
          primaryText, secondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
