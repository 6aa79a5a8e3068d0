/*
 * Lets the user enter one blood pressure reading by hand (date, time, systolic, diastolic, pulse
 * and the measuring device kind) and stores it as vital data records. onCreate builds a six-row
 * list through ManualInputAdapter and a shared Calendar, which the date and time pickers edit in
 * place, while the maker row and an optional startup dialog update deviceMaker. Tapping save runs
 * saveVitalData, which validates the rows and builds one VitalParseData per type code. On success,
 * saveAndFinish notifies the controllers, stores a changed maker and closes the screen; otherwise
 * showSaveErrorDialog turns the result code into a dialog. If settings hold no maker, the screen
 * closes when the startup dialog is dismissed without a choice.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.ManualInputAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Holds the reading being edited across callbacks: calendar carries the chosen date and minute,
 * deviceMaker the current maker choice (0 unset, 1 or 2 chosen), and adapter the row texts that
 * saving reads back.
 */
public class ManualInputActivity extends BaseActivity {
    private static final String TAG = DebugLog.describeClass(ManualInputActivity.class);

    /** バイタルの種別（収縮期、拡張期、脈拍の順) */
    private static final int[] dataCodes = {20496, 20496, 61600};
    /** カレンダ情報 */
    private Calendar calendar;
    /** 端末メーカ */
    private int deviceMaker;
    /** 設定からのメーカ */
    private int initialDeviceMaker;
    /** メーカ選択ダイアログ */
    private AlertDialog makerDialog;
    /** リストのAdapter */
    private ManualInputAdapter adapter = null;

    /***************************************************************************************************
     *   onCreate method
     **************************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manual_input);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container),
                this,
                true);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.bpw20_50_ot_title_manual_input));
            actionBar.setHomeAsUpIndicator(R.drawable.common_close_btn);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // mActivity is the context passed to the dialogs, the settings calls and the controllers
        // throughout this class.
        mActivity = this;

        // カレンダーを作成
        calendar = Calendar.getInstance();
        // Zeroing seconds and milliseconds makes the stored time a whole minute, since the time
        // picker only sets hour and minute; opened at 09:05:42.310, the calendar becomes
        // 09:05:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // リストのセットアップ
        setupList();

        // 保存ボタン
        Button saveButton = (Button) findViewById(R.id.btn_save);
        // The button starts disabled and dimmed to 30% opacity; nothing in this class re-enables
        // it, and it is handed to the adapter through setButton below.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.3F);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logUser(TAG, "onClick() saveButton");
                Utility.disableViewTemporarily(v);
                // saveVitalData returns 0 on success or a code that showSaveErrorDialog presents;
                // only success closes the screen.
                int ret = saveVitalData();
                if (ret == 0) {
                    saveAndFinish();
                } else {
                    showSaveErrorDialog(ret);
                }
            }
        });
        // adapter is created inside setupList, so this call must stay after setupList or adapter
        // would still be null.
        adapter.setButton(saveButton);

        // 計測機種の設定
        initialDeviceMaker = SettingManager.getInstance().getAppManageSetting(mActivity).getMode();
        // deviceMaker starts equal to the stored setting so that saveAndFinish writes the maker
        // back only when it changed; a mode of 0 means no maker is stored yet.
        deviceMaker = initialDeviceMaker;
        if (initialDeviceMaker == 0) {
            // ダイアログを表示する
            DialogHelper.createUseIxdadexDeviceDialog(mActivity,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OMRONを選択
                            DebugLog.logUser(TAG, "onClick() maker ixdadex");
                            // Row 5 is the maker row added last in setupList; its value text is
                            // updated to match the choice.
                            deviceMaker = 1;
                            adapter.setText2(5, getResources().getString(R.string.bpw20_50_ot_usesetting_measurement_ixdadex));
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OMRON以外を選択
                            DebugLog.logUser(TAG, "onClick() maker other");
                            deviceMaker = 2;
                            adapter.setText2(5, getResources().getString(R.string.bpw20_50_ot_usesetting_measurement_other));
                        }
                    },
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            DebugLog.logUser(TAG, "onDismiss() mDeviceMaker = " + deviceMaker);
                            // メーカが未選択のまま閉じられた場合、画面を終了する。
                            if (deviceMaker == 0) {
                                finish();
                            }
                        }
                    }).show();
        }
    }

    @Override
    protected void onResume() {
        // Only delegates to the base class; the screen keeps no state that needs refreshing on
        // resume.
        super.onResume();
    }

    /***************************************************************************************************
     *   初期処理
     **************************************************************************************************/

    /**
     * リストのセットアップ
     */
    private void setupList() {
        ListView listView = (ListView) findViewById(R.id.lv_manual_input_list);
        // The adapter is assigned inside the setAdapter argument, so the field is non-null from
        // here on.
        listView.setAdapter(adapter = new ManualInputAdapter(mActivity));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
                Utility.disableViewTemporarily(listView);

                // Positions follow the order of the addItem calls below: 0 date, 1 time, 2 to 4
                // the three values, 5 maker. Only 0, 1 and 5 open a dialog here.
                switch (position) {
                case 0:
                    showDatePicker();
                    break;
                case 1:
                    showTimePicker();
                    break;
                case 5:
                    showMakerDialog();
                    break;
                default:
                    break;
                }
            }
        });

        // カレンダーのセットアップ
        Date date = calendar.getTime();
        // Rows 0 and 1 show the calendar's starting time, so the labels match what would be saved
        // if the pickers are never used.
        String dateString = DateUtil.formatLocalDate(date);
        String timeString = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);

        // リストとバイタルを関連付ける
        adapter.addItem(getResources().getString(R.string.bpw20_50_ot_input_date), dateString, "", 0);
        adapter.addItem(getResources().getString(R.string.bpw20_50_ot_input_time), timeString, "", 0);
        adapter.addItem(getResources().getString(R.string.bpw20_50_ot_input_sys), "", getResources().getString(R.string.bpw20_50_ot_input_mmhg), 1);
        adapter.addItem(getResources().getString(R.string.bpw20_50_ot_input_dia), "", getResources().getString(R.string.bpw20_50_ot_input_mmhg), 1);
        adapter.addItem(getResources().getString(R.string.bpw20_50_ot_input_pulse), "", getResources().getString(R.string.bpw20_50_ot_input_pulse_unit), 1);

        // メーカの設定及びリストとの関連付け
        AppManageSetting setting = SettingManager.getInstance().getAppManageSetting(mActivity);
        String maker = "";
        // A mode of 0, or any value other than 1 or 2, leaves the maker text empty.
        if (setting.getMode() == 1) {
            maker = getResources().getString(R.string.bpw20_50_ot_usesetting_measurement_ixdadex);
        } else if (setting.getMode() == 2) {
            maker = getResources().getString(R.string.bpw20_50_ot_usesetting_measurement_other);
        }
        adapter.addItem(getResources().getString(R.string.bpw20_50_ot_input_set), maker, "", 0);
    }

    /**
     * 日付選択ダイアログの表示
     */
    private void showDatePicker() {
        // The picker is seeded from calendar, with the zero-based Calendar month passed straight
        // through, just as onDateSet writes it back.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(mActivity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int datePickerYear, int datePickerMonth, int day) {
                        // 選択された日付をカレンダーに設定
                        calendar.set(Calendar.YEAR, datePickerYear);
                        // Only the date fields change; the hour and minute already in calendar are
                        // kept.
                        calendar.set(Calendar.MONTH, datePickerMonth);
                        calendar.set(Calendar.DAY_OF_MONTH, day);

                        // ラベルの変更
                        adapter.setText2(0, DateUtil.formatLocalDate(calendar.getTime()));
                    }
                }, year, month, day);

        DatePicker dp = datePickerDialog.getDatePicker();
        try {
            // The earliest selectable day comes from a fixed yyyyMMdd literal and the latest is
            // the current moment. If parsing fails, the error is logged and the dialog opens with
            // neither bound set.
            Date mindate = DateUtil.parseDateWithPattern("20101101", "yyyyMMdd");
            dp.setMinDate(mindate.getTime());
            Date maxdate = new Date(System.currentTimeMillis());
            dp.setMaxDate(maxdate.getTime());
        } catch (ParseException e) {
            DebugLog.logErrorMessage(TAG, "onClick() ParseException : " + e.getMessage());
        }

        // init re-applies the calendar's date after the bounds are set. Its listener does nothing,
        // so picker changes reach calendar only through onDateSet when the user confirms.
        dp.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker dp, int newYear, int newMonth, int newDay) {
            }
        });

        datePickerDialog.setTitle(getResources().getString(R.string.bpw20_50_ot_input_date));
        // Touching outside does not close the dialog, so it ends only through its own buttons.
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
    }

    /**
     * 時刻選択ダイアログの表示
     */
    private void showTimePicker() {
        // HOUR_OF_DAY runs from 0 to 23, matching the 24-hour mode requested by the true argument
        // below.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(mActivity,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {
                        // 選択された時刻をカレンダーに設定
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        // Only hour and minute change; seconds and milliseconds stay at 0 from
                        // onCreate.
                        calendar.set(Calendar.MINUTE, minute);

                        // ラベルの変更
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        adapter.setText2(1, timeFormat.format(calendar.getTime()));
                    }
                }, hour, minute, true);

        timePickerDialog.setTitle(getResources().getString(R.string.bpw20_50_ot_input_time));
        timePickerDialog.setCanceledOnTouchOutside(false);
        timePickerDialog.show();
    }

    /**
     * 計測機種選択ダイアログの表示
     */
    private void showMakerDialog() {
        // Maps deviceMaker to a list index: 2 becomes index 1, and 1 or an unset 0 become index 0,
        // so IXDADEX is preselected.
        int checkedPosition = deviceMaker == 2 ? 1 : 0;
        // List order must match both checkedPosition and the item handling below: index 0 stands
        // for maker 1, index 1 for maker 2.
        final CharSequence[] makers = {getResources().getString(R.string.bpw20_50_ot_usesetting_measurement_ixdadex),
                getResources().getString(R.string.bpw20_50_ot_usesetting_measurement_other)};
        makerDialog = DialogHelper.createSelectDeviceTypeDialog(mActivity, makers, checkedPosition,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // 選択された計測機種を設定
                        String makerText;
                        DebugLog.logUser(TAG, "onClick() mSelectMakerDialog item = " + item);
                        // Item 0 maps to maker 1 and any other index to maker 2.
                        if (item == 0) {
                            deviceMaker = 1;
                            makerText = getResources().getString(R.string.bpw20_50_ot_usesetting_measurement_ixdadex);
                        } else {
                            deviceMaker = 2;
                            makerText = getResources().getString(R.string.bpw20_50_ot_usesetting_measurement_other);

                        }

                        // ラベルの変更
                        adapter.setText2(5, makerText);
                        // The dialog is closed here after a pick; makerDialog holds the instance
                        // shown most recently.
                        if (makerDialog != null) {
                            makerDialog.dismiss();
                        }
                    }
                });
        makerDialog.show();
    }

    /***************************************************************************************************
     *   保存処理
     **************************************************************************************************/

    /**
     * 保存処理の実行
     *
     * @return 結果コード
     */
    private int saveVitalData() {
        // Indexes into values; value i is read from list row i + 2, so systolic is row 2,
        // diastolic row 3 and pulse row 4.
        final int SYSTOLIC = 0;
        final int DIASTOLIC = 1;
        final int PULSE = 2;

        // DBに保存する時刻
        long localDateTime = Long.parseLong(DateUtil.formatDateWithPattern(calendar.getTime(), "yyyyMMddHHmmss"));
        // The calendar is formatted as yyyyMMddHHmmss digits and read as a number, so 14:30 on the
        // chosen day gives a value ending in 143000. Because the fields run from year down to
        // second, numeric order follows time order.
        DebugLog.logVerboseLogcat(TAG, "saveVitalData() time_check localDateTime = " + localDateTime);

        // 計測日時が未来でないかチェック
        long current_times = TimeUtil.getCurrentTimeAsLong();
        // Only a time strictly later than the current value returns 12; an equal value passes.
        if (current_times < localDateTime) {
            DebugLog.logVerboseLogcat(TAG, "saveVitalData() time is future. " + current_times + ", " + localDateTime);
            return 12;
        }

        // 値を取得
        long[] values = new long[Constants.typeCodesA.length];
        // Holds one value per entry of Constants.typeCodesA; the first three slots are systolic,
        // diastolic and pulse.
        for (int i = 0; i < values.length; i++) {
            String text = adapter.getText(i + 2);

            // An empty row, or text that is not a long such as "12a" or a number too large for
            // long, returns 901. This is the same code as an out-of-range value, so all of these
            // cases show the range error.
            if (text == null || text.isEmpty()) {
                // 1つでも値が入ってなければNG
                return 901;
            }

            try {
                values[i] = Long.parseLong(text);
            } catch (NumberFormatException e) {
                return 901;
            }
        }

        // 入力範囲（血圧40～280mmHg/脈拍40～180/分）チェック
        if ((values[SYSTOLIC] < 40) || (values[SYSTOLIC] > 280) || (values[DIASTOLIC] < 40)
                || (values[DIASTOLIC] > 280) || (values[PULSE] < 40) || (values[PULSE] > 180)) {
            // Bounds are inclusive: 40 and 280 pass for both pressures, pulse 180 passes and 181
            // fails. For example, 120/80 with pulse 70 passes this check.
            return 901;
        }

        // 収縮期血圧が拡張期血圧以下の場合はNG
        if (values[SYSTOLIC] <= values[DIASTOLIC]) {
            // Equal values also fail: 80/80 returns 1002, as does 70/90.
            return 1002;
        }

        // calendar came from Calendar.getInstance, so this is the default time zone unless it was
        // changed elsewhere.
        TimeZone tz = calendar.getTimeZone();
        String str_timezone = tz.getID();

        // An empty ID only logs a warning and sends an analytics event; saving continues and
        // stores the empty ID.
        if (TextUtils.isEmpty(str_timezone)) {
            DebugLog.logWarning(TAG, "saveVitalData() TimeZone is Empty.");
            // タイムゾーンが無効な場合はイベントを送信する
            FirebaseAnalyticsManager.getInstance(this).sendInvalidTimezoneEvent("system", 10000);
        }

        // タイムスタンプの設定
        long now_times = calendar.getTimeInMillis();

        // バイタルデータの作成
        ArrayList<VitalParseData> vital_data_list = new ArrayList<>();
        // now_times is the epoch-millisecond form of the same chosen minute as localDateTime, and
        // every record shares both. Records differ only in type code, value, timeDiv taken from
        // dataCodes, and data version.
        for (int i = 0; i < Constants.typeCodesA.length; i++) {
            VitalParseData vital_data = new VitalParseData();
            // Same model literal as the one passed to addPanelInfoSync2 in saveAndFinish.
            vital_data.setEquipmentModel("0000000000000000");
            vital_data.setCategory(1);
            vital_data.setStartNumber(localDateTime);
            vital_data.setEndNumber(localDateTime);
            vital_data.setEquipmentType(Constants.typeCodesA[i]);
            vital_data.setMeasureCount(values[i]);
            vital_data.setMeasureSource(0);
            vital_data.setTimeDiv(dataCodes[i]);
            vital_data.setMeasureDateTime(now_times);
            // User number 10000 is also used for the sync call and for the invalid time zone
            // event.
            vital_data.setUserNo(10000);
            vital_data.setStartDateTime(now_times);
            vital_data.setEndDateTime(now_times);
            vital_data.setTimeZone(str_timezone);
            vital_data.setUpdateTime(now_times);
            vital_data.setDataFlag(0);
            vital_data.setNote("OGSC");
            vital_data.setDataStatus(0);
            vital_data.setDataVersion(Utility.getDeviceTypeCode(Constants.typeCodesA[i]));
            vital_data_list.add(vital_data);
        }

        // データベースに保存
        int result = VitalDataManager.getInstance(getApplicationContext()).saveVitalDataList(vital_data_list);
        if (result != 0) {
            DebugLog.logErrorMessage(TAG, "saveVitalData() save vital data  is failed : error code = " + result);
        }

        return result;
    }

    /**
     * 保存後の画面閉じる処理
     */
    private void saveAndFinish() {

        // Runs only after saveVitalData returned 0. The needSync flag from the panel update is
        // passed on to MainController together with a success ResultInfo.
        boolean needSync = StateMachine.getInstance(mActivity).getCommonController().addPanelInfoSync2(
                mActivity,
                10000,                                     // ユーザーNo.
                "0000000000000000",                        // 計測機種名（手入力の場合は"0000000000000000"）
                1);                                        // 手入力データ
        ResultInfo resultInfo = new ResultInfo(0, null);
        MainController.getInstance2(mActivity).onSaveManualInputVitalComplete(resultInfo, needSync);

        // Only a changed maker is written to settings, including the first choice made when the
        // stored mode was 0.
        if (deviceMaker != initialDeviceMaker) {
            // ユーザー設定へ計測機種を保存
            SettingManager.getInstance().saveDeviceMaker(mActivity, deviceMaker);
        }

        finish();
    }

    /***************************************************************************************************
     *   エラー表示などUI関連
     **************************************************************************************************/

    /**
     * 保存エラーダイアログ
     *
     * @param ret エラーコード
     */
    private void showSaveErrorDialog(int ret) {
        // Codes 11, 12, 901 and 1002 get specific dialogs whose buttons only log; every other
        // code, including database results, goes to the system error path.
        if (ret == 11) {
            Dialog dialog = DialogHelper.createDuplicate10VitalDataDialog(mActivity,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.logUser(TAG, "onClick() Duplicate10VitalData");

                        }
                    });
            dialog.show();
        } else if (ret == 12) {
            Dialog dialog = DialogHelper.createFutureTimeVitalDataDialog(mActivity,
                    new DialogInterface.OnClickListener() {// OKボタン
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.logUser(TAG, "onClick() FutureTimeVitalData");
                        }
                    },
                    new DialogInterface.OnClickListener() {// Cancelボタン
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.logUser(TAG, "onClick() cancel");
                        }
                    });
            dialog.show();
        } else if (ret == 901) {
            // エラーメッセージ表示。OK押してダイアログを閉じる
            Dialog dialog = DialogHelper.createOcrVitalDataRangeErrorDialog(mActivity);
            dialog.show();
        } else if (ret == 1002) {
            // エラーメッセージ表示。OK押してダイアログを閉じる
            Dialog dialog = DialogHelper.createOcrVitalDataSysDiaReverseErrorDialog(mActivity);
            dialog.show();
        } else {
            // mSystemErrorCode is kept in a field because the click handler reads it later: 2002
            // ends the app, 2001 returns to the previous screen, and any other code only closes
            // the dialog.
            mSystemErrorCode = SystemErrorCode.toErrorCode(ret);
            AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 2);
            // システムエラーのダイアログ表示
            showSystemErrorDialog(mSystemErrorCode,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.logUser(TAG, "onClick() SystemError = " + mSystemErrorCode);
                            dialog.dismiss();
                            switch (mSystemErrorCode) {
                                // アプリ終了
                                case 2002:
                                    onAppFinish();
                                    break;
                                // 画面遷移のみ実施(前の画面に戻る)
                                case 2001:
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    },
                    null);
        }
    }
}
