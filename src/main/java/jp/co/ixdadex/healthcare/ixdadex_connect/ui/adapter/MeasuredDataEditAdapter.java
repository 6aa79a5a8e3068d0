/*
 * Shows a MeasuredDataItemList as label/value rows with the value underlined, and shows an item
 * whose label and value are both empty as a spacer row. Only the first two positions are enabled,
 * and only they can have their value replaced through setItemValue, which then refreshes the list.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

public class MeasuredDataEditAdapter extends BaseAdapter {
	
	
    private LayoutInflater inflater = null;
    /**
     * The list passed in is kept, not copied, so the caller's later changes appear after a
     * refresh.
     */
    private MeasuredDataItemList items = null;

	public MeasuredDataEditAdapter(Activity activity, MeasuredDataItemList dataList) {
		items = dataList;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	}

	/**
	 * Sets the value text of one of the first two items.
	 */
	public void setItemValue(int position, String value) {
		
		if (value == null) {
			return;
		}
		
		// Positions other than 0 and 1 are ignored, matching the only rows isEnabled lets the user
		// select.
		if (position != 0 && position != 1) {
			return;
		}

		MeasuredDataItem item = items.getItem(position);
		item.value = value;
		notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
        return items.size();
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
	public boolean isEnabled(int position) {
		if(position == 0 || position == 1){
		    return true;
		}else {
		    return false;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 MeasuredDataItem item = items.getItem(position);
		 View view = null;
		// an item without label and value is shown as a spacer row
		if (item.value.equals("") && item.label.equals("")) {
			// A new view is inflated on each call, and convertView is not reused.
			view = inflater.inflate(R.layout.detail_pits, null);
			
		} else {
			view = inflater.inflate(R.layout.generic_list, null);
			view.setEnabled(true);
			TextView textView = null;
			textView = (TextView)(view.findViewById(R.id.list_2_items_label));
			textView.setText(item.label);
			
			textView = (TextView)(view.findViewById(R.id.list_2_items_value));
			textView.setText(item.value);
			// setting as underline
			textView.setPaintFlags(textView.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
		}
		
		return view;
	}

}
