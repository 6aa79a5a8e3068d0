/*
 * Holds typed references to the views of one analysis description row from the
 * dialog_analysis_description_list_item layout. inflate creates the row view and hands it to bind.
 * bind finds the title, container, description and icon views by ID and builds the holder only
 * when all four exist. Callers then use the public final fields, and getRoot returns the row view.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import views.ViewLookup;

public final class DialogAnalysisDescriptionListItemBinding
{

    /**
     * The view given to bind, cast to ConstraintLayout and returned by getRoot.
     */
    private final ConstraintLayout rootView;

    public final TextView titleText;
    public final LinearLayout containerLayout;
    public final TextView descriptionText;
    public final ImageView iconImage;

    private DialogAnalysisDescriptionListItemBinding(
            ConstraintLayout rootView, TextView titleText, LinearLayout containerLayout, TextView descriptionText, ImageView iconImage) {

        this.rootView = rootView;
        this.titleText = titleText;
        this.containerLayout = containerLayout;
        this.descriptionText = descriptionText;
        this.iconImage = iconImage;
    }

    /**
     * Checks each child ID in turn and keeps the current one in id, so the exception names the
     * first missing view. For example, if only the description view is absent, the message ends
     * with the resource name of R.id.description_text. rootView must be a ConstraintLayout, or the
     * final cast throws ClassCastException.
     */
    public static DialogAnalysisDescriptionListItemBinding bind(View rootView) {

        int id;

        id = R.id.titleText;
        TextView titleText = (TextView) ViewLookup.findChildViewById(rootView, id);

        if (titleText != null) {
            id = R.id.container_layout;
            LinearLayout containerLayout = (LinearLayout) ViewLookup.findChildViewById(rootView, id);

            if (containerLayout != null) {
                id = R.id.description_text;
                TextView descriptionText = (TextView) ViewLookup.findChildViewById(rootView, id);

                if (descriptionText != null) {
                    id = R.id.icon_image;
                    ImageView iconImage = (ImageView) ViewLookup.findChildViewById(rootView, id);

                    if (iconImage != null) {
                        return new DialogAnalysisDescriptionListItemBinding(
                                (ConstraintLayout) rootView, titleText, containerLayout, descriptionText, iconImage);

                    }
                }
            }
        }

        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    /**
     * Inflates without attaching and adds the view to parent only when attachToParent is true; in
     * that case parent must be non-null.
     */
    public static DialogAnalysisDescriptionListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View view = inflater.inflate(R.layout.dialog_analysis_description_list_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }


    public ConstraintLayout getRoot() {
        return rootView;
    }
}
