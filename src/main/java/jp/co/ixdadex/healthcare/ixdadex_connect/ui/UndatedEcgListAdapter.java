/*
 * Turns rows of a vital-data cursor into one list row per undated ECG measurement and shows them
 * in a RecyclerView. The constructor runs loadModels once. It groups adjacent rows that share
 * device id, serial id, user id, sequence number and start date into a CorrectedEcgDataModel once
 * both the determination and the measured value have been seen. bindItemView fills each reused
 * UndatedEcgViewHolder from its model. A tap builds a full EcgData through createEcgData and hands
 * it to the listener from setOnItemClickListener, which must be set before any row is tapped.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;

/**
 * @brief Adapter listing undated ECG data
 */
public class UndatedEcgListAdapter extends RecyclerView.Adapter<UndatedEcgListAdapter.UndatedEcgViewHolder> {
    /**
     * Holds CorrectedEcgDataModel instances in cursor order; only loadModels fills it, so it stays
     * empty when the cursor is null.
     */
    private ArrayList models = new ArrayList();
    /**
     * Used to reach the layout inflater and passed to EcgUtil when a model builds its EcgData.
     */
    private Activity activity;

    /**
     * Receives the EcgData built when a row is tapped; set through setOnItemClickListener.
     */
    private onItemClickLister itemClickListener;

    /**
     * A null cursor gives an empty adapter, which UndatedListActivity uses to clear the rows
     * before reloading.
     */
    public UndatedEcgListAdapter(Activity activity, Cursor cursor) {
        this.activity = activity;
        loadModels(cursor);
    }

    /**
     * One complete measurement: the five identifying fields plus the determination (ecgType) and
     * the measured value. It is an inner class so createEcgData can use the adapter's activity.
     */
    public class CorrectedEcgDataModel {
        private int deviceId;
        private String deviceSerialId;
        private int userId;
        private int sequenceNumber;
        private long startDate;
        private long ecgType;
        private long measuredValue;

        public CorrectedEcgDataModel (int deviceId, String deviceSerialId, int userId,
                 int sequenceNumber, long startDate, long ecgType, long measuredValue) {
            this.deviceId = deviceId;
            this.deviceSerialId = deviceSerialId;
            this.userId = userId;
            this.sequenceNumber = sequenceNumber;
            this.startDate = startDate;
            this.ecgType = ecgType;
            this.measuredValue = measuredValue;
        }

        /**
         * Only the identifying fields and EcgUtil.ecgVitalTypes are passed; ecgType and
         * measuredValue serve the list row alone, and the EcgData is filled from the list EcgUtil
         * returns. This runs on every tap, so each tap builds a new object.
         */
        public EcgData createEcgData () {
            ArrayList vatalDataList = EcgUtil.getVitalParseDataList(activity, deviceId, deviceSerialId, userId, sequenceNumber, startDate, EcgUtil.ecgVitalTypes);
            EcgData ecgData = new EcgData();
            ecgData.applyVitalData(vatalDataList);
            return ecgData;
        }
    }

    /**
     * Each row carries one vital value; -1, or null for the serial id, marks a field not yet seen,
     * so a real value of -1 counts as missing. Example: rows (key K, VITAL_4115_TIMEDIV, 2) then
     * (key K, VITAL_4143_TIMEDIV, 70) yield one model with ecgType 2 and measuredValue 70. The
     * cursor is moved here but not closed.
     */
    private void loadModels(Cursor cursor) {
        if (cursor == null) {
            return;
        }

        int deviceId = -1;
        String deviceSerialId = null;
        int userId = -1;
        int sequenceNumber = -1;
        long startDate = -1;

        long ecgType = -1;
        long measuredValue = -1;
        // One measurement spans several rows; values are collected until the record is complete
        for (boolean cursorStep = cursor.moveToFirst(); cursorStep; cursorStep = cursor.moveToNext()) {
            int tempDeviceId = cursor.getInt(cursor.getColumnIndex("DEVICE_ID"));
            String tempDeviceSerialId = cursor.getString(cursor.getColumnIndex("DEVICE_SERIAL_ID"));
            int tempUserId = cursor.getInt(cursor.getColumnIndex("DEVICE_USER_ID"));
            int tempSequenceNumber = cursor.getInt(cursor.getColumnIndex("SEQUENCE_NUMBER"));
            long tempStartDate = cursor.getLong(cursor.getColumnIndex("START_DATE_LOCAL"));
            // A new key starts a new record and discards any half-collected determination or
            // value, so both vital rows of one measurement must be adjacent in the cursor.
            if (tempDeviceId != deviceId ||
                    !TextUtils.equals(tempDeviceSerialId, deviceSerialId) ||
                    tempUserId != userId ||
                    tempStartDate != startDate ||
                    tempSequenceNumber != sequenceNumber) {
                deviceId = tempDeviceId;
                deviceSerialId = tempDeviceSerialId;
                userId = tempUserId;
                sequenceNumber = tempSequenceNumber;
                startDate = tempStartDate;
                ecgType = -1;
                measuredValue = -1;
            }
            String vitalTypeStr = cursor.getString(cursor.getColumnIndex("INDEX_ID"));
            // INDEX_ID is read as VITAL_ followed by a number and an optional _TIMEDIV suffix; for
            // example VITAL_4143_TIMEDIV becomes 4143, and any other non-numeric remainder makes
            // parseInt throw.
            int vitalType = Integer.parseInt(vitalTypeStr.replace("VITAL_", "").replace("_TIMEDIV", ""));
            // 4115: ECG determination, 4143: measured value
            switch (vitalType) {
            case 4115: {
                ecgType = cursor.getInt(cursor.getColumnIndex("DATA_VALUE"));
                break;
            }
            case 4143: {
                measuredValue = cursor.getInt(cursor.getColumnIndex("DATA_VALUE"));
                break;
            }
            // Other vital types add no value, but their row still set the key above.
            default:
                break;
            }
            // An empty serial id also blocks completion, so rows without one never produce a
            // model.
            if (deviceId != -1 &&
                    !TextUtils.isEmpty(deviceSerialId) &&
                    userId != -1 &&
                    sequenceNumber != -1 &&
                    startDate != -1 &&
                    ecgType != -1 &&
                    measuredValue != -1) {
                CorrectedEcgDataModel correctedEcgDataModel = new CorrectedEcgDataModel(deviceId, deviceSerialId, userId, sequenceNumber, startDate, ecgType, measuredValue);
                models.add(correctedEcgDataModel);
                // The key is reset too, so a later row with the same key opens a fresh record
                // instead of producing a duplicate from a single new value.
                deviceId = -1;
                deviceSerialId = null;
                userId = -1;
                sequenceNumber = -1;
                startDate = -1;
                ecgType = -1;
                measuredValue = -1;
            }
        }
    }


    @Override
    public int getItemCount() {
        int count = 0;
        if (models != null) {
            count = models.size();
        }
        return count;
    }

    @Override
    public void onBindViewHolder (UndatedEcgViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    @Override
    public UndatedEcgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        LayoutInflater l = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = l.inflate(R.layout.ecg_undated_item_layout, parent, false);
        UndatedEcgViewHolder UndatedEcgViewHolder = new UndatedEcgViewHolder(view);
        return UndatedEcgViewHolder;
    }

    public void bindItemView(UndatedEcgViewHolder holder, int position) {
        CorrectedEcgDataModel model = (CorrectedEcgDataModel) models.get(position);
        // Rows in this list have no date, so placeholders are shown.
        holder.getDateText().setText("--");
        holder.getTimeText().setText("--:--");

        int determination = (int) model.ecgType;

        // The same determination code selects both the icon and the label strings from EcgUtil.
        Integer imageId = EcgUtil.iconMap.get(determination);
        holder.getIconImage().setBackgroundResource(imageId);

        // Up to three string resources describe the determination, and entries past the third are
        // ignored. Each branch sets the visibility of every optional view because holders are
        // reused and may still show a previous row's layout.
        Integer[] stringIds = EcgUtil.determinationStringMap.get(determination);
        if (stringIds != null && stringIds.length > 0) {
            if (stringIds.length == 1) {
                holder.getFirstValueText().setText(stringIds[0]);

                holder.getFirstSeparator().setVisibility(View.GONE);
                holder.getSecondValueText().setVisibility(View.GONE);
                holder.getSecondSeparator().setVisibility(View.GONE);
                holder.getThirdValueText().setVisibility(View.GONE);

            } else if (stringIds.length == 2) {
                holder.getFirstValueText().setText(stringIds[0]);
                holder.getFirstSeparator().setVisibility(View.VISIBLE);
                holder.getSecondValueText().setText(stringIds[1]);
                holder.getSecondValueText().setVisibility(View.VISIBLE);

                holder.getSecondSeparator().setVisibility(View.GONE);
                holder.getThirdValueText().setVisibility(View.GONE);

            } else {
                holder.getFirstValueText().setText(stringIds[0]);
                holder.getFirstSeparator().setVisibility(View.VISIBLE);
                holder.getSecondValueText().setText(stringIds[1]);
                holder.getSecondValueText().setVisibility(View.VISIBLE);
                holder.getSecondSeparator().setVisibility(View.VISIBLE);
                holder.getThirdValueText().setText(stringIds[2]);
                holder.getThirdValueText().setVisibility(View.VISIBLE);
            }
        }

        // A stored Integer.MIN_VALUE is shown as a dash instead of the number.
        if (model.measuredValue == Integer.MIN_VALUE) {
            holder.getValueText().setText("-");
        } else {
            holder.getValueText().setText(String.valueOf(model.measuredValue));
        }

        // A new listener is attached on each bind and replaces the one from the row this holder
        // showed before, so a tap always uses the current model.
        holder.getContainerLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, model.createEcgData());
            }
        });
    }

    /**
     * Implemented by UndatedListActivity, which opens the detail screen for the tapped
     * measurement.
     */
    public interface onItemClickLister {
        void onItemClick(View view, EcgData ecgData);
    }

    public void setOnItemClickListener(onItemClickLister listener) {
        itemClickListener = listener;
    }

    /**
     * Looks up the row's child views once at creation so binding does not search the view tree
     * each time.
     */
    public static class UndatedEcgViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout containerLayout;
        private TextView dateText;
        private TextView timeText;
        private ImageView iconImage;
        private TextView firstValueText;
        private View firstSeparator;
        private TextView secondValueText;
        private View secondSeparator;
        private TextView thirdValueText;
        private TextView valueText;

        public UndatedEcgViewHolder(View view) {
            super(view);
            containerLayout = (ConstraintLayout) view.findViewById(2131363172);
            dateText = (TextView) view.findViewById(2131363048);
            timeText = (TextView) view.findViewById(2131363059);
            iconImage = (ImageView) view.findViewById(2131361927);
            firstValueText = (TextView) view.findViewById(2131363051);
            firstSeparator = view.findViewById(2131362733);
            secondValueText = (TextView) view.findViewById(2131363057);
            secondSeparator = view.findViewById(2131363657);
            thirdValueText = (TextView) view.findViewById(2131363058);
            valueText = (TextView) view.findViewById(2131363042);
        }

        ImageView getIconImage() {
            return iconImage;
        }

        TextView getValueText() {
            return valueText;
        }

        TextView getDateText() {
            return dateText;
        }

        TextView getFirstValueText() {
            return firstValueText;
        }

        View getFirstSeparator() {
            return firstSeparator;
        }

        ConstraintLayout getContainerLayout() {
            return containerLayout;
        }

        TextView getSecondValueText() {
            return secondValueText;
        }

        View getSecondSeparator() {
            return secondSeparator;
        }

        TextView getThirdValueText() {
            return thirdValueText;
        }

        TextView getTimeText() {
            return timeText;
        }
    }

}
