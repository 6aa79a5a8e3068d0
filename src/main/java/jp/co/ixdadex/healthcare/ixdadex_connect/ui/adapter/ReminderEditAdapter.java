/*
 * Shows the editable fields of one ReminderItem as list rows and reports taps on them through
 * OnReminderColumnClickListener. The constructor fixes the row order as an id array: time 0,
 * detail 1, label 2, message 3, and the delete row 99 only for a reminder whose id is not -1.
 * getItemId maps a position to its id, and getView builds the row for that id, filling it from the
 * current item and routing its click to one listener method. setItem swaps in a new reminder and
 * rebinds every row but keeps the row set chosen at construction.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The reminder edit adapter.
 *
 */
public class ReminderEditAdapter extends BaseAdapter {

    /** Reminder item */
    private ReminderItem item = null;
    /** Context value */
    private Context context = null;

    /** OnReminderColumnClickListener value */
    private OnReminderColumnClickListener listener = null;

    /** Inflater value */
    private LayoutInflater inflater;

    /** Item id of the delete row */
    private final static int RECORD_DELETE = 99;
    /** Item ids including the delete row */
    private static final int[] itemIdsWithDelete = {
        0,
        1,
        2,
        3,
        RECORD_DELETE
    };

    /** Item ids without the delete row */
    private static final int itemIdsWithoutDelete[] = {
        0,
        1,
        2,
        3
    };

    /** Reminder column value */
    private int[] itemIds;

    /**
     * Click events for Reminder column.
     *
     */
    public interface OnReminderColumnClickListener {
        /**
         * Click events for reminder time.
         */
        void onTimeClick();

        /**
         * Click events for reminder detail.
         */
        void onDetailClick();

        /**
         * Click events for reminder label.
         */
        void onLabelClick();
        /**
         * Click events for reminder text */
        void onMessageDetailClick();

        /**
         * Click events for reminder deletion.
         */
        void onDeleteClick();
    }

    /**
     * Represent ReminderEdit Adapter constructor.
     *
     * @param context
     * @param item
     * @param listener
     */
    public ReminderEditAdapter(Context context, ReminderItem item, OnReminderColumnClickListener listener) {
        // item must not be null. An id of -1 gives four rows; any other id adds the delete row
        // last.
        this.item = item;
        this.context = context;
        this.listener = listener;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (item.getId() == -1) {
            // Without the delete row
            itemIds = itemIdsWithoutDelete;

        } else {
            // itemIds points at one of the two shared static arrays, so writing into it would
            // change the rows of every adapter.
            itemIds = itemIdsWithDelete;
        }

    }

    /**
     * Set the ReminderItem data
     *
     * @param item
     */
    public void setItem(ReminderItem item) {
        DebugLog.logDebug("ContentValues", "item is " + item);
        this.item = item;
        // notifyDataSetChanged makes the list request its rows again, so every text is reread from
        // the new item. itemIds is not recalculated here, which is why the delete case rechecks
        // the id.
        notifyDataSetChanged();
    }

    /**
     * @see android.widget.BaseAdapter#getCount()
     * @return int
     */
    @Override
    public int getCount() {
        // This is four or five rows, depending on the array picked in the constructor.
        return itemIds.length;
    }

    /**
     * @see android.widget.BaseAdapter#getItem(int)
     * @param position
     * @return Object, item
     */
    @Override
    public Object getItem(int position) {
        // Every position returns the same reminder, because all rows edit that one item.
        return item;
    }

    /**
     * @see android.widget.BaseAdapter#getItemId(int)
     * @param position
     * @return int, ItemId
     */
    @Override
    public long getItemId(int position) {
        // The position indexes itemIds, so position 4 gives 99 when the delete row is present. A
        // position past the end of the array throws ArrayIndexOutOfBoundsException.
        long id = itemIds[position];
        return id;
    }

    /**
     * @see android.widget.BaseAdapter#getView(int, View, ViewGroup)
     * @param position
     * @param view
     * @param  parent
     * @return View
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Rows are dispatched on their id rather than their position, so reordering an id array
        // reorders the rows without touching the cases.
        int itemId = (int)getItemId(position);
        switch (itemId) {
            case 1:
            {
                // Each case inflates a new row against parent without attaching it and ignores the
                // passed view, so the text and click listener are always set on a fresh view.
                view = inflater.inflate(R.layout.reminder_edit_item_row, parent, false);
                TextView titleView = view.findViewById(R.id.reminder_edit_title);
                TextView detailView = view.findViewById(R.id.reminder_edit_detail);
                // Detail and message text are cut with an ellipsis at the end; the label row sets
                // no ellipsis.
                detailView.setEllipsize(TextUtils.TruncateAt.END);

                titleView.setText(IxdadexConnectApplication.getInstance().getResources().getString(R.string.msg0010119));
                detailView.setText(Utility.getDetailText(item.getDetail()));

                view.setOnClickListener(new View.OnClickListener() {
                    /**
                     * @see android.view.View.OnClickListener#onClick(View)
                     * @param v
                     */
                    @Override
                    public void onClick(View v) {
                        Utility.onViewClick(v);
                        DebugLog.logOperation("ContentValues", "onClick() detailView");
                        // Each click handler calls the listener directly, so the listener must be
                        // non-null by the time a row is tapped.
                        ReminderEditAdapter.this.listener.onDetailClick();
                    }
                });
            }
            break;

            case 2:
            {
                view = inflater.inflate(R.layout.reminder_edit_item_row, parent, false);
                TextView titleView = view.findViewById(R.id.reminder_edit_title);
                TextView detailView = view.findViewById(R.id.reminder_edit_detail);
                titleView.setText(IxdadexConnectApplication.getInstance().getResources().getString(R.string.msg0010120));
                detailView.setText(Utility.getLabelText(context, item.getLabel()));

                view.setOnClickListener(new View.OnClickListener() {
                    /**
                     * @see android.view.View.OnClickListener#onClick(View)
                     * @param v
                     */
                    @Override
                    public void onClick(View v) {
                        Utility.onViewClick(v);
                        DebugLog.logOperation("ContentValues", "onClick() labelTitleView");
                        ReminderEditAdapter.this.listener.onLabelClick();
                    }
                });
            }
            break;

            case 3:
            {
                view = inflater.inflate(R.layout.reminder_edit_item_row, parent, false);
                TextView titleView = view.findViewById(R.id.reminder_edit_title);
                TextView detailView = view.findViewById(R.id.reminder_edit_detail);
                detailView.setEllipsize(TextUtils.TruncateAt.END);

                titleView.setText(IxdadexConnectApplication.getInstance().getResources().getString(R.string.msg0010121));
                String detailText = context.getResources().getString(R.string.msg0010144);
                // TextUtils.isEmpty treats both null and "" as empty, so either case shows the
                // default msg0010144 text.
                if (!TextUtils.isEmpty(item.getMessage())) {
                    detailText = item.getMessage();
                }
                detailView.setText(detailText);

                view.setOnClickListener(new View.OnClickListener() {
                    /**
                     * @see android.view.View.OnClickListener#onClick(View)
                     * @param v
                     */
                    @Override
                    public void onClick(View v) {
                        Utility.onViewClick(v);
                        DebugLog.logOperation("ContentValues", "onClick() messageDetailView");
                        ReminderEditAdapter.this.listener.onMessageDetailClick();
                    }
                });
            }
            break;

            case 0:
            {
                view = inflater.inflate(R.layout.reminder_edit_item_time, parent, false);
                TextView tv = view.findViewById(R.id.reminder_edit_column_time);

                // The calendar keeps today's date and the current seconds, and only hour and
                // minute come from the item, for example 18 and 30. Milliseconds are cleared
                // before the value is formatted with the date_format_HH_mm pattern in the default
                // locale.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, item.getHour());
                calendar.set(Calendar.MINUTE, item.getMinute());
                calendar.set(Calendar.MILLISECOND, 0);
                Date date = calendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat(IxdadexConnectApplication.getInstance().getResources().getString(R.string.date_format_HH_mm), Locale.getDefault());
                tv.setText(sdf.format(date));

                view.setOnClickListener(new View.OnClickListener() {
                    /**
                     * @see android.view.View.OnClickListener#onClick(View)
                     * @param v
                     */
                    @Override
                    public void onClick(View v) {
                        Utility.onViewClick(v);
                        DebugLog.logOperation("ContentValues", "onClick() timeView");
                        ReminderEditAdapter.this.listener.onTimeClick();
                    }
                });
            }
            break;

            case RECORD_DELETE:
            {
                // The id is checked again because setItem can swap in a reminder after itemIds was
                // fixed in the constructor.
                if (item.getId() == -1) {
                    // No delete row
                    view = null;
                } else {
                    view = inflater.inflate(R.layout.reminder_edit_item_delete, parent, false);

                    view.setOnClickListener(new View.OnClickListener() {
                        /**
                         * @see android.view.View.OnClickListener#onClick(View)
                         * @param v
                         */
                        @Override
                        public void onClick(View v) {
                            Utility.onViewClick(v);
                            DebugLog.logOperation("ContentValues", "onClick() reminder view");
                            ReminderEditAdapter.this.listener.onDeleteClick();
                        }
                    });

                }
            }
            break;

            default:
                // Every id in both arrays has its own case, so this branch only logs and returns
                // the view argument unchanged.
                DebugLog.logDebug("ContentValues", "getView() itemId: default case");
            break;
        }

        return view;
    }
}
