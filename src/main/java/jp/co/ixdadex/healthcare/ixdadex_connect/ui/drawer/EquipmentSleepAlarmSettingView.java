package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CustomTimePickerDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * This class used Prefrences setting for the the Equipment Sleep Alarm setting.<br>
 * 活動量計アラーム設定画面の表示を制御する。
 * <br>
 *  The Operation class for the Equipment Alarm setup.<br>
 *
 */
public class EquipmentSleepAlarmSettingView extends DrawerEquipmentSettingBaseView {

    // --------------------------------------------------------------------
    // member variables
    // --------------------------------------------------------------------

    /**
     * (Debug) TAG name
     */
    private static final String TAG = DebugLog.describeClass(EquipmentSleepAlarmSettingView.class);

    /**
     * Setting Kind
     */
    private int settingKind;

    /**
     * Sleep data septting item list
     */
    private ArrayList <Integer> settingItemList = new ArrayList<>();

    /**
     * 活動量計アラーム On/Off設定
     */
    private boolean alarmEnabled;

    /**
     * アラーム 時刻(時)
     */
    private int alarmHour;

    /**
     * アラーム 時刻(分)
     */
    private int alarmMinute;

    /**
     * 曜日選択設定
     */
    private int alarmDayFlags;

    /**
     * アラーム曜日選択ビットモード
     */
    private int dayBitMode;

    // --------------------------------------------------------------------
    // methods
    // --------------------------------------------------------------------
    /**
     * Methods to set the alarm time. <br>
     * アラーム時刻設定
     * @param hourOfDay hour
     * @param minute minute
     * @return time string
     */
    private String formatTime(int hourOfDay, int minute) {
        // get Date object
        Calendar calendar = Calendar.getInstance();

        // The device's 12/24-hour setting picks the format, for example 19:30 or 7:30 PM for (19,
        // 30). Only hour and minute matter; the date part is today's.
        DateFormat dateFormat = android.text.format.DateFormat.getTimeFormat(IxdadexConnectApplication.d());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        Date date = calendar.getTime();
        return dateFormat.format(date);
    }

    /**
     * Methods to create a new fragment class.<br>
     * The fragment to be created has the setting list and the equipment id as arguments.<br>
     * 新しいフラグメントクラス生成するメソッド<br>
     * @param settingList  The sleep data setting array.<br>
     *                     睡眠量データ設定値配列
     * @param eqDataKind   EQ model code.<br>
     *                     EQモデルコード
     * @return the new fragment
     */
    public static EquipmentSleepAlarmSettingView newInstance(final ArrayList<Integer> settingList, final int eqDataKind) {
        EquipmentSleepAlarmSettingView f = new EquipmentSleepAlarmSettingView();
        // Supply setting input as an argument.
        // 値設定のためのパラメータを引数に設定
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreateView.
        args.putIntegerArrayList("SLEEP_SETTING_ITEM_LIST_KEY", settingList);
        args.putInt("EQUIPMENT_ID_KEY", eqDataKind);
        f.setArguments(args);
        return f;
    }

    /**
     * Methods to update a view containing day button<br>
     * The order of dates changes according to the bit mode.<br>
     * 曜日ボタンが含まれるViewの更新を行う。<br>
     * ビットモードに応じて、曜日の並び順が変わる。
     * @param rootView root view instance<br>ルートとなるViewのインスタンス
     * @param bitMode  Bit mode<br> ビットモード
     */
    private void setDayLabels(View rootView, int bitMode) {
        // Day
        // 曜日
        int[] days = {
                R.string.msg0000812,    // Sun
                R.string.msg0000836,    // Mon
                R.string.msg0000837,    // Tue
                R.string.msg0000838,    // Wed
                R.string.msg0000839,    // Thu
                R.string.msg0000840,    // Fri
                R.string.msg0000813,    // Sat
        };

        // Mode 1 labels start with Saturday so that, in both modes, Saturday is bit 0x01 and
        // Sunday to Friday are 0x02 to 0x40. In mode 1, box i is labelled setDays[i] and carries
        // bit (1 << i). In mode 2, boxes 1-6 (Sunday to Friday) carry (2 << i) and box 7
        // (Saturday) carries 0x01.
        int[] setDays = {
                R.string.msg0000813,    // Sat
                R.string.msg0000812,    // Sun
                R.string.msg0000836,    // Mon
                R.string.msg0000837,    // Tue
                R.string.msg0000838,    // Wed
                R.string.msg0000839,    // Thu
                R.string.msg0000840,    // Fri
        };

        int[] days1_7 = {
                R.id.alarmDay1,
                R.id.alarmDay2,
                R.id.alarmDay3,
                R.id.alarmDay4,
                R.id.alarmDay5,
                R.id.alarmDay6,
                R.id.alarmDay7,
        };

        // Day Layout Change
        // 曜日のレイアウト変更
        if (bitMode == 1) {
            days = setDays;
        }

        int count = 0;
        for (count = 0; count < days1_7.length; count++) {
            String str = this.getResources().getString(days[count]);
            TextView textView = (TextView) rootView.findViewById(days1_7[count]);
            if (textView != null) {
                textView.setText(str);
            }
        }
    }

    /**
     * Alarm detailed setting UI is visibled or not.<br>
     * アラーム詳細設定UI表示非表示制御
     * @param rootView root view instance
     * @param isVisible whether the detail settings are shown
     */
    private void setDetailVisible(View rootView, boolean isVisible) {
        // alarmEnabled follows the visibility of the detail area, so showing or hiding the area
        // also changes the enabled state.
        LinearLayout linear = (LinearLayout) rootView.findViewById(R.id.sleepAlarmDetailSetting);
        linear.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        alarmEnabled = isVisible;
    }

    /**
     * Setting the day of week<br>
     * 曜日の設定
     * @param rootView root view instance
     * @param alarmDayFlags day of week bit flags
     */
    private void updateDayCheckBoxes(View rootView, int alarmDayFlags) {
        // 日曜 - 土曜
        final int[] alarmDay = {
                R.id.checkBoxAlarm1,
                R.id.checkBoxAlarm2,
                R.id.checkBoxAlarm3,
                R.id.checkBoxAlarm4,
                R.id.checkBoxAlarm5,
                R.id.checkBoxAlarm6,
                R.id.checkBoxAlarm7,
        };
        int count = 0;

        CheckBox checkBox = null;

        for (count=0; count < alarmDay.length; count++) {
            checkBox = (CheckBox) rootView.findViewById(alarmDay[count]);

            int maskFlag = 0;

            // The mapping here must match collectDayFlags and AlarmDayClickListener. Example for
            // the second box: mode 1 reads bit 0x02 (labelled Sunday), mode 2 reads bit 0x04
            // (labelled Monday).
            if (dayBitMode == 1) {
                // Any nonzero result means that box's day bit is set; bits outside the seven day
                // bits are ignored.
                maskFlag = (1 << count) & alarmDayFlags;
            } else {
                if (count == (alarmDay.length - 1)) {
                    // Saturday
                    // 土曜日ビット
                    maskFlag = alarmDayFlags & 0x1;
                } else {
                    // Sunday - Friday bit Initialize
                    // 日曜 ～ 金曜 ビット
                    maskFlag = (2 << count) & alarmDayFlags;
                }
            }

            // Every box is set explicitly, so boxes whose bit is clear are unchecked even if they
            // were checked before.
            if(maskFlag != 0){
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * After displayed Timepicker, the value to be stored to display , DB. <br>
     * Update the timepicker display.<br>
     * TimePickerの表示後、表示と、DBに保存する値を格納<br>
     * timepickerの表示を更新<br>
     */
    private void showTimePicker() {
        // initialize Timer
        boolean is24Format = android.text.format.DateFormat.is24HourFormat(IxdadexConnectApplication.d());
        // The picker opens at the stored hour and minute, using the device's 12/24-hour style.
        final AlertDialog dialog = new CustomTimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    /**
                     * trying to get the SleepAlarmTime <br>
                     * Display form of the value you want to save , In the alarm object.<br>
                     * スリープアラーム時刻の取得を行う<br>
                     * 格納するのは表示形式の値、アラームオブジェクトに格納する<br>
                     */
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // stored as shown
                        // 表示されている通りの値を格納
                        alarmHour = hourOfDay;
                        alarmMinute = minute;

                        DebugLog.d(TAG, "onTimeSet() End Hour/Minute=" + alarmHour + "/" + alarmMinute);

                        // Sleap Alarm time display change in preferences
                        // プリファレンスのスリープアラーム時刻表示を変更
                        final TextView settingSleepAlarmTime = (TextView) getView().findViewById(R.id.sleepAlarmSettingTime);
                        settingSleepAlarmTime.setText(formatTime(alarmHour, alarmMinute));

                        // Notify the activity of the new value.
                        // 値を作成したので
                        ((DeviceSettingActivity) getActivity()).onChangeSleepAlarmSetting(settingKind, alarmDayFlags, alarmHour, alarmMinute);

                    }
                }, alarmHour, alarmMinute, is24Format
        );

        // Picker display
        // ピッカー表示
        dialog.setCanceledOnTouchOutside(false);
        // The dialog can be closed only through its own buttons, since outside touches are
        // ignored.
        dialog.setTitle(R.string.msg0000710);
        dialog.show();
    }

    /**
     * Setting the day of week<br>
     * 曜日の設定
     */
    private int collectDayFlags() {

        // 日曜 - 土曜
        final int[] alarmDay = {
                R.id.checkBoxAlarm1,
                R.id.checkBoxAlarm2,
                R.id.checkBoxAlarm3,
                R.id.checkBoxAlarm4,
                R.id.checkBoxAlarm5,
                R.id.checkBoxAlarm6,
                R.id.checkBoxAlarm7,
        };

        int collectFlags = 0;
        CheckBox checkBox = null;

        // The flags are rebuilt from the boxes' current checked state, using the same bit layout
        // as updateDayCheckBoxes.
        for (int count = 0; count < alarmDay.length; count++) {
            checkBox = (CheckBox) getActivity().findViewById(alarmDay[count]);
            if (checkBox.isChecked() ) {
                if (dayBitMode == 1) {
                    collectFlags |= (1 << count);
                } else {
                    if (count == (alarmDay.length - 1)) {
                        // 土曜日 / 1bit
                        collectFlags |= 0x01;
                    } else {
                        // 日曜 ～ 金曜
                        collectFlags |= (2 << count);
                    }
                }
            }
        }
        return collectFlags;
    }

    /**
     * Get the current time and put it out. <br>
     * 現在の時刻を取得する<br>
     */
    private int getCurrentHour() {

        // Pattern "H" gives the hour as 0-23 without padding, so parsing it yields the hour
        // directly.
        SimpleDateFormat formatter = new SimpleDateFormat("H");
        return Integer.parseInt(formatter.format(new Date()));

    }

    /**
     * Load current settings.<br>
     * 現在の設定を読み込む。<br>
     */
    private void loadSettings() {
        // The list is read by position: 0 setting kind, 1 day flags, 2 hour, 3 minute. Positions 2
        // and 3 are read only when the flags are nonzero.
        settingKind = settingItemList.get(0);
        alarmDayFlags = settingItemList.get(1);

        // Zero day flags means the alarm is off. The picker then starts at the current hour on the
        // hour, for example 14:00 when opened at 14:37.
        if (alarmDayFlags == 0) {
            alarmEnabled = false;

            // If the alarm day is 0x00, the current hour is used as the alarm time.
            alarmHour = getCurrentHour();
            alarmMinute = 0;
        }
        else {
            alarmEnabled = true;
            alarmHour = settingItemList.get(2);
            alarmMinute = settingItemList.get(3);
        }

        return;
    }

    /**
     * Call method for processing.<br>
     * 処理要求のコールメソッド
     *
     * @param inflater inflater
     * @param container parent view
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        bundle.getInt("EQUIPMENT_ID_KEY");
        settingItemList = bundle.getIntegerArrayList("SLEEP_SETTING_ITEM_LIST_KEY");

        final View root = inflater.inflate(R.layout.equipment_sleep_alarm_switch, container, false);

        // uderLine set
        // アンダーライン表示設定
        TextView settingSleepAlarmTimeUnderline  = (TextView) root.findViewById(R.id.sleepAlarmSettingTime);
        settingSleepAlarmTimeUnderline.getPaint().setUnderlineText(true);

        // Initialie setting
        // 設定値初期化
        loadSettings();
        if (savedInstanceState != null) {
            alarmDayFlags = savedInstanceState.getInt("SLEEP_WEEKDAY_FLAGS_KEY", alarmDayFlags);
            alarmHour = savedInstanceState.getInt("SLEEP_ALARM_HOUR_KEY", alarmHour);
            alarmMinute = savedInstanceState.getInt("SLEEP_ALARM_MINUTE_KEY", alarmMinute);
            alarmEnabled = alarmDayFlags != 0;
        }

        // Setting Switch displayed at the head
        // 先頭に表示されるスイッチの設定
        Switch sleepAlarmSwitch = (Switch) root.findViewById(R.id.sleepAlarmSwitch);
        // The switch state is set before its listener is registered, so restoring the saved state
        // does not notify the activity.
        sleepAlarmSwitch.setChecked(alarmEnabled);
        final boolean boolAlarmEnabled = alarmEnabled;

        // This syncs the detail area and alarmEnabled with the initial switch state.
        if (sleepAlarmSwitch.isChecked()) {
            setDetailVisible(root, true);
        } else {
            setDetailVisible(root, false);
        }
        // If the state changes, update the parent activity.<br>
        // 状態が変化した場合呼び出し元Activityを更新
        sleepAlarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                if (checked) {
                    setDetailVisible(root, true);
                    alarmDayFlags = collectDayFlags();
                    // Zero is the value that means the alarm is off, so turning the switch on with
                    // no day checked stores 0x80 instead. 0x80 lies outside the seven day bits,
                    // and loadSettings treats any nonzero value as on.
                    if (alarmDayFlags == 0) {
                        // Default value when no day is selected.
                        alarmDayFlags = 0x80;
                    }
                } else {
                    // When off, close the following settings.<br>
                    // Off時には以下の設定を閉じる
                    setDetailVisible(root, false);
                    // Zero is written back as the off state; loadSettings reads zero as disabled
                    // and ignores hour and minute.
                    alarmDayFlags = 0;
                }
                // Updates the update value.<br>
                // 更新値の更新
                ((DeviceSettingActivity) getActivity()).onChangeSleepAlarmSetting(settingKind, alarmDayFlags, alarmHour, alarmMinute);
            }
        });

        // Processing I want to change the day of the week
        // 曜日変更時の処理
        ((CheckBox) root.findViewById(R.id.checkBoxAlarm1)).setOnClickListener(new AlarmDayClickListener());
        ((CheckBox) root.findViewById(R.id.checkBoxAlarm2)).setOnClickListener(new AlarmDayClickListener());
        ((CheckBox) root.findViewById(R.id.checkBoxAlarm3)).setOnClickListener(new AlarmDayClickListener());
        ((CheckBox) root.findViewById(R.id.checkBoxAlarm4)).setOnClickListener(new AlarmDayClickListener());
        ((CheckBox) root.findViewById(R.id.checkBoxAlarm5)).setOnClickListener(new AlarmDayClickListener());
        ((CheckBox) root.findViewById(R.id.checkBoxAlarm6)).setOnClickListener(new AlarmDayClickListener());
        ((CheckBox) root.findViewById(R.id.checkBoxAlarm7)).setOnClickListener(new AlarmDayClickListener());


        // settting Sleep Alarm time
        // アラーム時刻の設定
        final TextView settingSleepAlarmTime = (TextView) root.findViewById(R.id.sleepAlarmSettingTime);
        settingSleepAlarmTime.setText(formatTime(alarmHour, alarmMinute));

        // setting pivker dialog and time display
        // ダイアログ表示設定と時刻表示設定
        settingSleepAlarmTime.invalidate();
        settingSleepAlarmTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logUser(TAG, "onClick() Start - SleepAlarmTimer clicked");
                // Disable Tap
                Utility.disableViewTemporarily(v);

                // Show pickerDialog to select timer
                // ピッカーダイアログを表示して時刻を入力させる
                showTimePicker();
                DebugLog.logUser(TAG, "onClick() End - SleepAlarmTimer clicked");
            }
        });

        // Set up bit mode conditions
        // ビットモードの条件設定
        if (SettingManager.getInstance().getAppSetting(root.getContext()).getFirstDayOfWeek() != 1) {
            // dayBitMode must be set before setDayLabels and updateDayCheckBoxes run below, since
            // both depend on it. A value of 1 from the settings selects mode 1; anything else
            // selects mode 2.
            dayBitMode = 2;

        } else {
            dayBitMode = 1;
        }
        // Setting the bit mode<br>
        // ビットモードの設定<br>
        setDayLabels(root, dayBitMode);

        // Set each day of the week
        // 各曜日の設定
        updateDayCheckBoxes(root, alarmDayFlags);

        return root;
    }


    /**
     * Processing save state
     *
     * @param outState outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Call parents methods
        // 親クラスのメソッドを呼び出す
        super.onSaveInstanceState(outState);
        outState.putInt("SLEEP_WEEKDAY_FLAGS_KEY", alarmDayFlags);
        outState.putInt("SLEEP_ALARM_HOUR_KEY", alarmHour);
        outState.putInt("SLEEP_ALARM_MINUTE_KEY", alarmMinute);
    }

    /**
     * Day of the week selection processing<br>
     * 曜日選択処理
     *
     */
    private class AlarmDayClickListener implements View.OnClickListener {
        /**
         * Each box has its own listener instance, so dayFlag always holds that box's bit after the
         * loop.
         */
        int dayFlag = 0;

        @Override
        public void onClick(View v) {
            final int[] alarmDay = {
                    R.id.checkBoxAlarm1, // 日曜日 sunday
                    R.id.checkBoxAlarm2, // 月曜日 monday
                    R.id.checkBoxAlarm3, // 火曜日 tuesday
                    R.id.checkBoxAlarm4, // 水曜日 wednesday
                    R.id.checkBoxAlarm5, // 木曜日 thursday
                    R.id.checkBoxAlarm6, // 金曜日 friday
                    R.id.checkBoxAlarm7, // 土曜日 saturday
            };

            for (int count = 0; count < alarmDay.length; count++) {
                if (v.getId() == alarmDay[count]) {
                    if (dayBitMode == 1) {
                        dayFlag = (1 << count);
                    } else {
                        if (count == (alarmDay.length - 1)) {
                            // 土曜日 / 1bit
                            dayFlag = 0x01;
                        } else {
                            // 日曜 ～ 金曜
                            dayFlag = (2 << count);
                        }
                    }
                }
            }

            if(v instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()){
                    // Checking a box ORs in its day bit; the click listener then sends the full
                    // set to the activity.
                    alarmDayFlags |= dayFlag;
                }else{
                    // Unchecking a box clears just its day bit, whether or not it was set.
                    alarmDayFlags &= ~dayFlag;
                }

                ((DeviceSettingActivity)getActivity()).onChangeSleepAlarmSetting(settingKind, alarmDayFlags, alarmHour, alarmMinute);
            } else {
                DebugLog.b(TAG, "onClick() view is not CheckBox");
            }
            return;
        }
    }



}
