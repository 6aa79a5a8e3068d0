/*
 * Shows the list built by DeviceModelClassesListItem.buildItems, which mixes group title rows with
 * device model class rows. Each item's type picks the layout, and title rows are disabled so that
 * only model rows can be selected. Model rows take their icon and label resources from the model
 * class, and title rows take their title resource id.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class DeviceModelClassesListAdapter extends BaseAdapter {
    private static final String tag = DebugLog.describeClass(DeviceModelClassesListAdapter.class);

    /**
     * A null list gives zero rows.
     */
    private final ArrayList items;
    private LayoutInflater inflater = null;

    public DeviceModelClassesListAdapter(Activity activity, ArrayList list) {
        items = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public DeviceModelClassesListItem getItem(int position) {
        return (DeviceModelClassesListItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only category title rows are disabled, so item clicks arrive only for model rows.
        return (getItem(position).getType() != DeviceModelClassesListItem.DeviceModelClassesListType.MODEL_CATEGORY_TITLE);
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DeviceModelClassesListItem item = getItem(position);
        DeviceModelClassesListItem.DeviceModelClassesListType type = item.getType();
        // A new view is inflated on every call and convertView is ignored, so a recycled view of
        // the other row type is never reused.
        switch (type) {
            case MODEL_ITEM: {
                view = inflater.inflate(R.layout.device_modelclasses_list_item_view, null);
                ((ImageView) view.findViewById(R.id.device_modelclass_list_item_icon)).setImageResource(item.getBpModelClass().getIconResId());
                ((TextView) view.findViewById(R.id.device_modelclass_list_item_label)).setText(item.getBpModelClass().getLabelResId());
                break;
            }
            case MODEL_CATEGORY_TITLE: {
                view = inflater.inflate(R.layout.device_modelclasses_title_item_view, null);
                ((TextView) view.findViewById(R.id.device_modelclasses_title_view)).setText(item.getTitleResId());
                break;
            }
        }

        return view;
    }
}
