/*
 * Binds a settings row with a ConstraintLayout root holding a check box, an image and a text
 * label. inflate creates the row under an optional parent and delegates to bind, which resolves
 * the three children by id in order and throws naming the first missing one. A binding from bind
 * always has every field non-null.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ItemSettingDisplayDataBinding {
  private final ConstraintLayout rootView;

  public final CheckBox checkBox;

  public final ImageView image;

  public final TextView label;

  private ItemSettingDisplayDataBinding(ConstraintLayout rootView,
      CheckBox checkBox, ImageView image, TextView label) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.image = image;
    this.label = label;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemSettingDisplayDataBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; the row is added to it only when
    // attachToParent is true.
    View root = inflater.inflate(2131558772, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemSettingDisplayDataBinding bind(View rootView) {
    // Leaving the block means a required view was not found; id holds its resource id.
    int id;
    missingId: {
      // If the check box and image resolve but 2131363009 does not, id is left at 2131363009 and
      // the message below reports that resource's name.
      id = 2131362240;
      CheckBox checkBox = (CheckBox) ViewLookup.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = 2131362966;
      ImageView image = (ImageView) ViewLookup.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131363009;
      TextView label = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ItemSettingDisplayDataBinding((ConstraintLayout) rootView, checkBox, image, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
