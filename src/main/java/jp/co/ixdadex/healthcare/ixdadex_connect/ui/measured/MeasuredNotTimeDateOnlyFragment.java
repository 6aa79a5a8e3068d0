/*
 * List fragment that shows a message in place of a tab filter. It passes loaded data unchanged to
 * the callback, builds its layout with the shared summary view, and records the current time as
 * the last display time for the device type of the first vital type.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.measured;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class MeasuredNotTimeDateOnlyFragment extends MeasuredDataListBaseFragment
{
    /** log tag */
    private static final String logTag72 = DebugLog.describeClass(MeasuredNotTimeDateOnlyFragment.class);

    /** message */
    private TextView messageView;

    public static MeasuredNotTimeDateOnlyFragment newInstance()
    {
        MeasuredNotTimeDateOnlyFragment fragment = new MeasuredNotTimeDateOnlyFragment();
        return fragment;
    }

    @Override
    public void onDataLoaded(MatrixCursor c, ArrayList rows)
    {
        // This must run while attached, because onDetach sets callback to null.
        callback.onCursorUpdated(c, rows);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(2131558839, null);
        listContainer = (LinearLayout) v.findViewById(2131362860);
        messageView = (TextView) v.findViewById(2131363370);

        // The loop stops at the first of two matches. A value of 1537 or 1538 sets one message. A
        // true equipment-type check, which does not depend on vitalType, sets the other already on
        // the first pass. With no match, the layout's text stays.
        for (int vitalType : indexDataInfo.getIntValues())
        {
            if ((vitalType == 1537)
                || (vitalType == 1538))
            {
                messageView.setText(2131952976);
                break;
            }

            if (Utility.isEquipmentTypeZero(indexDataInfo.getCount()))
            {
                messageView.setText(2131952802);
                break;
            }
        }

        // The message view is shown in every case, even when no text was set above.
        messageView.setVisibility(View.VISIBLE);

        addSummaryView(inflater, v);

        // Unlike the loop above, this step guards against an empty value array before reading
        // index 0.
        if (indexDataInfo.getIntValues().length > 0)
        {
            int vitalCode = Utility.getDeviceTypeCode(indexDataInfo.getIntValues()[0]);
            long now = Calendar.getInstance().getTimeInMillis();
            SettingManager.getInstance().setLastDisplayTime(activity.getApplicationContext(), vitalCode, now);
        }

        return v;
    }

    @Override
    public void onDestroyView()
    {
        // With listContainer null, updateTimeVisibility returns without doing anything.
        listContainer = null;
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
