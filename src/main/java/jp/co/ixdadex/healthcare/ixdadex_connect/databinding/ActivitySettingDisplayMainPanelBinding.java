/*
 * Gives typed access to a panel's views. inflate builds the view tree from a numeric layout
 * resource ID and passes its root to bind. bind looks up the list button and the recycler view by
 * ID and throws if either is absent. The root ConstraintLayout is also exposed as contentLayout,
 * so a binding exists only once both lookups have succeeded.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import views.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.button.ListButton;

/**
 * Display settings screen main panel
 */
public final class ActivitySettingDisplayMainPanelBinding {
    /**
     * Root of the inflated tree; it is the same object as contentLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ListButton settingButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Private, so instances come only from bind, after every required view has been found.
     */
    private ActivitySettingDisplayMainPanelBinding(
            @NonNull ConstraintLayout rootView, @NonNull ListButton settingButton,
            @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.settingButton = settingButton;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingDisplayMainPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and then adds the view by hand. parent must therefore be
     * non-null when attachToParent is true; with false, the result is a detached tree.
     */
    @NonNull
    public static ActivitySettingDisplayMainPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131558442, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingDisplayMainPanelBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so the error after the block names the view that
        // was absent. For example, a found button but no recycler view reports the second ID.
        int id;
        missingId:
        {
            id = 2131362097;
            ListButton settingButton = (ListButton) ViewLookup.findChildViewById(rootView, id);
            if (settingButton == null) {
                break missingId;
            }

            // The root itself serves as contentLayout; there is no lookup, so this step cannot
            // fail.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = 2131363556;
            RecyclerView recyclerView = (RecyclerView) ViewLookup.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new ActivitySettingDisplayMainPanelBinding((ConstraintLayout) rootView, settingButton,
                    contentLayout, recyclerView);
        }
        // Reached only through break; getResourceName turns the numeric ID into its resource name
        // for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
