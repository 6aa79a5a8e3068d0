/*
 * Exposes the consent list's views as fields. inflate builds the tree from a numeric layout
 * resource ID and passes its root to bind. bind reuses the root LinearLayout as contentLayout and
 * looks up a single recycler view by ID, throwing a NullPointerException with the resource name
 * when it is absent.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Personal consent list screen
 */
public final class ActivityUserConsentListBinding {
    /**
     * Root of the tree; it is the same object as contentLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityUserConsentListBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout contentLayout, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUserConsentListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Adds the inflated view to parent only when attachToParent is true, so parent must be
     * non-null in that case.
     */
    @NonNull
    public static ActivityUserConsentListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131558446, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUserConsentListBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up, so the exception reports which view was not found.
        int id;
        missingId:
        {
            // The root is cast rather than looked up, so a root that is not a LinearLayout fails
            // here with a ClassCastException, not the missing-view error.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = 2131363609;
            RecyclerView recyclerView = (RecyclerView) ViewLookup.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new ActivityUserConsentListBinding((LinearLayout) rootView, contentLayout,
                    recyclerView);
        }
        // Reached only when the recycler view lookup returns null; the ID is turned into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
