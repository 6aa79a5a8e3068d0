/*
 * Binds ECG measurement entries to RecyclerView rows that are grouped by calendar month. Each
 * entry is cast to EcgMeasurementInfoListActivity.EcgItemData, and its measurement supplies the
 * time, heart rate, device alarm and result code. The result code picks an icon and up to three
 * symptom labels through EcgUtil. Month headers and separators come from comparing an entry's year
 * and month with its neighbours, so entries of the same month must sit next to each other. The
 * selection mode and the per-entry selected flags only reach rows bound after they change, so
 * callers must refresh the adapter themselves.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMeasurementInfoListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EcgMeasurementListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to EcgItemData on every read, so any other element type
     * fails when a row is bound or a selection method runs.
     */
    private ArrayList items;
    /**
     * The parent passed to the most recent onCreateViewHolder call; it stays null until the first
     * row is created.
     */
    private ViewGroup parentGroup = null;
    /**
     * Has no default, so setItemClickListener must be called before any row can be clicked.
     */
    private onItemClickLister itemClickListener;
    private boolean selectionMode = false;

    public EcgMeasurementListAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot and not the entry after the list is
        // reordered or replaced.
        return position;
    }

    public void setSelectionMode(boolean selectionMode) {
        // Only shows or hides checkboxes on rows bound after this call.
        this.selectionMode = selectionMode;
    }

    /**
     * Clears the flags only; rows already on screen keep their checkbox state until they are
     * rebound.
     */
    public void clearSelection() {
        for (int i = 0; i < items.size(); i++){
            ((EcgMeasurementInfoListActivity.EcgItemData) items.get(i)).setSelected(false);
        }
    }

    public ViewGroup getParentGroup() {
        return parentGroup;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Every visibility and text is set on each call, because holders are reused and would
     * otherwise keep views from an earlier entry.
     */
    public void bindItem(ResultViewHolder holder, int position) {
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(((EcgMeasurementInfoListActivity.EcgItemData) items.get(position)).isSelected());
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        long dateTime = ((EcgMeasurementInfoListActivity.EcgItemData) items.get(position)).getData().getMeasuredTimeMs();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateTime);

        // The default Calendar and SimpleDateFormat use the device time zone, so the day, weekday
        // and month shown follow local time and not UTC.
        holder.dayText.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));

        String code = Utility.getLocaleCode();
        SimpleDateFormat dateFormat_E = new SimpleDateFormat("E");

        // Japanese locales wrap the short weekday in parentheses; other locales show it bare.
        if(code.startsWith("ja")){
            String weekStr = "(" + dateFormat_E.format(dateTime) + ")";
            holder.weekdayText.setText(weekStr);
        } else {
            holder.weekdayText.setText(dateFormat_E.format(dateTime));
        }

        StringBuilder time = new StringBuilder();
        // Japanese locales get a 24-hour time, and others a 12-hour time with a marker, so 14:05
        // shows as "14:05" or as "2:05" plus the locale's PM marker.
        if(code.startsWith("ja")){
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            time.append(dateFormat.format(dateTime));
        } else {
            SimpleDateFormat dateFormatHM = new SimpleDateFormat("h:mm");
            SimpleDateFormat dateFormatAM = new SimpleDateFormat("a");
            time.append(dateFormatHM.format(dateTime));
            time.append(" ");
            time.append(dateFormatAM.format(dateTime));
        }
        holder.timeText.setText(time.toString());

        // Hidden by default, so only a month change against the previous entry brings the header
        // back.
        holder.monthHeader.setVisibility(View.GONE);
        holder.divider3.setVisibility(View.GONE);
        if (position > 0) {
            long dateTimePrevious = ((EcgMeasurementInfoListActivity.EcgItemData) items.get(position - 1)).getData().getMeasuredTimeMs();
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(dateTimePrevious);
            // The header shows when either year or month differs from the previous entry: March
            // 2023 after February 2023 shows it, and March 2023 after March 2022 also shows it.
            if (cal.get(Calendar.YEAR) != cal2.get(Calendar.YEAR) || cal.get(Calendar.MONTH) != cal2.get(Calendar.MONTH)) {
                SimpleDateFormat dateFormat_LLLL = new SimpleDateFormat(activity.getString(R.string.yyyy_MMMM));
                holder.monthText.setText(dateFormat_LLLL.format(((EcgMeasurementInfoListActivity.EcgItemData) items.get(position)).getData().getMeasuredTimeMs()));
                holder.monthHeader.setVisibility(View.VISIBLE);
                holder.divider3.setVisibility(View.VISIBLE);
            }

            // The separator shows only before a month change. It is hidden when the next entry is
            // in the same month, and the last entry never gets one.
            if (items.size() > position + 1) {
                long dateTimeNext = ((EcgMeasurementInfoListActivity.EcgItemData) items.get(position + 1)).getData().getMeasuredTimeMs();
                cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(dateTimeNext);
                if (cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) {
                    holder.separator.setVisibility(View.GONE);
                } else {
                    holder.separator.setVisibility(View.VISIBLE);
                }
            } else {
                if ((items.size() - 1) == position) {
                    holder.separator.setVisibility(View.GONE);
                }
            }
        } else {
            // The first row never gets a month header. Its separator follows the same rule,
            // comparing with the second entry.
            holder.monthHeader.setVisibility(View.GONE);
            if (items.size() > 1) {
                long dateTimePrevious = ((EcgMeasurementInfoListActivity.EcgItemData) items.get(position + 1)).getData().getMeasuredTimeMs();
                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(dateTimePrevious);
                if (cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) {
                    holder.separator.setVisibility(View.GONE);
                } else {
                    holder.separator.setVisibility(View.VISIBLE);
                }
            } else {
                holder.separator.setVisibility(View.GONE);
            }
        }

        // Only a device alarm value of exactly 6 shows the warning icon.
        if (((EcgMeasurementInfoListActivity.EcgItemData) items.get(position)).getData().getDeviceAlarm() == 6) {
            holder.warningIcon.setVisibility(View.VISIBLE);
        } else {
            holder.warningIcon.setVisibility(View.GONE);
        }

        // This one result code drives both the icon and the symptom labels below.
        int resultType = ((EcgMeasurementInfoListActivity.EcgItemData) items.get(position)).getData().getDetermination2();

        int resId = EcgUtil.iconMap.get(resultType);
        holder.iconImage.setBackgroundResource(resId);

        // The entries are string resource ids, and at most the first three are shown. When there
        // is no entry, or the array is empty, the symptom views are cleared.
        Integer[] symptoms = EcgUtil.determinationStringMap.get(resultType);

        if ((symptoms != null) && (symptoms.length > 0)) {
            // With one label both dividers are hidden, with two only the first divider shows, and
            // with three or more both show and a fourth label is dropped.
            if (symptoms.length == 1) {
                holder.symptomText1.setText(symptoms[0]);
                holder.divider1.setVisibility(View.GONE);
                holder.symptomText2.setVisibility(View.GONE);
                holder.divider2.setVisibility(View.GONE);
                holder.symptomText3.setVisibility(View.GONE);
            } else if (symptoms.length == 2) {
                holder.symptomText1.setText(symptoms[0]);
                holder.divider1.setVisibility(View.VISIBLE);
                holder.symptomText2.setText(symptoms[1]);
                holder.symptomText2.setVisibility(View.VISIBLE);
                holder.divider2.setVisibility(View.GONE);
                holder.symptomText3.setVisibility(View.GONE);
            } else {
                holder.symptomText1.setText(symptoms[0]);
                holder.divider1.setVisibility(View.VISIBLE);
                holder.symptomText2.setText(symptoms[1]);
                holder.symptomText2.setVisibility(View.VISIBLE);
                holder.divider2.setVisibility(View.VISIBLE);
                holder.symptomText3.setText(symptoms[2]);
                holder.symptomText3.setVisibility(View.VISIBLE);
            }
        } else {
            holder.symptomText1.setText("");
            holder.divider1.setVisibility(View.GONE);
            holder.symptomText2.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
            holder.symptomText3.setVisibility(View.GONE);
        }

        // Integer.MIN_VALUE marks a missing heart rate, which is shown as "-".
        if (((EcgMeasurementInfoListActivity.EcgItemData) items.get(position)).getData().getHeartRate() != Integer.MIN_VALUE) {
            holder.valueText.setText(String.valueOf(((EcgMeasurementInfoListActivity.EcgItemData) items.get(position)).getData().getHeartRate()));
        } else {
            holder.valueText.setText("-");
        }

        // The position is captured at bind time, so the callback gets the position this row was
        // bound with.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Recorded before inflating so that getParentGroup can return it later.
        parentGroup = parent;
        View view = inflater.inflate(R.layout.layout_ecg_listitem, parent, false);
        return new ResultViewHolder(view);
    }

    /**
     * Single choice: the target is set and every other entry is cleared. A position out of range
     * clears all entries.
     */
    public void selectItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            if (i == position) {
                ((EcgMeasurementInfoListActivity.EcgItemData) items.get(i)).setSelected(true);
            } else{
                ((EcgMeasurementInfoListActivity.EcgItemData) items.get(i)).setSelected(false);
            }
        }
    }

    public void setItemClickListener(onItemClickLister listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ResultViewHolder) holder, position);
    }

    public interface onItemClickLister {
        void onItemClick(View v, int pos);
    }

    public void setItems(ArrayList items) {
        // Only swaps the reference; the caller must notify the adapter for the rows to change.
        this.items = items;
    }

    /**
     * Holds the row's subviews, looked up once per inflated layout so that binding needs no
     * findViewById calls.
     */
    public static class ResultViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout monthHeader;
        private TextView monthText;
        private ConstraintLayout itemLayout;
        private TextView dayText;
        private TextView weekdayText;
        private TextView timeText;
        private CheckBox checkBox;
        private ImageView warningIcon;
        private TextView symptomText1;
        private TextView symptomText2;
        private TextView symptomText3;
        private View divider1;
        private View divider2;
        private View divider3;
        private View separator;
        private TextView valueText;
        private ImageView iconImage;

        public ResultViewHolder(View itemView) {
            super(itemView);
            monthHeader = (ConstraintLayout) itemView.findViewById(R.id.month_header);
            monthText = (TextView) itemView.findViewById(R.id.month_text);
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.item_layout);
            dayText = (TextView) itemView.findViewById(R.id.day_text);
            weekdayText = (TextView) itemView.findViewById(R.id.weekday_text);
            timeText = (TextView) itemView.findViewById(R.id.time_text);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_check);
            warningIcon = (ImageView) itemView.findViewById(R.id.warning_icon);
            iconImage = (ImageView) itemView.findViewById(R.id.icon_image);
            symptomText1 = (TextView) itemView.findViewById(R.id.symptom_text1);
            divider1 = itemView.findViewById(R.id.divider1);
            symptomText2 = (TextView) itemView.findViewById(R.id.symptom_text2);
            divider2 = itemView.findViewById(R.id.divider2);
            symptomText3 = (TextView) itemView.findViewById(R.id.symptom_text3);
            valueText = (TextView) itemView.findViewById(R.id.value_text);
            divider3 = itemView.findViewById(R.id.divider3);
            separator = itemView.findViewById(R.id.separator);
        }
    }
}
