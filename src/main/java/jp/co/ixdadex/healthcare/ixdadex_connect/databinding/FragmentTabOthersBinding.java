/*
 * Wraps a layout with a ConstraintLayout root holding a ListView and an included top bar, exposed
 * as a nested OgscDashboardTopBarBinding. inflate creates the tree and delegates to bind, which
 * fetches the list first, then the top bar, throwing on the first missing view.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class FragmentTabOthersBinding {
  private final ConstraintLayout rootView;

  public final ListView listView;

  public final OgscDashboardTopBarBinding topBar;

  private FragmentTabOthersBinding(ConstraintLayout rootView,
      ListView listView, OgscDashboardTopBarBinding topBar) {
    this.rootView = rootView;
    this.listView = listView;
    this.topBar = topBar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentTabOthersBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; this method does, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(2131558726, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentTabOthersBinding bind(View rootView) {
    // Leaving the block means a required view was not found; id holds its resource id.
    int id;
    missingId: {
      id = 2131363180;
      ListView listView = (ListView) ViewLookup.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Same top-bar id as the home tab binding uses, and the found view is likewise wrapped by
      // OgscDashboardTopBarBinding.bind.
      id = 2131363377;
      View topBar = ViewLookup.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      OgscDashboardTopBarBinding binding_topBar = OgscDashboardTopBarBinding.bind(topBar);

      return new FragmentTabOthersBinding((ConstraintLayout) rootView, listView, binding_topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
