/*
 * Wraps one inflated layout in an object whose only state is its LinearLayout root. inflate
 * creates the view and passes it to bind, which wraps it without looking up any child.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Holds the root of one annotation list row; the row has no child views of its own.
 */
public final class DialogAnalysisAnnotationListItemBinding {

    private final LinearLayout rootView;

    private DialogAnalysisAnnotationListItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    /**
     * Casts without checking. A root of another type throws ClassCastException, while a null root
     * yields a binding whose getRoot() returns null.
     */
    public static DialogAnalysisAnnotationListItemBinding bind(View rootView) {
        return new DialogAnalysisAnnotationListItemBinding((LinearLayout) rootView);
    }

    public static DialogAnalysisAnnotationListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates against parent only to get LayoutParams; attaching by hand below keeps the
        // returned view as the layout's own root rather than parent.
        View view = inflater.inflate(R.layout.dialog_analysis_annotation_list_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
