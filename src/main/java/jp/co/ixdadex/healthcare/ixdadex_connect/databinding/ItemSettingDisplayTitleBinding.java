/*
 * Binds a settings section heading with a LinearLayout root, exposing a plain divider view and a
 * title TextView. bind looks up the divider by a numeric id, then the title by R.id.title, and
 * throws naming whichever is missing first; inflate only creates the view and forwards it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

public final class ItemSettingDisplayTitleBinding {
  private final LinearLayout rootView;

  public final View divider;

  public final TextView title;

  private ItemSettingDisplayTitleBinding(LinearLayout rootView, View divider,
      TextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.title = title;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemSettingDisplayTitleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558773, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemSettingDisplayTitleBinding bind(View rootView) {
    // Leaving the block means a required view was not found; id holds its resource id.
    int id;
    missingId: {
      id = 2131363729;
      // The divider is kept as a plain View, so no cast can fail on this lookup.
      View divider = ViewLookup.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewLookup.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when bind is given a view that is not a
      // LinearLayout.
      return new ItemSettingDisplayTitleBinding((LinearLayout) rootView, divider, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
