/*
 * Shows the notification setting rows returned by NotifySettingItems.getAvailableItems, inflating
 * one of three layouts for each enum value: message rows, section titles, and a marketing row that
 * has a switch and an info link. The adapter keeps no switch state of its own; it reads the
 * marketing flag when the row is built and passes switch changes and info taps to the
 * OnNotifySettingListener given at construction.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.NotifySettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class NotifySettingAdapter extends BaseAdapter {
    /**
     * Receives the marketing switch and its new state, and taps on the marketing info text.
     */
    public interface OnNotifySettingListener {
        void onSwitchChanged(Switch mySwitch, boolean isChecked);

        void onInfoClicked();
    }

    private final Context context;
    private List items;
    private final LayoutInflater inflater;
    private final OnNotifySettingListener listener;

    public NotifySettingAdapter(Context context, OnNotifySettingListener listener) {
        this.context = context;
        this.listener = listener;
        // The item list is fetched once here and is not reloaded later.
        items = NotifySettingItems.getAvailableItems(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public NotifySettingItems getItem(int position) {
        return (NotifySettingItems) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((NotifySettingItems) items.get(position)).getItemId();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NotifySettingItems mNotifySettingItem = (NotifySettingItems) items.get(position);

        // Each call inflates a new row. An enum value that no case handles returns the incoming
        // view unchanged.
        switch (mNotifySettingItem) {

            case BLOOD_PRESSURE:
            case BP_DETECTION_ERROR:
            case WEIGHT_GAIN:
            case POSSIBILE_AFIB:
            case DISORDERED_PULSE_RATE:
            case WEIGHT_LOSS: {
                view = inflater.inflate(R.layout.row_notify_setting, null);
                TextView txtContent = view.findViewById(R.id.txt_content);
                txtContent.setText(mNotifySettingItem.getMessageResId());
                break;
            }

            case BLOOD_PRESSURE_TITLE:
            case WEIGHT_TITLE: {
                view = inflater.inflate(R.layout.row_notify_setting_sample, null);
                TextView txtContent = view.findViewById(R.id.txt_section_title);
                txtContent.setText(mNotifySettingItem.getMessageResId());
                view.setEnabled(false);
                break;
            }

            case MARKETING_INFO: {
                view = inflater.inflate(R.layout.row_notify_setting_marketing, null);
                Switch mySwitch = view.findViewById(R.id.setting_checkbox);
                // The checked state is set only when the flag is exactly "ON". It is set before
                // the listener is attached, so building the row does not report a change.
                mySwitch.setChecked(Utility.getMarketingFlag(context.getApplicationContext()).equals("ON"));
                mySwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        listener.onSwitchChanged((Switch) buttonView, isChecked);
                    }
                });


                TextView tvInfoText = view.findViewById(R.id.setting_infoText);

                tvInfoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utility.disableViewTemporarily(view);
                        listener.onInfoClicked();
                    }
                });

                break;
            }
        }
        return view;
    }

    /**
     * Section titles and the marketing row ignore list item clicks. The marketing row's switch and
     * info text still work through their own listeners.
     */
    @Override
    public boolean isEnabled(int position) {
        NotifySettingItems item = getItem(position);
        if (item == NotifySettingItems.BLOOD_PRESSURE_TITLE
                || item == NotifySettingItems.WEIGHT_TITLE
                || item == NotifySettingItems.MARKETING_INFO ) {
            return false;
        }
        return true;
    }
}
