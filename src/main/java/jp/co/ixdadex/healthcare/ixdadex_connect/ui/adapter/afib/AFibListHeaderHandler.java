package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.afib;

import android.view.View;

/**
 * Provides methods to bind views for each header and to classify list positions by header type.
 *
 */
public interface AFibListHeaderHandler {
    /**
     * Returns an integer representing a header, if the item in the list at the given position is meant to be a Header,
     * otherwise returns -1.
     *
     * @param position position of item within the adapter's data set
     */
    int getHeaderType(int position);

    /**
     * Returns whether the current position is for a header.
     *
     * @param position position of item within the adapter's data set
     * @return true if the current position is for a header, false otherwise
     */
    boolean isHeaderPosition(int position);

    /**
     * Accepts the view inflated from the layout returned by getHeaderLayoutId(int)
     * and binds the data associated with this header to the widgets.
     * You may or may not want to differentiate between HeaderTypes.
     *
     * @param header view representing the header to display.
     * @param headerType the type of the header to show.
     */
    void bindHeaderView(View header, int headerType);

    /**
     * Specifies how to display each header
     *
     * @param headerType represented by an int that you create.
     * @return layout to display for the respective header of type headerType.
     */
    int getHeaderLayoutId(int headerType);

}
