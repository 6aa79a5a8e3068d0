package jp.co.ixdadex.healthcare.ixdadex_connect.ui.measured;

import android.database.MatrixCursor;

import java.util.ArrayList;

/**
 * Callback interface for the measured data list fragments. Implemented by MeasuredDataListActivity.
 */
public interface MeasuredDataListFragmentCallback
{
    /**
     * Notify range change
     * @param min min range
     * @param max max range
     */
    void onRangeChanged(int min, int max);

    /**
     * Update data
     * @param cursor filtered cursor
     * @param cursorRows cursor rows
     */
    void onCursorUpdated(MatrixCursor cursor, ArrayList cursorRows);

    /**
     * save tab
     * @param selectedTab selected tab
     */
    void onTabSaved(int selectedTab);
}
