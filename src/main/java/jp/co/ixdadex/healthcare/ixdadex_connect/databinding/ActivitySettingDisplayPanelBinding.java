/*
 * Binds this panel's layout to typed fields. inflate creates the view tree and hands its root to
 * bind, which finds the list button and the recycler view by ID and throws a NullPointerException
 * naming the first one it cannot find. The root ConstraintLayout is reused as contentLayout, so it
 * needs no lookup.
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

public final class ActivitySettingDisplayPanelBinding {
    /**
     * Root of the tree; the same instance is also stored as contentLayout.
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
     * Only bind calls this constructor, so every field is non-null once an instance exists.
     */
    private ActivitySettingDisplayPanelBinding(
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
    public static ActivitySettingDisplayPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated unattached and added only if attachToParent is true, in which case
     * parent must not be null.
     */
    @NonNull
    public static ActivitySettingDisplayPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131558443, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingDisplayPanelBinding bind(@NonNull View rootView) {
        // Set before each lookup so that a failed lookup leaves its own ID here for the error
        // message.
        int id;
        missingId:
        {
            id = 2131362117;
            ListButton settingButton = (ListButton) ViewLookup.findChildViewById(rootView, id);
            if (settingButton == null) {
                break missingId;
            }

            // The root view doubles as contentLayout; casting it requires the layout root to be a
            // ConstraintLayout.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = 2131363556;
            RecyclerView recyclerView = (RecyclerView) ViewLookup.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new ActivitySettingDisplayPanelBinding((ConstraintLayout) rootView, settingButton,
                    contentLayout, recyclerView);
        }
        // Only a break out of the labelled block reaches this point; the resource name of the
        // recorded ID goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
