/*
 * Builds the measured data list screen with no tabs. The view inflates the list layout and the
 * summary, and stores when this vital type was last shown. Every loaded row is handed to the
 * callback. listContainer is only set between onCreateView and onDestroyView.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.measured;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The measured data list without tabs: every row is shown, with the summary of the display type.
 */
public class MeasuredDataListFragment extends MeasuredDataListBaseFragment
{
    public static MeasuredDataListFragment newInstance()
    {
        return new MeasuredDataListFragment();
    }

    @Override
    public void onDataLoaded(MatrixCursor c, ArrayList rows)
    {
        // Passes the rows on unfiltered.
        callback.onCursorUpdated(c, rows);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_measured_data_list, null);
        listContainer = (LinearLayout) v.findViewById(R.id.list_container);

        addSummaryView(inflater, v);

        // Only the first index value chooses the vital code; with no index values, no display time
        // is stored.
        if (indexDataInfo.getIntValues().length > 0)
        {
            int vitalCode = Utility.getDeviceTypeCode(indexDataInfo.getIntValues()[0]);
            long now = Calendar.getInstance().getTimeInMillis();
            // The time is stored per vital code, so each device type keeps its own last display
            // time.
            SettingManager.getInstance().setLastDisplayTime(activity.getApplicationContext(), vitalCode, now);
        }
        return v;
    }

    @Override
    public void onDestroyView()
    {
        // Dropped so the fragment, which can outlive its view, holds no reference to the old
        // layout.
        listContainer = null;
        super.onDestroyView();
    }
}
