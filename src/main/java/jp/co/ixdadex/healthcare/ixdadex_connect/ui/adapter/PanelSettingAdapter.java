/*
 * Builds ListView rows from a PanelSettingItemList: item type 2 shows a group description, type 3
 * a title with a switch, and every other type a blank spacer. Switch changes go to the activity
 * set by attachActivity when it implements PanelSetteingSwitch, with the row position as the id.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Rows of the panel setting screen. A panel row (type 3) shows its title and a switch; turning
 * the switch reports the row position to the attached activity.
 */
public class PanelSettingAdapter extends BaseAdapter {

    /** Receives the switch of a panel row: the row position and its new state. */
    public interface PanelSetteingSwitch {
        /**
         * panelId receives the adapter row position, not an equipment or panel id.
         */
        void setPanelSwitch(int panelId, boolean status);
    }

    private final LayoutInflater inflater;
    private final PanelSettingItemList itemList;
    /**
     * Null until attachActivity is called; while null, switch changes are reported to no one.
     */
    private Activity activity;

    public PanelSettingAdapter(Context context, PanelSettingItemList itemList) {
        this.inflater = LayoutInflater.from(context);
        this.itemList = itemList;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return itemList == null ? 0 : itemList.getItems().size();
    }

    @Override
    public PanelSettingItem getItem(int position) {
        // The cast is needed because getItems returns a raw ArrayList.
        return (PanelSettingItem) itemList.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is enabled, so the ListView fires no item clicks; only the switch in a panel row
        // reacts to touch.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call inflates a fresh row, so no listener from another
        // position lingers on it.
        PanelSettingItem item = getItem(position);
        View view;
        switch (item.getItemType()) {
            case 2: {
                view = inflater.inflate(R.layout.row_panel_setting_group, parent, false);
                TextView description = view.findViewById(R.id.panel_setting_description);
                description.setText(item.getDescription());
                break;
            }
            case 3: {
                view = inflater.inflate(R.layout.row_panel_setting, parent, false);
                TextView title = view.findViewById(R.id.panel_setting_title);
                title.setText(item.getTitle());
                Switch panelSwitch = view.findViewById(R.id.panel_setting_switch);
                // Set before the listener is attached, so restoring the saved state reports
                // nothing.
                panelSwitch.setChecked(item.isChecked());
                panelSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // instanceof is false for null, which covers a missing activity as well as one
                    // without the interface.
                    if (activity instanceof PanelSetteingSwitch) {
                        ((PanelSetteingSwitch) activity).setPanelSwitch(position, isChecked);
                    }
                });
                break;
            }
            // Types other than 2 and 3 (header, separator and footer in PanelSettingItem's terms)
            // all get a spacer row.
            default:
                view = inflater.inflate(R.layout.row_panel_setting_space, parent, false);
                break;
        }
        return view;
    }
}
