/*
 * Feeds a RecyclerView with a list of AfibData records, each tagged with a list type that picks
 * one of three row kinds: a summary header, a date header, or a measurement row. The caller
 * supplies the items and two counts through setData, plus a click listener for the summary's
 * description text and an item listener for measurement rows. onCreateViewHolder inflates the
 * layout for each type, and onBindViewHolder fills the row from the item at that position. The
 * AFibListHeaderHandler methods let a sticky-header helper find the nearest date header above any
 * position and draw it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.AfibData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.afib.AFibListHeaderHandler;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class AfibMeasurementListAdapter extends RecyclerView.Adapter implements AFibListHeaderHandler {

    /**
     * Set on each onCreateViewHolder call to the RecyclerView passed in.
     */
    private ViewGroup parentView = null;
    private Activity activity;
    private View.OnClickListener clickListener;
    private ArrayList items;
    private int recentCount;
    private int detectionCount;
    private onItemClickLister itemClickListener;

    public AfibMeasurementListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setItemClickListener(onItemClickLister listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only stores the list and counts and does not notify the RecyclerView, so the caller must
     * trigger a refresh afterwards. The counts feed the summary header's text and progress bars.
     */
    public void setData(ArrayList items, int recentCount, int detectedCount) {
        this.items = items;
        this.recentCount = recentCount;
        this.detectionCount = detectedCount;
    }

    /**
     * Receives the clicked content view and the adapter position that was captured when the row
     * was bound.
     */
    public interface onItemClickLister {
        void onItemClick(View v, int position);
    }

    /**
     * Used both for the summary header row and for measurement rows, since both inflate the same
     * item layout; onBindViewHolder hides whichever parts a row does not use.
     */
    public static class ListViewItemHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ConstraintLayout contentLayout;
        private TextView dayText;
        private TextView weekdayText;
        private TextView dateText;
        private ImageView statusIcon;
        private TextView statusText;
        private TextView valueText;
        private View headerView;
        private View footerView;
        private ImageView iconImage;

        public ListViewItemHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.layout_root_afib_measurement_item);
            contentLayout = itemView.findViewById(R.id.layout_content_afib_measurement_item);
            dayText = itemView.findViewById(R.id.day_afib_measurement_item);
            weekdayText = itemView.findViewById(R.id.weekday_afib_measurement_item);
            dateText = itemView.findViewById(R.id.date_afib_measurement_item);
            statusIcon = itemView.findViewById(R.id.icon_status_afib_measurement_item);
            statusText = itemView.findViewById(R.id.text_status_afib_measurement_item);
            valueText = itemView.findViewById(R.id.text_value_afib_measurement_item);
            headerView = itemView.findViewById(R.id.layout_header_afib_measurement_item);
            footerView = itemView.findViewById(R.id.separator_footer_afib_measurement_item);
            iconImage = itemView.findViewById(R.id.icon_info_afib_measurement_item);
        }
    }

    /**
     * Holds a date header row showing one formatted timestamp.
     */
    public static class ListAFibStickyItemHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        ConstraintLayout rootLayout;
        public ListAFibStickyItemHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.layout_root_afib_sticky_item);
            dateText = itemView.findViewById(R.id.text_date_afib_sticky_item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no items the summary-header type is reported, so an empty list never reaches the
        // cast below.
        if (this.items == null || this.items.isEmpty()) {
            return AFibListType.RecentDetectionHeaderType.getValue();
        }


        AfibData item = (AfibData) items.get(position);
        return item.getListType();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The int values are what AfibData.getListType returns and what getItemViewType hands to
     * onCreateViewHolder.
     */
    public enum AFibListType {
        RecentDetectionHeaderType(0),
        DetectionHeaderType(1),
        DetectionListItemType(2);
        private final int value;
        AFibListType(int value) {
            this.value = value;
        }
        public int getValue(){
            return value;
        }
    }

    @Override
    public int getHeaderLayoutId(int position) {
        // Every position uses the same date header layout, the one the date header rows inflate.
        return R.layout.afib_detection_latest_header;
    }

    @Override
    public boolean isHeaderPosition(int position) {
        AfibData item = (AfibData) items.get(position);
        int type = item.getListType();
        return AFibListType.DetectionHeaderType.getValue() == type;
    }

    @Override
    public int getHeaderType(int position) {
        // Walks back from the given position to the closest date header and returns its index, or
        // -1 if none lies at or above it. Example: with headers at 1 and 5, position 7 checks 7,
        // 6, 5 and returns 5; position 0 with no header there returns -1.
        int type = position;
        while (true) {
            if (isHeaderPosition(type)) {
                return type;
            } else {
                type--;
            }
            if (type < 0) {
                return -1;
            }
        }
    }

    @Override
    public void bindHeaderView(View view, int position) {
        // A null view is ignored, and items that are not date headers leave the view untouched.
        if (view != null) {
            final AfibData item = (AfibData) items.get(position);
            int type = item.getListType();
            if (AFibListType.DetectionHeaderType.getValue() == type) {
                long time = item.getTime();
                // The pattern comes from string resources, so the shown date layout can differ per
                // locale.
                Format dateFormat = new SimpleDateFormat(activity.getString(R.string.format_date_time_minute));
                TextView date = view.findViewById(R.id.text_date_afib_sticky_item);
                date.setText(dateFormat.format(time));
            }
        }
    }

    /**
     * Set by bindHeaderViews to the most recently bound summary row and its measured height.
     */
    View headerView;
    int headerHeight;

    @SuppressLint("SetTextI18n")
    private void bindHeaderViews(final ListViewItemHolder holder) {
        // The root view holds the summary widgets, so making it visible shows the header.
        headerView = holder.rootView;
        headerView.setVisibility(View.VISIBLE);

        TextView txtRecentCount = headerView.findViewById(R.id.text_recently_latest_item);
        UIUtil.applyFontStyle(txtRecentCount, UIUtil.Weight.Regular,
                R.dimen.afibList_RecentCountTextSize, R.dimen.afibList_RecentCountTextSize);
        UIUtil.applyFontStyle(headerView.findViewById(R.id.text_recently_subTitle_latest_item), UIUtil.Weight.Regular,
                R.dimen.afibList_countUnitTextSize, R.dimen.afibList_countUnitTextSize);

        txtRecentCount.setText(String.valueOf(recentCount));
        ProgressBar recentProgressBar = headerView.findViewById(R.id.progressBar_recently_recently_latest_item);
        recentProgressBar.setMin(0);
        // The recent bar runs from 0 to 7 and the detection bar below from 0 to 28; a count above
        // the max just shows a full bar.
        recentProgressBar.setMax(7);
        recentProgressBar.setProgress(recentCount);

        TextView txtDetectCount = headerView.findViewById(R.id.text_detection_latest_item);
        UIUtil.applyFontStyle(txtDetectCount, UIUtil.Weight.Regular,
                R.dimen.afibList_RecentCountTextSize, R.dimen.afibList_RecentCountTextSize);
        UIUtil.applyFontStyle(headerView.findViewById(R.id.text_detection_subTitle_latest_item), UIUtil.Weight.Regular,
                R.dimen.afibList_countUnitTextSize, R.dimen.afibList_countUnitTextSize);
        txtDetectCount.setText(String.valueOf(detectionCount));
        ProgressBar detectionProgressBar = headerView.findViewById(R.id.progressBar_detection_latest_item);
        detectionProgressBar.setMin(0);
        detectionProgressBar.setMax(28);
        detectionProgressBar.setProgress(detectionCount);

        TextView desc = headerView.findViewById(R.id.text_desc_afib_sticky_item);
        desc.setOnClickListener(this.clickListener);

        // Height is only known after layout, so a one-shot listener removes itself on the first
        // layout pass and records the height in headerHeight.
        holder.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                headerHeight = holder.rootView.getHeight();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ListViewItemHolder) {
            VitalData vitalData = ((AfibData) items.get(position)).getVitalData();
            // An item without vital data is treated as the summary header row: the summary is
            // bound, then the measurement content, header and footer parts are hidden.
            if (vitalData == null) {
                // bind header
                ListViewItemHolder listViewItemHolder = (ListViewItemHolder) holder;

                this.bindHeaderViews(listViewItemHolder);
                listViewItemHolder.contentLayout.setVisibility(View.GONE);
                listViewItemHolder.headerView.setVisibility(View.GONE);
                listViewItemHolder.footerView.setVisibility(View.GONE);
                return;
            }

            long timestamp = ((AfibData) items.get(position)).getVitalData().getMeasureTime();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);
            ListViewItemHolder listViewItemHolder = (ListViewItemHolder) holder;
            listViewItemHolder.dayText.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));

            // SimpleDateFormat("E") gives the short weekday name in the default locale; for a
            // locale code starting with "ja" it is wrapped in parentheses, otherwise shown bare.
            String localeStr = Utility.getLocaleCode();
            Format weekdayFormat = new SimpleDateFormat("E");
            if (localeStr.startsWith("ja")) {
                String strWithLeftParentheses = "(" + weekdayFormat.format(timestamp);
                String strWithRightParentheses = strWithLeftParentheses + ")";
                listViewItemHolder.weekdayText.setText(strWithRightParentheses);
            } else {
                listViewItemHolder.weekdayText.setText(weekdayFormat.format(timestamp));
            }

            // The date line uses a resource pattern formatted in the default locale.
            Date listItemDate = TimeUtil.getDateWithCalendar2(cal);
            SimpleDateFormat sdfViewDate = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.format_datetime_measurement_list_timestamp), Locale.getDefault());
            String strListViewDate = sdfViewDate.format(listItemDate);
            listViewItemHolder.dateText.setText(strListViewDate);

            // Root and header sections start hidden for every measurement row because holders are
            // recycled; only position 0 turns them back on through bindHeaderViews.
            listViewItemHolder.rootView.setVisibility(View.GONE);
            listViewItemHolder.headerView.setVisibility(View.GONE);

            if (position == 0) {
                bindHeaderViews(listViewItemHolder);
                listViewItemHolder.headerView.setVisibility(View.VISIBLE);
            }

            // The info icon shows when the info flag equals 1, or when it does not but the
            // equipment check and the mode bit 4 check on the vital data both pass.
            int icon_info_visible = View.GONE;
            if (Integer.valueOf(((AfibData) items.get(position)).getInfoFlag()) != 1) {
                VitalData vitalData1 = ((AfibData) items.get(position)).getVitalData();
                if (Utility.isSpecificEquipment(vitalData1.getEquipmentId()) && Utility.isModeBit4Set(vitalData1.getMode())) {
                    icon_info_visible = View.VISIBLE;
                }
            } else {
                icon_info_visible = View.VISIBLE;
            }
            listViewItemHolder.iconImage.setVisibility(icon_info_visible);

            // Status 1 shows the normal text with its icon; any other status shows the caution
            // text and hides the icon with INVISIBLE, which keeps its space in the layout.
            if (((AfibData) items.get(position)).getStatus() == 1) {
                listViewItemHolder.statusText.setText(R.string.str_bpl_measurement_item_state_normal);
                listViewItemHolder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                listViewItemHolder.statusText.setText(R.string.str_bpl_measurement_item_state_caution);
                listViewItemHolder.statusIcon.setVisibility(View.INVISIBLE);
            }

            // A value equal to 0x80000000 is shown as "-" instead of a number.
            if ((((AfibData) items.get(position)).getMeasurementValue() != 0x80000000)) {
                listViewItemHolder.valueText.setText(String.valueOf(((AfibData) items.get(position)).getMeasurementValue()));
            } else {
                listViewItemHolder.valueText.setText("-");
            }

            UIUtil.applyFontStyle(listViewItemHolder.valueText, UIUtil.Weight.Regular,
                    R.dimen.afibList_countUnitTextSize, R.dimen.afibList_countUnitTextSize);

            // The position is fixed when the row is bound. itemClickListener is called without a
            // null check, so it must be set before a row can be tapped.
            listViewItemHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        } else if (holder instanceof ListAFibStickyItemHolder) {
            // afib header

            AfibData item = (AfibData) items.get(position);
            long time = item.getTime();
            // Formats the header item's time with the same resource pattern bindHeaderView uses,
            // so list rows and the sticky header show matching text.
            Format dateFormat = new SimpleDateFormat(activity.getString(R.string.format_date_time_minute));
            ListAFibStickyItemHolder itemHolder = (ListAFibStickyItemHolder) holder;
            itemHolder.dateText.setText(dateFormat.format(time));
            itemHolder.rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        parentView = parent;
        // Inflation goes through the activity's inflater, so views take the activity's theme
        // rather than the parent's context.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View v;

        // The summary type (0) and the measurement type (2) share the item layout; every other
        // type, meaning the date header type (1), gets the header layout.
        if (viewType == AFibListType.RecentDetectionHeaderType.getValue() || AFibListType.DetectionListItemType.getValue() == viewType) {
            v = inflater.inflate(R.layout.influenza_measurement_item, parent, false);
            return new ListViewItemHolder(v);
        } else {
            v = inflater.inflate(R.layout.afib_detection_latest_header, parent, false);
            return new ListAFibStickyItemHolder(v);
        }
    }
}
