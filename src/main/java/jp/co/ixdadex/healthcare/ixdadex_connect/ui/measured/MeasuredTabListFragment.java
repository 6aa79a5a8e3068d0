/*
 * List fragment that keeps the last loaded cursor and its row list. On each load or tab change it
 * builds a fresh MatrixCursor holding copies of only the rows for the selected tab. It passes that
 * cursor, with the matching row objects, to the callback. The tab menu is built in onCreateView
 * and released in onDestroyView, which also closes the stored cursor. The selected tab index is
 * reported through onTabSaved on tab change, on pause and in saveTab, and it is reselected on
 * resume.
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

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tab.MeasuredTabMenu;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Fragment for MeasuredDataListActivity with a tab menu that filters the rows by their RESERVE_1 flag.
 */
public class MeasuredTabListFragment extends MeasuredDataListBaseFragment implements MeasuredTabMenu.TabChangedListener
{
    /** LOG_TAG */
    private static final String logTag73 = DebugLog.describeClass(MeasuredTabListFragment.class);

    /** tab menu control */
    private MeasuredTabMenu tabMenu;
    /** current selected tab */
    private int selectedTab = 0;

    /**
     * Unfiltered source, owned here and closed in onDestroyView; the filtered cursors handed to
     * the callback are not closed here.
     */
    private MatrixCursor cursor;
    /**
     * Parallel to cursor: entry i belongs to cursor row i, and filterAndNotify depends on that
     * alignment.
     */
    private ArrayList cursorRows;

    /**
     * Creates new instance of this Fragment
     * @return new instance
     */
    public static MeasuredTabListFragment newInstance()
    {
        MeasuredTabListFragment fragment = new MeasuredTabListFragment();
        return fragment;
    }

    private void initTabMenu(View parent)
    {
        tabMenu = (MeasuredTabMenu) parent.findViewById(2131363822);
        tabMenu.setListener(this);
        // Unlike onCreateView's guarded block, this reads index 0 without a check, so getIntValues
        // must not be empty.
        int vitalType = indexDataInfo.getIntValues()[0];
        int color = GraphDefs.convGuidanceIdToDataKind(vitalType);
        tabMenu.setColor(color);
    }

    /**
     * Stores the loaded data and notifies the rows of the selected tab.
     */
    @Override
    public void onDataLoaded(MatrixCursor c, ArrayList cursorRows)
    {
        // Both are kept so a later tab change can refilter without a reload.
        this.cursor = c;
        this.cursorRows = cursorRows;
        filterAndNotify();
    }

    public boolean isValueBelow(int value)
    {
        // True only when the selected tab's range minimum is strictly below value: with a minimum
        // of 5, a value of 6 gives true and 5 gives false.
        int startValue = tabMenu.getRangeMin(selectedTab);
        return startValue < value;
    }

    public void refreshRange()
    {
        // Ranges are recomputed before the selected tab's min and max are reported.
        tabMenu.refreshRanges();
        int min = tabMenu.getRangeMin(selectedTab);
        int max = tabMenu.getRangeMax(selectedTab);
        callback.onRangeChanged(min, max);
    }

    public void filterAndNotify()
    {
        // onDataLoaded must have run first, or cursor is null.
        MatrixCursor filteredCursor = new MatrixCursor(cursor.getColumnNames());
        ArrayList rows = new ArrayList();
        for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext())
        {
            // getColumnIndexOrThrow throws when the cursor has no RESERVE_1 column.
            String judgeStatus = cursor.getString(cursor.getColumnIndexOrThrow("RESERVE_1"));
            String detectParameter = judgeStatus;

            int orgPos = cursor.getPosition();

            // With RESERVE_1 values "1", "0", "1", tab 1 receives source rows 0 and 2 and any
            // other tab receives row 1.
            if (selectedTab == 1) // tab 1 shows the flagged rows, the others the rest
            {
                if (detectParameter.equals("1"))
                {
                    String[] copyRow = new String[cursor.getColumnCount()];
                    for (int col = 0, end = copyRow.length; col < end; col++)
                    {
                        copyRow[col] = cursor.getString(col);
                    }
                    filteredCursor.addRow(copyRow);
                    // The row object is taken by the source position, so the new list lines up
                    // with the filtered cursor.
                    rows.add(cursorRows.get(orgPos));
                }
            }
            else
            {
                if (!detectParameter.equals("1"))
                {
                    // copy data to filtered cursor
                    String[] copyRow = new String[cursor.getColumnCount()];
                    for (int col = 0, end = copyRow.length; col < end; col++)
                    {
                        copyRow[col] = cursor.getString(col);
                    }
                    filteredCursor.addRow(copyRow);
                    rows.add(cursorRows.get(orgPos));
                }
            }
        }
        // The source cursor is left past its last row.
        callback.onCursorUpdated(filteredCursor, rows);
    }

    public void updateTabValue(int tabNo, int min, int max)
    {
        tabMenu.setTabRange(tabNo, min, max);
    }

    public void saveTab()
    {
        callback.onTabSaved(selectedTab);
    }

    @Override
    public void onTabChanged(int newTab)
    {
        // save tab
        callback.onTabSaved(selectedTab);
        // set check
        selectedTab = newTab;
        filterAndNotify();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(2131558840, null);
        listContainer = (LinearLayout) v.findViewById(2131362860);
        initTabMenu(v);
        // Tabs are set up only after the listener and colour are in place.
        tabMenu.setupTabs();

        addSummaryView(inflater, v);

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
        listContainer = null;
        // After release, isValueBelow, refreshRange, updateTabValue and onResume must not run
        // until a new view is created.
        tabMenu.release();
        tabMenu = null;
        if (cursor != null)
        {
            if (!cursor.isClosed())
            {
                cursor.close();
            }
            cursor = null;
        }

        cursorRows = null;
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        // save tab
        callback.onTabSaved(selectedTab);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The stored index is kept across pause and view destruction, so the same tab is selected
        // again.
        tabMenu.selectTab(selectedTab);
    }
}
