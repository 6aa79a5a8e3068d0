/*
 * Shared base for the measured-data list fragments. On attach it casts the context to
 * MeasuredDataListActivity, registers that activity as the callback and reads the IndexDataInfo
 * from the "panel_info" intent extra; onDetach clears all three. Subclasses set listContainer from
 * their views and call addSummaryView, which picks a summary layout by the activity's display
 * type. updateTimeVisibility later shows or hides one footer view of that summary, depending on
 * whether the selected panel has the equipment flag and whether the cursor holds a row from
 * another device. onDataLoaded is an empty hook that the subclasses override.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.measured;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.MeasuredDataListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Base fragment for the lists of measured data shown in MeasuredDataListActivity.
 */
public class MeasuredDataListBaseFragment extends BaseFragment
{
    /** log tag */
    private static final String logTag71 = DebugLog.describeClass(MeasuredDataListBaseFragment.class);

    /**
     * Set in onAttachContext2 and null after onDetach; addSummaryView dereferences it without a
     * check.
     */
    protected MeasuredDataListActivity activity;
    /** container view */
    protected LinearLayout listContainer;
    /** index data info */
    protected IndexDataInfo indexDataInfo;

    /**
     * Returns true at the first row whose DEVICE_ID differs from selectPanelCode and lacks the
     * equipment flag. It returns false for a null or closed cursor or a missing DEVICE_ID column.
     */
    private boolean hasOtherDeviceData(Cursor cursor, int selectPanelCode)
    {
        boolean isFound = false;
        if ((cursor == null) || cursor.isClosed())
        {
            return false;
        }

        int deviceIdCol = cursor.getColumnIndex("DEVICE_ID");
        if (deviceIdCol < 0)
        {
            return false;
        }

        // The caller's position is saved and restored after the scan, so a cursor at row 3, or
        // before the first row, is left where it was.
        int orgPost = cursor.getPosition();
        boolean hasNext = cursor.moveToFirst();
        while (hasNext)
        {
            int deviceId = cursor.getInt(deviceIdCol);
            if ((deviceId != selectPanelCode) && (!Utility.isEquipmentFlagSet(deviceId)))
            {
                isFound = true;
                break;
            }
            hasNext = cursor.moveToNext();
        }
        cursor.moveToPosition(orgPost);
        return isFound;
    }

    /**
     * callback to the list activity
     */
    protected MeasuredDataListFragmentCallback callback;

    public void setCallback(MeasuredDataListFragmentCallback callback)
    {
        this.callback = callback;
    }

    public void onDataLoaded(MatrixCursor c, ArrayList cursorRows)
    {
        // do nothing
    }

    /**
     * Create summary view
     * @param inflater LayoutInflater to use inflate view
     * @param v layout parent view
     */
    protected void addSummaryView(LayoutInflater inflater, View v)
    {
        View summaryView = null;
        // Types 2 and 3 share a layout, and 1 and 7 each have their own; any other type adds
        // nothing.
        switch (activity.getDisplayType())
        {
            case 2:
            case 3:
                // The summary is added for these types only when vitalTypes has more than two
                // entries.
                if (MeasuredDataListActivity.vitalTypes.length > 2)
                {
                    summaryView = inflater.inflate(2131558827, null);
                    // set comment
                    TextView footerComment = summaryView.findViewById(2131363871);

                    String footnoteLabel = "( " + IxdadexConnectApplication.getInstance()
                        .getResources()
                        .getString(2131952240) + " )";
                    footerComment.setText(footnoteLabel);

                    // This is the same view id that updateTimeVisibility looks up; that method can
                    // make the view visible again.
                    if (Utility.isEquipmentFlagSet(activity.getPanelCode()))
                    {
                        summaryView.findViewById(2131363888).setVisibility(View.INVISIBLE);
                    }

                    listContainer.addView(summaryView);
                }
                break;
            case 1:
                summaryView = inflater.inflate(2131558831, null);
                TextView summaryBaseHeader = summaryView.findViewById(2131362062);
                TextView summarySetHeader = summaryView.findViewById(2131362056);

                summaryBaseHeader.setText(Utility.getUnitLabel(indexDataInfo.getCount(), 2));
                summarySetHeader.setText(Utility.getUnitLabel(indexDataInfo.getCount(), 3));

                // On the one device model matched here, the text sizes and anchor dimensions are
                // shrunk.
                if (Build.MODEL.equals("Nexus 7"))
                {
                    TextView headerHigh = summaryView.findViewById(2131362058);
                    TextView headerNormal = summaryView.findViewById(2131362059);
                    summaryBaseHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    summarySetHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

                    headerHigh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    headerNormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                    View anchor = summaryView.findViewById(2131364198);
                    android.view.ViewGroup.LayoutParams anchorLayoutParam = anchor.getLayoutParams();
                    // The height is changed on the existing params object in place; the view is
                    // not laid out yet, so the value is picked up at its first layout.
                    anchorLayoutParam.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        10,
                        getResources().getDisplayMetrics());

                    TextView summaryBaseFooter = summaryView.findViewById(2131362067);
                    summaryBaseFooter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    summarySetHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

                    TextView summaryBaseDate = summaryView.findViewById(2131362070);
                    summaryBaseDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                    View anchor2 = summaryView.findViewById(2131362071);
                    // 80 dp is turned into pixels by density, e.g. density 2.0 gives 160 px.
                    int anchorWidth = (int)(80 * activity.getResources().getDisplayMetrics().density);
                    // New params replace the ones from the layout, keeping this width and a
                    // MATCH_PARENT height.
                    LinearLayout.LayoutParams anchor2LayoutParam = new LinearLayout.LayoutParams(anchorWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                    anchor2.setLayoutParams(anchor2LayoutParam);
                }
                // The summary is added for every model, not only the one matched above.
                listContainer.addView(summaryView);
                break;
            case 7:
                summaryView = inflater.inflate(2131558848, null);
                listContainer.addView(summaryView);
                break;
            default: break;
        }
    }

    public void updateTimeVisibility(Cursor cursor)
    {
        // It returns silently before the view exists, after detach, or when the summary has no
        // footer view, such as display type 7.
        if (listContainer == null || activity == null)
        {
            return;
        }
        View footer = listContainer.findViewById(2131363888);
        if (footer == null)
        {
            return;
        }
        int selectPanelCode = activity.getPanelCode();
        int setVisibility = View.VISIBLE;
        // The footer is hidden only when the panel has the equipment flag and no other device's
        // row is in the cursor; otherwise it is set visible.
        if (Utility.isEquipmentFlagSet(selectPanelCode) && (!hasOtherDeviceData(cursor, selectPanelCode)))
        {
            setVisibility = View.INVISIBLE;
        }
        footer.setVisibility(setVisibility);
    }

    @Override
    public void onDetach()
    {
        // The references are cleared so the detached activity is not kept.
        callback = null;
        activity = null;
        indexDataInfo = null;
        super.onDetach();
    }

    @Override
    public void onAttachContext2(Context context)
    {
        super.onAttachContext2(context);
        // This cast throws ClassCastException when the host is any other activity.
        activity = (MeasuredDataListActivity)context;
        setCallback(activity);
        // get panel data
        indexDataInfo = (IndexDataInfo)activity.getIntent().getSerializableExtra("panel_info");
    }
}
