/*
 * Turns a list of ReminderAdapterItem entries, each naming a layout resource, into rows. getView
 * inflates that layout and, depending on which one it is, wires a click to add a reminder or to
 * open the info screen, fills a list layout with one line per reminder from ReminderManager, or
 * appends a consent switch. All user actions go to the OnReminderListener given at construction;
 * the others-tab and drawer layouts share the same handlers.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderManager;

/**
 * Rows of the reminder screens (ReminderFragment of the others tab and of the drawer). Each item
 * names the layout of its row; the list row lists the saved reminders, and taps go to the listener.
 */
public class ReminderAdapter extends BaseAdapter {

    /** What the reminder screen hears from the rows. */
    public interface OnReminderListener {
        void onAddReminder();

        void onReminderInfoClicked();

        /**
         * seq receives the reminder's slot number from ReminderItem.getSlot.
         */
        void onReminderEnabledChanged(int seq, boolean enabled);

        /**
         * Also receives the slot number, not the row position.
         */
        void onReminderClicked(int seq);

        /** The notification consent row of the drawer screen; the others tab has no such row. */
        default void onNotificationSwitchChanged(Switch notificationSwitch, boolean newValue) {
        }
    }

    /** One row: the layout it shows. */
    public static class ReminderAdapterItem {
        /**
         * A layout resource id; getView compares it with the known reminder layouts, and any other
         * layout is shown without wiring.
         */
        private int layoutId;

        public int getLayoutId() {
            return layoutId;
        }

        public void setLayoutId(int layoutId) {
            this.layoutId = layoutId;
        }
    }

    private final Context context;
    private final ArrayList<ReminderAdapterItem> items;
    private final OnReminderListener listener;

    /**
     * The list is kept as given, not copied; its elements must be ReminderAdapterItem or getView
     * fails with ClassCastException.
     */
    public ReminderAdapter(Context context, ArrayList items, OnReminderListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = items.get(position).getLayoutId();
        // Inflated fresh on every call with convertView ignored, so the list row is rebuilt from
        // the current reminders each time.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        if (layoutId == R.layout.row_reminder_add || layoutId == R.layout.drawer_reminder_list_item_add) {
            view.setOnClickListener(v -> listener.onAddReminder());
        } else if (layoutId == R.layout.row_reminder_info_managemnet || layoutId == R.layout.drawer_reminder_list_header) {
            view.setOnClickListener(v -> listener.onReminderInfoClicked());
        } else if (layoutId == R.layout.row_reminder_info || layoutId == R.layout.drawer_reminder_list) {
            // The root of the list layouts must be a ViewGroup, since reminder lines are appended
            // to it.
            addReminderRows((ViewGroup) view);
        } else if (layoutId == R.layout.drawer_reminder_notification_consent_list_item) {
            // Made in code and appended to the row; a new Switch starts unchecked. The listener
            // passes the switch itself, so the screen can set it back.
            Switch consentSwitch = new Switch(context);
            consentSwitch.setOnCheckedChangeListener((button, checked) -> listener.onNotificationSwitchChanged((Switch) button, checked));
            ((ViewGroup) view).addView(consentSwitch);
        }
        return view;
    }

    /** One line per saved reminder: its time and label, a switch that turns it on or off, a tap opens it. */
    private void addReminderRows(ViewGroup container) {
        // Read each time the row is built; null adds no lines, and so does an empty list.
        ArrayList reminders = ReminderManager.getInstance().getSortedReminders(context);
        if (reminders == null) {
            return;
        }
        for (Object o : reminders) {
            final ReminderItem reminder = (ReminderItem) o;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView text = new TextView(context);
            // Example: hour 7, minute 5 and label "Walk" give "07:05 Walk"; a null label gives
            // just "07:05".
            String label = reminder.getLabel() == null ? "" : " " + reminder.getLabel();
            text.setText(String.format(Locale.getDefault(), "%02d:%02d", reminder.getHour(), reminder.getMinute()) + label);
            // Width 0 with weight 1 lets the text take the room the switch leaves.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            Switch enabledSwitch = new Switch(context);
            // Checked before the listener is set, so the saved state does not come back as a
            // change.
            enabledSwitch.setChecked(reminder.isEnabled());
            enabledSwitch.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> listener.onReminderEnabledChanged(reminder.getSlot(), checked));
            row.addView(enabledSwitch);
            // A tap on the line opens that reminder by its slot.
            row.setOnClickListener(v -> listener.onReminderClicked(reminder.getSlot()));
            container.addView(row);
        }
    }
}
