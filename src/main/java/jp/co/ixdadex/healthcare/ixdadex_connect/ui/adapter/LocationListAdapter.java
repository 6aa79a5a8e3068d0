/*
 * Lists locations in two parts. Rows 0 to 2 are the current locale's region, a separator and a
 * heading. Each later row shows either a name from names or the area name for a code in codes. Row
 * 0 records whether the locale's country maps to a known region, and rows 1, 2 and isEnabled(0)
 * read that flag.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.LocationCode;

/**
 * Adapter for the location list.
 * The first rows show the region of the current locale,
 * followed by the list of regions (locations).
 */
public class LocationListAdapter extends BaseAdapter {
    private Activity         activity = null;
    private int[]            codes;
    private ArrayList        names;
    private LayoutInflater   inflater = null;
    private boolean          countryUnavailable = false;

    /**
     * Constructor.
     *
     * @param activity activity
     * @param codes a list of region IDs.
     */
    public LocationListAdapter(Activity activity, int[] codes) {
        this.activity = activity;
        this.codes = codes;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // There are three header rows before the data rows. For example, 10 codes and null names
        // give 13 rows, and null codes with null names give 0 rows.
        int size = 3;
        if (names != null) {
            size += names.size();
        } else if (codes == null){
            return 0;
        } else {
            size += codes.length;
        }
        return size;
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
     * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (position == 2) {
            view = inflater.inflate(2131558520, null);
            view.setEnabled(false);
        } else if (position == 1) {
            view = inflater.inflate(2131558786, null);
            view.setEnabled(false);
        } else {
            view = inflater.inflate(2131558801, null);
        }

        if (position == 0) {
            // The country code of the device's default locale is mapped to a location id, and only
            // an id above zero counts as a known region.
            String iso = Locale.getDefault().getCountry();
            int code = LocationCode.getLocationId2(iso);
            TextView text = (TextView) view.findViewById(2131363880);

            if (code > 0) {
                text.setText(LocationCode.getAreaName(code));
            } else {
                // List item disabled
                view.setEnabled(false);
                text.setVisibility(View.GONE);
                // Set only while row 0 is being bound and never cleared, so rows 1 and 2 and
                // isEnabled(0) give the right result only after row 0 has been bound.
                countryUnavailable = true;
            }
        } else if (position == 1) {
            // Handle separator line
            if (countryUnavailable) {
                view.setEnabled(false);
                view.findViewById(2131364216).setVisibility(View.GONE);
            }
        } else if (position == 2){
            TextView text = (TextView) view.findViewById(2131363880);
            if (countryUnavailable) {
                view.setEnabled(false);
                text.setVisibility(View.GONE);
            } else {
                TextView tv = (TextView) view.findViewById(2131363880);
                tv.setText(activity.getResources().getString(2131953574));
            }
        } else {
            TextView text = (TextView) view.findViewById(2131363880);
            if (names != null) {
                // Row 3 maps to index 0, so names or codes must hold getCount() minus 3 entries.
                text.setText((CharSequence) names.get(position-3));
            } else {
                text.setText(LocationCode.getAreaName(codes[position-3]));
            }
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position){
        // Rows 1 and 2 are always disabled, and row 0 is enabled only when the locale's country
        // maps to a region.
        if (position == 0) {
            return !countryUnavailable;
        } else if (position == 1 || position == 2) {
            return false;
        } else {
            return true;
        }
   }
}
