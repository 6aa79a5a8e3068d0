/*
 * Lets the user view and pick a birth date with a date-picker dialog, keeping the choice in the
 * inherited inputData (1-based year, month and day plus a date string). How it ends depends on the
 * activity's flow id. In flow 17 the Next button is hidden and the date is saved to settings
 * through customButtonClickEvent2. In other flows, Next hands inputData to
 * InputMainActivity.onNextClicked2. The picker's OK button sets settingChanged, which decides
 * whether finishing saves directly or shows the discard dialog.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.text.ParseException;
import java.util.Date;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CustomDatePickerDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * 初期設定画面(生年月日入力)クラス
 *
 */
public class InformationInputBirthView extends InformationInputBaseView  {
	private static final String logTag = DebugLog.describeClass(InformationInputBirthView.class);
    /**
     * Parsed with the pattern yyyyMMdd in showDatePickerDialog to give the picker's lower bound.
     */
    private String defaultBirthDate = "19000101";// 選択可能な最小の生年月日

	// DatePickerで選択中の日付
	private int birthYear = 0;
	private int birthMonth = 0;
	private int birthDay = 0;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.a_information_input_birth, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        Button nextButton = (Button)getView().findViewById(R.id.information_input_next);
        // Flow 17 edits an existing setting, so the Next button is hidden and disabled and saving
        // goes through customButtonClickEvent2. inputData is seeded from the stored birth date
        // only when the base class has not already supplied one.
        if (((BaseActivity)getActivity()).getFlowId() == 17) {
            nextButton.setVisibility(View.GONE);
            nextButton.setEnabled(false);
			if(null == inputData){
				inputData = new InputStruct();
	            // 設定からデータ取得
	            UserSetting settingData = SettingManager.getInstance().getUserSetting(getActivity());
	            inputData.setDateString(String.valueOf(settingData.getBirthDate()));
			}
        } else {
        	// Next(次へ)ボタンを押した場合
	        nextButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
					DebugLog.logUser(logTag, "onClick() Start - Next Button Clicked");
					Utility.disableViewTemporarily(view);


					// If the host is not an InputMainActivity, the cast fails; this is only logged
					// and the screen stays open.
					try {
	                	// Called before inputData is handed over, in the same way the OK handler
	                	// calls it after changing year, month and day.
	                	inputData.updateDateString();
	                    ((InputMainActivity)getActivity()).onNextClicked2(inputData, false);
	                } catch (ClassCastException e){
	                	// 例外処理
	                	DebugLog.logWarning(logTag, "no listener activity");
	                }
					DebugLog.logUser(logTag, "onClick() End - Next Button Clicked");
	            }
	        });
        }
        

	    TextView enterBirthdayButton = (TextView)getView().findViewById(R.id.enterBirthday);
	    // inputData.month is 1-based here, unlike the DatePicker, which is why
	    // showDatePickerDialog subtracts one before passing it on.
	    enterBirthdayButton.setText(DateUtil.formatDateFromFields(inputData.year, inputData.month, inputData.day));
		enterBirthdayButton.invalidate();
	    enterBirthdayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DebugLog.logUser(logTag, "onClick() Start - Birthday clicked");
				Utility.disableViewTemporarily(view);
				showDatePickerDialog();
				DebugLog.logUser(logTag, "onClick() End - Birthday clicked");
			}// End Of - public void onClick(View v)
	    });
      // Load settings
	  if (savedInstanceState != null) {
		 // The changed flag survives recreation through the saved state; a newly created view
		 // starts unchanged.
		 settingChanged = savedInstanceState.getBoolean("SETTING_CHANGED_KEY", false);
	  }
	  else {
		 settingChanged = false;
	  }
	  setupActivityNavigation(1);

		//	########## Header layout START ##########//
		TextView mFCText = (TextView)getView().findViewById(R.id.HeaderText);
		TitleViewHelper mTitleHelper = new TitleViewHelper(requireActivity(), getView().findViewById(R.id.container));
		mTitleHelper.setHeightOnPreDraw(mFCText, mTitleHelper.getHeaderSize());
		//	########## Header layout END ##########//
	}

    /**
     * 完了ボタンクリック後の処理を実装する
     */
	@Override
	protected void customButtonClickEvent2() {

        DebugLog.logUser(logTag, "customButtonClickEvent() Start");
        // Only flow 17 acts here. With a null or empty date string, nothing is saved and the
        // screen stays open. If OK has not been pressed since the view was created or restored,
        // the date is saved and the activity closes. Otherwise the discard dialog is shown.
        if (((BaseActivity) getActivity()).getFlowId() == 17) {
        	if(null != inputData.dateString){
				if(!inputData.dateString.isEmpty()){
					if(!settingChanged){
						DebugLog.logDebugLogcat(logTag, "customButtonClickEvent() no change setting return");
						resultData();
						getActivity().finish();
					}else{
						showDiscardDialog();
					}
				}

        	}
        }
        DebugLog.logUser(logTag, "customButtonClickEvent() End");
    }

    /**
	 * 生年月日を設定に保存する
	 */
	protected void resultData() {

		// Stores dateString as it is; it is refreshed each time the picker's OK button is pressed.
		SettingManager.getInstance().saveBirthDate(getActivity(), inputData.dateString);
	}

    /**
     * 遷移先のアクティビティの指定
     */
    public void proceedToInputMain() {
    	try {
    		// dateString is cleared before inputData is passed on, so the next step receives year,
    		// month and day but no date string.
    		inputData.dateString = null;
		    ((InputMainActivity) getActivity()).onNextClicked2(inputData, false);
		} catch (ClassCastException e){
			// 例外処理
			DebugLog.logWarning(logTag, "no listener activity");
		}
    }

    /**
     * 生年月日入力ダイアログを生成して表示する。
     */
    private void showDatePickerDialog() {
		// Zero in any of these means the wheels have not moved since this dialog opened; the OK
		// handler then keeps inputData's current date.
		birthYear = 0;
		birthMonth = 0;
		birthDay = 0;

		// create dialog
		CustomDatePickerDialog dialog = new CustomDatePickerDialog(getActivity(),

			// 日付設定時リスナー
			new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
				    inputData.year = year;
				    // DatePicker months run from 0 to 11, while inputData keeps 1 to 12: picking
				    // March gives monthOfYear 2 and stores 3.
				    inputData.month = monthOfYear + 1;
				    inputData.day = dayOfMonth;
				}
			},
			inputData.year, inputData.month-1, inputData.day

		);

		// キャンセルボタン押下時に実装するリスナーを設定
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DebugLog.logUser(logTag, "onClick() Start - Cancle Button Clicked");

				// nop

				DebugLog.logUser(logTag, "onClick() End - Cancle Button Clicked");

			}
		});
		// OKボタン押下時に実装するリスナーを設定
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
		        // Every OK press counts as a change, even when the same date is confirmed.
		        settingChanged = true;//インスタンス変数の変更
		        DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");

				// Example: opening on 1980-05-10 and pressing OK without touching the wheels
				// leaves all three at zero, so 1980-05-10 is kept.
				if ((birthYear != 0) && (birthMonth != 0) && (birthDay != 0)){
					inputData.year = birthYear;
					inputData.month = birthMonth;
					inputData.day = birthDay;
				}

				TextView birthDayTextView = (TextView) getView().findViewById(R.id.enterBirthday);
			    birthDayTextView.setText(DateUtil.formatDateFromFields(inputData.year, inputData.month, inputData.day));
			    birthDayTextView.invalidate();
			    inputData.updateDateString();

				DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
			}
		});

		// 選択可能な日付範囲の設定
		DatePicker datePicker = dialog.getDatePicker();
		try {
		    // If parsing fails, both setMinDate and setMaxDate are skipped and the picker keeps
		    // its default range.
		    Date mindate = DateUtil.parseDate(defaultBirthDate, "yyyyMMdd");
		    datePicker.setMinDate(mindate.getTime());
		    // The upper bound is the current moment, so a future birth date cannot be picked.
		    Date maxdate = new Date();
		    datePicker.setMaxDate(maxdate.getTime());
		} catch (ParseException e) {
			DebugLog.logWarning(logTag, "onClick() ParseException");
		}

	    // init both moves the wheels to the stored date, with the month converted back to 0-based,
	    // and registers the listener that fills birthYear, birthMonth and birthDay.
	    datePicker.init(inputData.year, inputData.month-1,
	    				inputData.day, new DatePicker.OnDateChangedListener() {
	        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	        	birthYear = year;
	        	birthMonth = monthOfYear + 1;
	        	birthDay = dayOfMonth;
	        }
	    });

		// 外側タッチでキャンセルしない
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(R.string.str_input_learn_date);
		dialog.show();

	}
}
