/*
 * Wraps an inflated device-selection list item and exposes an image view, a divider view and a
 * text view as fields. Callers either inflate the layout through inflate, or pass an existing view
 * to bind. Both paths end in bind, which resolves each child by ID and builds the instance only
 * when all three are present. Otherwise it throws. The references are set once in the constructor.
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
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.Body1TextView;

public final class EcgDeviceSelectListItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * Bound to the child with ID line; it stays a plain View with no cast, so any view type is
   * accepted there.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final Body1TextView textView;

  private EcgDeviceSelectListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull View divider, @NonNull Body1TextView textView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.divider = divider;
    this.textView = textView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EcgDeviceSelectListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent for layout params but defers attaching; when attachToParent is true, the
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.ecg_device_select_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcgDeviceSelectListItemBinding bind(@NonNull View rootView) {
    // The id variable records the lookup in progress, so a break leaves it at the first absent ID
    // in the order image_view, line, text_view. That ID's resource name goes into the exception
    // message. A root that is not a ConstraintLayout fails at the cast instead.
    int id;
    missingId: {
      id = R.id.image_view;
      ImageView imageView = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.line;
      View divider = ViewLookup.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.text_view;
      Body1TextView textView = (Body1TextView) ViewLookup.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new EcgDeviceSelectListItemBinding((ConstraintLayout) rootView, imageView, divider,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
