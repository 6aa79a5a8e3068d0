/*
 * Wraps a home tab layout whose root is a ConstraintLayout, giving typed access to a frame, a
 * linear layout, a floating button, an OgscDashboard and a nested top-bar binding. inflate builds
 * the view tree from a layout resource, optionally attaches it, then hands it to bind, which looks
 * up each child by id in a fixed order and fails on the first missing one. The constructor is
 * private, so every instance comes from bind with all fields set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.OgscDashboard;

public final class FragmentTabHomeBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout frameLayout;

  public final LinearLayout linearLayout;

  public final FloatingActionButton floatingButton;

  public final OgscDashboard dashboard;

  /**
   * Built by OgscDashboardTopBarBinding.bind from the found child view, not the raw view itself.
   */
  public final OgscDashboardTopBarBinding topBar;

  private FragmentTabHomeBinding(ConstraintLayout rootView,
      FrameLayout frameLayout, LinearLayout linearLayout,
      FloatingActionButton floatingButton, OgscDashboard dashboard,
      OgscDashboardTopBarBinding topBar) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.linearLayout = linearLayout;
    this.floatingButton = floatingButton;
    this.dashboard = dashboard;
    this.topBar = topBar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the parent only supplies layout parameters, then adds the
   * root itself when attachToParent is true; parent must be non-null in that case or addView
   * throws.
   */
  public static FragmentTabHomeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558725, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentTabHomeBinding bind(View rootView) {
    // Leaving the block means a required view was not found; id holds its resource id.
    int id;
    missingId: {
      // Ids are checked in declaration order; if the first three lookups succeed but 2131363376
      // yields null, id still holds 2131363376 and the exception below names that resource.
      id = 2131362099;
      FrameLayout frameLayout = (FrameLayout) ViewLookup.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = 2131362399;
      LinearLayout linearLayout = (LinearLayout) ViewLookup.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = 2131362748;
      FloatingActionButton floatingButton =
          (FloatingActionButton) ViewLookup.findChildViewById(rootView, id);
      if (floatingButton == null) {
        break missingId;
      }

      id = 2131363376;
      OgscDashboard dashboard = (OgscDashboard) ViewLookup.findChildViewById(rootView, id);
      if (dashboard == null) {
        break missingId;
      }

      id = 2131363377;
      View topBar = ViewLookup.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      OgscDashboardTopBarBinding binding_topBar = OgscDashboardTopBarBinding.bind(topBar);

      // The root cast throws ClassCastException if the given view is not a ConstraintLayout.
      return new FragmentTabHomeBinding((ConstraintLayout) rootView, frameLayout, linearLayout,
          floatingButton, dashboard, binding_topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
