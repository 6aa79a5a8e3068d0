/*
 * Holds typed references to the views of the analysis type description dialog from the
 * dialog_analysis_type_desicription layout. inflate creates the dialog's content view and passes
 * it to bind. bind resolves the close button, item list, scroll view and title by ID, and fails if
 * any one of them is missing. The dialog fragment uses itemList to host the adapter and
 * closeButton to dismiss itself.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import views.ViewLookup;

public final class DialogAnalysisTypeDesicriptionBinding
{
    /**
     * The content view given to bind, exposed through getRoot so the fragment can return it from
     * onCreateView.
     */
    private final ConstraintLayout rootView;

    public final ImageView closeButton;
    public final RecyclerView itemList;
    public final NestedScrollView scrollView;
    public final TextView titleText;



    private DialogAnalysisTypeDesicriptionBinding(
            ConstraintLayout rootView,
            ImageView closeButton,
            RecyclerView itemList,
            NestedScrollView scrollView,
            TextView titleText) {

        this.rootView = rootView;
        this.closeButton = closeButton;
        this.itemList = itemList;
        this.scrollView = scrollView;
        this.titleText = titleText;

    }


    /**
     * Looks up the four children in a fixed order and stops at the first that is absent. Because
     * id still holds that view's ID, the NullPointerException message names the exact missing
     * resource. rootView must be a ConstraintLayout, otherwise the cast at construction throws.
     */
    public static DialogAnalysisTypeDesicriptionBinding bind(View rootView) {

        int id;

        id = R.id.close_button;
        ImageView closeButton = (ImageView) ViewLookup.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = R.id.item_list;
            RecyclerView itemList = (RecyclerView) ViewLookup.findChildViewById(rootView, id);
            if (itemList != null) {
                id = R.id.scroll_view;
                NestedScrollView scrollView = (NestedScrollView) ViewLookup.findChildViewById(rootView, id);
                if (scrollView != null) {
                    id = R.id.title_text;
                    TextView titleText = (TextView) ViewLookup.findChildViewById(rootView, id);
                    if (titleText != null) {
                        return new DialogAnalysisTypeDesicriptionBinding(
                                (ConstraintLayout) rootView, closeButton, itemList, scrollView, titleText);
                    }
                }
            }

        }

        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    /**
     * Inflates detached and then attaches manually only when attachToParent is true, so parent is
     * needed only in that case. The view is always returned through bind, so a layout lacking any
     * required view fails here rather than later.
     */
    public static DialogAnalysisTypeDesicriptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        
        View view = inflater.inflate(R.layout.dialog_analysis_type_desicription, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }


    public ConstraintLayout getRoot() {
        return rootView;
    }
}
