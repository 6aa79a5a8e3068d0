/*
 * List adapter that shows string items as title rows with an optional summary line. The one row
 * whose title equals a specific string resource gets a summary formatted from userId and is
 * disabled by isEnabled. All other rows hide their summary. getItem and getItemId return
 * placeholders, so callers must work from positions.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentSettingListAdapter extends BaseAdapter {

    /**
     * The Constant logTag.
     */
    private static final String logTag = DebugLog.describeClass(EquipmentSettingListAdapter.class);

    private Activity         activity = null;
    private ArrayList        items;
    private LayoutInflater   inflater = null;

    private int userId;

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A new row is inflated on every call; convertView is not reused.
    	View view = this.inflater.inflate(2131558688, null);

        TextView titleTextView = (TextView) view.findViewById(2131363849);
        TextView summaryTextView = (TextView) view.findViewById(2131363788);
        titleTextView.setText((String) items.get(position));
        // The row is picked by comparing the displayed title text with the resource string, not by
        // its position.
        if(titleTextView.getText().toString().equals(activity.getResources()
                .getString(2131953618))) {


            // -1 means no user id; the summary then keeps whatever text the layout holds.
            if (userId == -1) {
                // Log an error if userID is invalid
                DebugLog.logErrorMessage(logTag, "getView() userId ");
            } else {
                summaryTextView.setText(String.format(
                        activity.getResources().getString(2131953711), userId));
            }
        } else {
            summaryTextView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Uses the same title comparison as getView, so the row that shows the user id cannot be
        // clicked.
        return !items.get(position).toString().equals(activity.getResources()
                .getString(2131953618));
    }

}
