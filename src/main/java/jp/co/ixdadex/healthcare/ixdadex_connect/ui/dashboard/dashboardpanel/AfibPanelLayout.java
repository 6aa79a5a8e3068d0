/*
 * A dashboard LinearLayout showing the latest qualifying index-35 result, the opacity of a detail
 * view, and a seven-day row of result icons with weekday labels. populateView clears old children,
 * inflates panel_afib into a FrameLayout and calls bindAfibPanel. That method runs three
 * VitalDataManager searches: 35/38 records, index-1 records, and a seven-day 35/38 window. The
 * frame is added only when bindAfibPanel returns true, and that result is stored in afibVisible.
 * updateBackground reads afibVisible and inflatedView, so it shows the current state only after
 * populateView has run.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The type Afib panel layout.
 */
public class AfibPanelLayout extends LinearLayout {

    private static final String logTag = DebugLog.describeClass(AfibPanelLayout.class);

    /**
     * The result of the last bindAfibPanel call. updateBackground chooses its drawables from it.
     */
    private boolean afibVisible;
    /**
     * The FrameLayout filled by the last populateView call, or null before the first call.
     */
    private View inflatedView;
    /**
     * The layout listener added during the last bind, kept so populateView can remove it and drop
     * it before binding again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener afibLayoutListener;

    /**
     * Instantiates a new Afib panel layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public AfibPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true when the panel should be added. It returns false when no record qualifies and
     * hasEquipmentOfType2 is false, and also when the index-1 search is empty. In the second case
     * the result text has already been set. An index-35 record qualifies unless its equipment has
     * afib type 3. For afib type 1, the first index-38 record from the same measurement decides:
     * it qualifies only with value 1, and when no such record exists the index-35 record
     * qualifies. Unknown equipment qualifies.
     */
    private boolean bindAfibPanel(View parent) {
        Condition condition = new Condition(2);
        ArrayList<DeviceInfo> deviceList = new ArrayList<>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setIndexList(new int[]{35, 38});
        deviceList.add(deviceInfo);
        condition.setDeviceList(deviceList);
        ArrayList<VitalData> vitalDataList = VitalDataManager.getInstance(getContext()).search(condition).getVitalData();
        ArrayList<VitalData> vitalDataListNew = new ArrayList<>();

        // Keep the first index 35 record that qualifies
        for (VitalData data : vitalDataList) {
            if (data.getIndexCode() == 35) {
                EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(data.getEquipmentId());
                boolean isFirstEcgGraphScreenFlag = true;
                if (equipmentInfo != null && equipmentInfo.getAfibType() == 1) {
                    for (VitalData vitalData : vitalDataList) {
                        // Find the matching index 38 record
                        if (vitalData.getIndexCode() == 38 && data.isSameMeasurement(vitalData)) {
                            isFirstEcgGraphScreenFlag = false;
                            if (vitalData.getValue() == 1L) {
                                isFirstEcgGraphScreenFlag = true;
                            }
                            break;
                        }
                    }
                }
                if (equipmentInfo != null && equipmentInfo.getAfibType() == 3) {
                    isFirstEcgGraphScreenFlag = false;
                }
                if (isFirstEcgGraphScreenFlag) {
                    vitalDataListNew.add(data);
                    break;
                }
            }
        }

        // Even with no result, the panel is still shown as a no-data layout, returning true, when
        // the type-2 equipment check passes.
        if (vitalDataListNew.isEmpty()) {
            if (Utility.hasEquipmentOfType2(getContext(), 2)) {
                parent.findViewById(R.id.layout_panel).setVisibility(View.GONE);
                parent.findViewById(R.id.layout_no_data_afib_panel).setVisibility(View.VISIBLE);
                setContentDescription(getContext().getString(R.string.IDS_HRM_OPT_KEY_ARRHYTHMIA) + " , " + getContext().getString(R.string.IDS_WEL_NODATA));
                return true;
            }
            return false;
        }
        VitalData vitalData = vitalDataListNew.get(0);
        TextView textView = parent.findViewById(R.id.textview_result_value_afib);
        // Only value 1 shows the extra layout and the retest text. Every other value shows the
        // "no" text and hides that layout.
        if (vitalData.getValue() == 1) {
            parent.findViewById(R.id.layout_etc_value).setVisibility(View.VISIBLE);
            textView.setText(R.string.IDS_WEL_POS_RETEST);
        } else {
            parent.findViewById(R.id.layout_etc_value).setVisibility(View.GONE);
            textView.setText(R.string.IDS_HRM_TXT_NO);
        }
        // mwidth is the text's unwrapped width. On each global layout pass, the listener shows the
        // hcrtext layout when the view is narrower than that width. For example, a 120 px view
        // with 150 px of text shows it.
        int mwidth = (int) Layout.getDesiredWidth(textView.getText(), textView.getPaint());
        afibLayoutListener = () -> {
            int w = textView.getWidth();
            if (w < mwidth) {
                parent.findViewById(R.id.layout_etc_value_hcrtext).setVisibility(View.VISIBLE);
            } else {
                parent.findViewById(R.id.layout_etc_value_hcrtext).setVisibility(View.GONE);
            }
        };
        textView.getViewTreeObserver().addOnGlobalLayoutListener(afibLayoutListener);

        // The content description is a single ideographic space, which replaces the description
        // set on the no-data path.
        setContentDescription("　");

        Condition emConditionFlag = new Condition(1);
        ArrayList<DeviceInfo> deviceListFlagNew = new ArrayList<>();
        DeviceInfo deviceInfoNew = new DeviceInfo();
        deviceInfoNew.setIndexList(new int[]{1});
        deviceListFlagNew.add(deviceInfoNew);
        emConditionFlag.setDeviceList(deviceListFlagNew);
        // Only the first record returned by this search is compared with the displayed result.
        ArrayList<VitalData> vitalDataListFlag = VitalDataManager.getInstance(getContext()).search(emConditionFlag).getVitalData();
        if (vitalDataListFlag.isEmpty()) {
            return false;
        }
        VitalData emVitalData = vitalDataListFlag.get(0);
        // Full opacity requires both the same measurement and a registered equipment entry whose
        // equipment id, serial and user number all equal the record's. Every other case uses 0.3.
        if (vitalData.isSameMeasurement(emVitalData)) {
            boolean isMach = false;
            ArrayList<EquipmentSettingData> equipmentInfoArray = Utility.getRegisteredEquipmentSettings(getContext());
            if (equipmentInfoArray != null) {
                for (EquipmentSettingData equipmentInfo : equipmentInfoArray) {
                    if (equipmentInfo.getEquipmentId() == vitalData.getEquipmentId() &&
                            equipmentInfo.getSerialId().equals(vitalData.getSerialId()) &&
                            equipmentInfo.getUserNumber() == vitalData.getUserNumber()) {
                        isMach = true;
                        break;
                    }
                }
            }
            if (isMach) {
                parent.findViewById(R.id.lukShowDetailView).setAlpha((float) 1.0);
            } else {
                parent.findViewById(R.id.lukShowDetailView).setAlpha((float) 0.3);
            }
        } else {
            parent.findViewById(R.id.lukShowDetailView).setAlpha((float) 0.3);
        }

        // Query the seven days ending with the day of the latest index 1 record
        Condition conditionIcon = new Condition(2);
        ArrayList<DeviceInfo> iconDeviceList = new ArrayList<>();
        DeviceInfo iconDeviceInfo = new DeviceInfo();
        iconDeviceInfo.setIndexList(new int[]{35, 38});
        iconDeviceList.add(iconDeviceInfo);
        conditionIcon.setDeviceList(iconDeviceList);
        // The window starts at local midnight six days before the index-1 record's day. If that
        // record is on day D at 15:30, the window starts at 00:00 on day D-6.
        Calendar windowStart = Calendar.getInstance();
        windowStart.setTimeInMillis(emVitalData.getMeasureTime());
        windowStart.add(Calendar.DAY_OF_MONTH, -6);
        windowStart.set(Calendar.HOUR_OF_DAY, 0);
        windowStart.set(Calendar.MINUTE, 0);
        windowStart.set(Calendar.SECOND, 0);
        windowStart.set(Calendar.MILLISECOND, 0);
        long start = windowStart.getTimeInMillis();
        DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        sdf.setTimeZone(windowStart.getTimeZone());
        // The search takes times as numbers written yyyyMMddHHmmss. The formatter uses the
        // calendar's time zone so the digits match the local midnight.
        long startTimeLong = Utility.parseLongSafe(sdf.format(windowStart.getTime()));
        conditionIcon.setStartTime(startTimeLong);
        Calendar windowEnd = Calendar.getInstance();
        windowEnd.setTimeInMillis(start);
        // The end is the start plus seven calendar days, which is 00:00 on day D+1.
        windowEnd.add(Calendar.DAY_OF_MONTH, 7);
        DateFormat endSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        endSdf.setTimeZone(windowEnd.getTimeZone());
        long endTimeLong = Utility.parseLongSafe(endSdf.format(windowEnd.getTime()));
        conditionIcon.setEndTime(endTimeLong);
        ArrayList<VitalData> vitalDataListIcon = VitalDataManager.getInstance(getContext()).search(conditionIcon).getVitalData();

        // Applies the same qualification rule as the first loop, but keeps every qualifying
        // index-35 record instead of stopping at the first.
        ArrayList<VitalData> vitalDataListIconNew = new ArrayList<>();
        for (VitalData data : vitalDataListIcon) {
            if (data.getIndexCode() == 35) {
                EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(data.getEquipmentId());
                boolean isFirstEcgGraphScreenFlag = true;
                if (equipmentInfo != null && equipmentInfo.getAfibType() == 1) {
                    for (VitalData resultData : vitalDataListIcon) {
                        // Find the matching index 38 record
                        if (resultData.getIndexCode() == 38 && data.isSameMeasurement(resultData)) {
                            isFirstEcgGraphScreenFlag = false;
                            if (resultData.getValue() == 1L) {
                                isFirstEcgGraphScreenFlag = true;
                            }
                            break;
                        }
                    }
                }
                if (equipmentInfo != null && equipmentInfo.getAfibType() == 3) {
                    isFirstEcgGraphScreenFlag = false;
                }
                if (isFirstEcgGraphScreenFlag) {
                    vitalDataListIconNew.add(data);
                }
            }
        }

        int[] image_view_icons = new int[]{R.id.icon_last_day_0, R.id.icon_last_day_1, R.id.icon_last_day_2, R.id.icon_last_day_3, R.id.icon_last_day_4, R.id.icon_last_day_5, R.id.icon_last_day_6};
        int[] text_view_icons = new int[]{R.id.icon_text_last_day_0, R.id.icon_text_last_day_1, R.id.icon_text_last_day_2, R.id.icon_text_last_day_3, R.id.icon_text_last_day_4, R.id.icon_text_last_day_5, R.id.icon_text_last_day_6};
        // tabs[i] is the exclusive end of day i, from the oldest day 0 to the newest day 6.
        // Calendar.add keeps midnight even on days whose length differs from 24 hours.
        long[] tabs = new long[7];
        Calendar dayEnd = Calendar.getInstance();
        dayEnd.setTimeInMillis(start);
        for (int i = 0; i < 7; i++) {
            dayEnd.add(Calendar.DAY_OF_MONTH, 1);
            tabs[i] = dayEnd.getTimeInMillis();
        }
        // Each day covers the range [start, tabs[i]). An icon with no record in its day becomes
        // INVISIBLE, not GONE, so the seven slots keep their places.
        for (int i = 0; i < 7; i++) {
            long end = tabs[i];
            ImageView iv = parent.findViewById(image_view_icons[i]);
            boolean isRes = false;
            // Any record inside the day shows the icon. A value of 1 (positive, as the main result
            // shows it) sets the caution image and stops the search. Other values set normal but
            // the search continues, so a value-1 record on the same day always wins.
            for (VitalData lastDayData : vitalDataListIconNew) {
                if (lastDayData.getMeasureTime() >= start && lastDayData.getMeasureTime() < end) {
                    isRes = true;
                    if (lastDayData.getValue() == 1) {
                        iv.setImageResource(R.drawable.point_pishue_caution);
                        break;
                    } else {
                        iv.setImageResource(R.drawable.point_pishue_normal);
                    }
                }
            }
            if (isRes) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
            // Weekday label
            TextView tv = parent.findViewById(text_view_icons[i]);
            Calendar dayStart = Calendar.getInstance();
            dayStart.setTimeInMillis(start);
            String weekdayLabel;
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and this value is the key into the
            // Vietnamese and Chinese name maps. Every other language uses
            // DateUtil.getWeekdayAbbrev.
            int dayOfWeek = dayStart.get(Calendar.DAY_OF_WEEK);
            Locale locale = Locale.getDefault();
            if (locale.getLanguage().equals("vi")) {
                weekdayLabel = (String) DateUtil.vietnameseWeekdayNames.get(dayOfWeek);
            } else if (locale.getLanguage().equals("zh")) {
                weekdayLabel = (String) DateUtil.chineseWeekdayNames.get(dayOfWeek);
            } else {
                weekdayLabel = DateUtil.getWeekdayAbbrev(locale, dayOfWeek);
            }
            tv.setText(weekdayLabel);
            UIUtil.applyFontStyle(tv, UIUtil.Weight.Regular, R.dimen.font_8, R.dimen.font_10);
            // Moves start to the next day's midnight for the next pass and for the next label.
            start = end;
        }
        return true;
    }

    /**
     * Populate view.
     *
     * @param parent the parent
     */
    public void populateView(View parent) {
        // The stored listener is removed from this view's tree observer and cleared before a new
        // bind creates another one.
        if (afibLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(afibLayoutListener);
            afibLayoutListener = null;
        }
        // Removing the old children ensures that at most one frame is present after each call.
        if (getChildCount() > 0)
            this.removeAllViews();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        FrameLayout frameLayout = new FrameLayout(getContext());
        // inflate with a non-null root attaches the layout to frameLayout and returns that root,
        // so inflatedView is the FrameLayout itself.
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.panel_afib, frameLayout);
        afibVisible = bindAfibPanel(inflatedView);
        // When the bind returns false, the frame is never added, and the panel stays empty with
        // the disabled background.
        if (afibVisible) {
            layoutParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.dp4);
            this.addView(frameLayout, layoutParams);
        }
        updateBackground(parent);
    }

    /**
     * Update background.
     *
     * @param parent the parent
     */
    public void updateBackground(View parent) {
        // Three states are possible. A visible panel gets the init_2 background, and its frame
        // gets either the sub background or the disabled background, depending on
        // Utility.isPanelEnabled. A hidden panel gets the disabled background, and its frame is
        // left unchanged.
        if (afibVisible) {
            parent.setBackgroundResource(R.drawable.bg_dashboard_panel_measure_init_2);
            if (inflatedView != null) {
                if (Utility.isPanelEnabled()) {
                    inflatedView.setBackgroundResource(R.drawable.bg_dashboard_panel_sub_measure_init_2);
                } else {
                    inflatedView.setBackgroundResource(R.drawable.bg_dashboard_panel_measure_init_2_disabled);
                }
            }
        } else {
            parent.setBackgroundResource(R.drawable.bg_dashboard_panel_measure_init_2_disabled);
        }
    }

    /**
     * Sets on afib panel click listener.
     *
     * @param listener the listener
     */
    public void setOnAfibPanelClickListener(final OnAfibPanelClickListener listener) {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is disabled briefly before the callback runs.
                Utility.disableViewTemporarily(v);
                listener.onPanelClick();
            }
        });
    }

    /**
     * The interface On afib panel click listener.
     */
    // Define custom interface for event callback
    public interface OnAfibPanelClickListener {
        /**
         * On panel click.
         */
        void onPanelClick();
    }
}
