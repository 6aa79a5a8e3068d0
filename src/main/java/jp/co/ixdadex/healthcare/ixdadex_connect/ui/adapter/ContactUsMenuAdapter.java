/*
 * Supplies a contact menu whose first row uses a header layout and is disabled, while rows 1 and 2
 * share an item layout; each row shows the string at its index in the array given to the
 * constructor.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class ContactUsMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private String[] menuItems;
    private static final String logTag = DebugLog.describeClass(ContactUsMenuAdapter.class);

    /**
     * With a null activity, the constructor logs an error and leaves menuItems and inflater unset.
     */
    public ContactUsMenuAdapter(final Activity activity, final String[] items) {
        super();
        if (activity == null) {
            DebugLog.logErrorMessage(logTag, "ContactUsMenuAdapter activity is null.");
            return;
        }
        menuItems = items;
        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return menuItems.length;
    }

    @Override
    public Object getItem(final int position) {
        // Rows expose no item object, and every row reports id 0.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Only the header row at position 0 does not respond to clicks.
        if (position == 0) {
            return false;
        }
        return true;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Inflates a new view for positions 0 to 2 and ignores the recycled one.
        switch (position) {
            case 0: {
                convertView = inflater.inflate(2131558929, null);
                final TextView title = (TextView) convertView.findViewById(R.id.text);
                title.setText(menuItems[position]);
                break;
            }
            case 1: {
                convertView = inflater.inflate(2131558930, null);
                final TextView text = (TextView) convertView.findViewById(R.id.text);
                text.setText(menuItems[position]);
                break;
            }
            case 2: {
                convertView = inflater.inflate(2131558930, null);
                final TextView text = (TextView) convertView.findViewById(R.id.text);
                text.setText(menuItems[position]);
                break;
            }
            // For any position above 2, the view passed in is returned as given, possibly null.
            default: {
                break;
            }
        }
        return convertView;
    }
}
