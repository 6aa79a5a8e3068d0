/*
 * Lists open source license names, taken from the keys of the map in insertion order; the values
 * are not used in this adapter. Rows reuse convertView, and every row is enabled.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;

/**
 * This class is an attachment to help menu screen. It shows open source software
 * licenses that are relevant to the app.
 */
public class LicenseListAdapter extends BaseAdapter
{
	private LinkedHashMap<String, String> licenses;
    private LayoutInflater inflater = null;

	public LicenseListAdapter(Activity activity, LinkedHashMap<String, String> licenses)
	{
		this.licenses = licenses;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    @Override
    public int getCount() {
    	// A null map gives an empty list rather than an exception.
    	if(this.licenses != null) {
    		return this.licenses.size();
    	} else {
    		return 0;
    	}
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(2131558780, null);
        }

        TextView textView = (TextView) view.findViewById(2131363880);
        // Copies the key set to an array on every call to reach the key at this position, so each
        // bind costs time proportional to the map size.
        textView.setText(licenses.keySet().toArray(new String[] {})[position]);

        return view;
	}

    @Override
    public boolean isEnabled(int position){
        return true;
   }

}
