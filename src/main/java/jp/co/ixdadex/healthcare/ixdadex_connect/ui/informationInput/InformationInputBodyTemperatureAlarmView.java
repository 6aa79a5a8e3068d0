/*
 * Collects a daily body-temperature alarm time and writes it into the inherited inputData, along
 * with fixed measurement defaults. The user can confirm the default time with Next, choose another
 * time in a time-picker dialog, or opt out with the do-not-use link. Both Next and the do-not-use
 * link advance by passing inputData to InputMainActivity.onNextClicked2. The time is shown and
 * picked according to the device's 12/24-hour setting.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evdabex.alivecorkitlite.R;

import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CustomTimePickerDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class InformationInputBodyTemperatureAlarmView extends InformationInputBaseView {
	private static final String logTag = DebugLog.describeClass(InformationInputBodyTemperatureAlarmView.class);

    /**
     * A working copy of the chosen time. It seeds the picker and the label and is copied into
     * inputData whenever a time is set.
     */
    private int alarmHour;  // アラーム時間（時）
    private int alarmMinute; // アラーム時間（分）

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.a_information_input_body_temperature_alarm, container, false);
	}

    @Override
	public void onResume(){
    	super.onResume();
		// Every resume turns the alarm back on, so coming back to this screen undoes an earlier
		// choice not to use it.
		inputData.alarmEnabled = 1;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	  setupActivityNavigation(1);

		//	########## Header layout START ##########//
		TextView mFCText = (TextView)getView().findViewById(R.id.HeaderText);
		TitleViewHelper mTitleHelper = new TitleViewHelper(requireActivity(), getView().findViewById(R.id.container));
		mTitleHelper.setHeightOnPreDraw(mFCText, mTitleHelper.getHeaderSize());
		//	########## Header layout END ##########//

    	Button nextButton = (Button)getView().findViewById(R.id.information_input_next);
    	
    	// Each time the view is created, these alarm and measurement fields of inputData are
    	// overwritten: 6:00 with the alarm on, one measurement item, timing 0.
    	alarmHour = 6; alarmMinute = 0; // アラーム時間の初期値
    	inputData.alarmEnabled = 1;   // アラーム設定の初期値
    	inputData.seatedState = 1;
    	inputData.alarmHour = alarmHour;   // アラーム時間（時）の初期値
    	inputData.alarmMinute = alarmMinute; // アラーム時間（分）の初期値
    	inputData.firstItemState = 1;
    	inputData.secondItemState = 1;
    	inputData.measurementTiming = 0;
    	inputData.measurementItemCount = 1;
    	
    	// Next(次へ)ボタンを押した場合
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
			DebugLog.logUser(logTag, "onClick() Start - Next Button Clicked");
			Utility.disableViewTemporarily(view);

          // Advances with inputData as it stands; if the host is not an InputMainActivity, only a
          // log entry is made.
          try {
              ((InputMainActivity)getActivity()).onNextClicked2(inputData, false);
                } catch (ClassCastException e){
                	// 例外処理
                	DebugLog.logWarning(logTag, "no listener activity");
                }
          DebugLog.logUser(logTag, "onClick() End - Next Button Clicked");
            }
        });

    	TextView alarmTimeTextView = (TextView) getView().findViewById(R.id.information_input_body_temperature_alarm_time);
    	// Built from alarmHour and alarmMinute, so the label starts at the 6:00 default each time
    	// the view is created.
    	alarmTimeTextView.setText(formatTime(alarmHour, alarmMinute));
    	alarmTimeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DebugLog.logUser(logTag, "onClick() Start - Birthday clicked");
				Utility.disableViewTemporarily(view);
				showTimePickerDialog();
				DebugLog.logUser(logTag, "onClick() End - Birthday clicked");
			}
		});
        // このアラームを使用しない を押した場合
    	TextView doNotUseAlarmTextView = (TextView) getView().findViewById(R.id.information_input_body_temperature_alarm_not_use);
    	doNotUseAlarmTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DebugLog.logUser(logTag, "onClick() Start - DoNotUseAlarm Clicked");
				Utility.disableViewTemporarily(view);
				// Opting out stores the default 6:00 with alarmEnabled 0 and advances at once,
				// without Next being pressed.
				inputData.alarmHour = 6;
				inputData.alarmMinute = 0;
				inputData.alarmEnabled = 0;

                try {
                    ((InputMainActivity)getActivity()).onNextClicked2(inputData, false);
                } catch (ClassCastException e){
                    // 例外処理
                    DebugLog.logWarning(logTag, "no listener activity");
                }
			  DebugLog.logUser(logTag, "onClick() End - DoNotUseAlarm Clicked");
			}
		});

      // Load settings
      if (savedInstanceState != null) {
         // The changed flag is restored from the saved state; a newly created view starts
         // unchanged.
         settingChanged = savedInstanceState.getBoolean("SETTING_CHANGED_KEY", false);
      }
      else {
         settingChanged = false;
      }
    }

    private void showTimePickerDialog() {
		// create dialog(CustomTimePickerDialog)
		boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(IxdadexConnectApplication.getContext());
		// The dialog opens on the last chosen time, which is 6:00 until one is set.
		CustomTimePickerDialog dialog = new CustomTimePickerDialog(getActivity(), new android.app.TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				DebugLog.logVerboseLogcat(logTag, "InformationInputBodyTemperatureAlarmView onTimeSet() Start");
				alarmHour = hourOfDay;
                alarmMinute = minute;
                
                // 時刻設定
            	TextView alarmTimeTextView = (TextView) getView().findViewById(R.id.information_input_body_temperature_alarm_time);
                alarmTimeTextView.setText(formatTime(alarmHour, alarmMinute));
                inputData.alarmHour = alarmHour;
                inputData.alarmMinute = alarmMinute;
                // Picking a time also turns the alarm back on after an earlier opt-out.
                inputData.alarmEnabled = 1;
				DebugLog.logVerboseLogcat(logTag, "InformationInputBodyTemperatureAlarmView onTimeSet() End");
			}
		}, alarmHour, alarmMinute, is24HourFormat);

		// 外側タッチでキャンセルしない
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(R.string.str_common_alram_time);
		dialog.show();
    }
    
    /**
     * Only the hour and minute of a current Calendar are replaced; the result is rendered with the
     * device's locale time format, so 18:30 may appear in 24-hour or AM/PM form.
     */
    private String formatTime(int h, int m) {
        Calendar cal = Calendar.getInstance();
		java.text.DateFormat df = android.text.format.DateFormat.getTimeFormat(IxdadexConnectApplication.getContext());
		cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, m);
        return df.format(cal.getTime());
    }
}
