/*
 * Edits a calorie target for one equipment, either calculated automatically or typed in, and hands
 * the result to DeviceSettingActivity. onCreateView copies the arguments into fields, builds four
 * EquipmentSettingData records and a settingBundle of body values, and then wires a switch. When
 * the switch is on, loadTargetCalorie runs EquipmentHJA405TStrategy over settingBundle and the
 * stored weight and BMI settings and shows the value read-only. When it is off, an EditText
 * appears, and its TextWatcher keeps mTargetCalorie in step with the typed text.
 * isTargetCalorieValid, saveTargetCalorieInput and isWithinWeightLimit are public checks.
 * applySettings marks the activity changed only when the calorie or mode differs from the values
 * captured at view creation.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.Equipment.EquipmentHJA405TStrategy;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.KeyboardUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EquipmentCalorieTargetDetailSettingView extends EquipmentSettingBaseView {

    /** For log. */
    private static final String logTag81 = DebugLog.describeClass (EquipmentCalorieTargetDetailSettingView.class);

    /** Limit. */
    private final int minCalorie = 100;
    /**
     * These bounds are inclusive in isTargetCalorieValid: 100 and 5000 pass, while 99 and 5001
     * fail.
     */
    private final int maxCalorie = 5000;

    /**
     * Holds the inflated layout so the TextWatcher and saveTargetCalorieInput can find the
     * EditText. It stays null until onCreateView runs.
     */
    private View                    mRootView            = null;
    private float                   mTargetWeight        = -1;
    private int                     mAutoCalcMode        = -1;
    private int                     mAutoCalorie;
    private int                     mAutoCalorieUnit;
    private long                    mBasalMetabolism     = -1;
    private int                     mTargetCalorie       = 0;
    private int                     mCalorieUnit         = 0;
    private int                     mStrategyResult      = -1;
    private float                   mCurrentWeight       = -1;
    private int                     mCurrentWeightUnit   = 0;
    private int                     mCurrentWeightExp    = 0;

    private int mEquipmentId = -1;
    private String mEquipmentSerial = "";
    private int mUserId = -1;

    /** Suppress flag */
    boolean mSuppressTextWatch = false;

    /** Text data when saving an input value in the EditText */
    private String mSavedTargetText = "";

    /**
     * Kept in step with autoCalcData by updateAutoCalcEnabled and by the switch listener.
     */
    public boolean autoCalcEnabled;

    EquipmentSettingData calorieData;
    EquipmentSettingData autoCalcData;
    EquipmentSettingData targetWeightData;
    EquipmentSettingData currentWeightData;
    Bundle settingBundle;

    /** オリジナルのAutoCalc */
    private int mOriginalAutoCalcMode;

    /**
     * 初期目標摂取カロリー
     */
    private int mInitialTargetCalorie = -1;

    /**
     * Constructor
      */
    public EquipmentCalorieTargetDetailSettingView () {
        super ();
    }

    /**
     * onCreateView reads every key packed here; a key that is absent reads back as 0, 0f or null.
     */
    public static EquipmentCalorieTargetDetailSettingView newInstance (
            float  targetWeight,
            int    autoCalc,
            int    autoCalorie,
            int    autoCalorieUnit,
            int    targetCalorie,
            int    targetCalorieUnit,
            float  currentWeight,
            int    currentWeightUnit,
            int    currentWeightExp,
            int    equipId,
            String equipSerial,
            int    userId
            ) {
        EquipmentCalorieTargetDetailSettingView fragment = new EquipmentCalorieTargetDetailSettingView ();

        // Pass the settings as fragment arguments
        Bundle args = new Bundle ();
        {
            args.putFloat  ("TARGET_WEIGHT_KEY", targetWeight);
            args.putInt    ("AUTO_CALC_KEY", autoCalc);
            args.putInt    ("TARGET_AUTO_CALORIE_KEY", autoCalorie);
            args.putInt    ("TARGET_AUTO_CALORIE_UNIT_KEY", autoCalorieUnit);
            args.putInt    ("TARGET_CALORIE_KEY", targetCalorie);
            args.putInt    ("TARGET_CALORIE_UNIT_KEY", targetCalorieUnit);
            args.putFloat  ("CURRENT_WEIGHT_KEY", currentWeight);
            args.putInt    ("CURRENT_WEIGHT_UNIT_KEY", currentWeightUnit);
            args.putInt    ("CURRENT_WEIGHT_EXP_KEY", currentWeightExp);
            args.putInt    ("EQUIPMENT_ID_KEY", equipId);
            args.putString ("EQUIPMENT_SERIAL_KEY", equipSerial);
            args.putInt    ("EQUIPMENT_USERID_KEY", userId);
            fragment.setArguments (args);
        }
        return fragment;
    }

    /**
     * Fills mTargetCalorie, mCalorieUnit, mBasalMetabolism and mStrategyResult. It needs
     * createSettingData and buildSettingBundle to have run first, because it reads autoCalcData
     * and settingBundle.
     */
    private void loadTargetCalorie() {

        // Use the saved text
        if (!mSavedTargetText.isEmpty()) {
            // Once an automatic value has been saved as text, it is returned here and none of the
            // strategy work below runs again.
            mTargetCalorie = Integer.parseInt(mSavedTargetText);
            return;
        }

        // Create EquipmentSettingCondition
        EquipmentSettingCondition linkCondition = new EquipmentSettingCondition ();
        linkCondition.setDeviceId (autoCalcData.getDeviceType());
        linkCondition.setDeviceSerialId (autoCalcData.getDeviceSerialId());
        linkCondition.setDeviceUserId (-1);
        SparseArray<EquipmentSettingData> dataMap = new SparseArray<EquipmentSettingData> ();
        dataMap.put (19, null);
        dataMap.put (20, null);
        linkCondition.setDataMap (dataMap);

        VitalDataManager vitalDataManager = VitalDataManager.getInstance (getActivity ().getApplicationContext ());
        ArrayList<EquipmentSettingData> equipSettingDataList = vitalDataManager.getEquipmentSettingDataList (linkCondition);

        EquipmentHJA405TStrategy.updateWeightReduction (settingBundle, targetWeightData);
        // updateWeightReduction runs on settingBundle first, then updateBasalMetabolism produces
        // the result that feeds both the calorie call below and mStrategyResult.
        double strategyResult = EquipmentHJA405TStrategy.updateBasalMetabolism (settingBundle);

        EquipmentSettingData weightSetting = null;
        EquipmentSettingData bmiSetting = null;
        // Rows are matched by setting flag: 19 goes to weightSetting and 20 to bmiSetting. A flag
        // with no row leaves its variable null, and a repeated flag keeps the last row.
        for (EquipmentSettingData equipmentSettingData : equipSettingDataList) {
            if ( equipmentSettingData.getSettingFlag () == 19 ) {
                weightSetting = equipmentSettingData;
            } else if ( equipmentSettingData.getSettingFlag () == 20 ) {
                bmiSetting = equipmentSettingData;
            }
        }

        //UIに表示するParameter target Calorie, Unitを取得する。
        DeviceInfo deviceInfo = new DeviceInfo ();
        deviceInfo.setEquipmentId (autoCalcData.getDeviceType());
        deviceInfo.setSerialId (autoCalcData.getDeviceSerialId());
        deviceInfo.setUserId (mUserId);
        deviceInfo.setIndexList (null);
        // The result is stored in settingBundle under the same flag number that calorieData uses,
        // and it is read back on the next line.
        EquipmentHJA405TStrategy.setActiveCalorieTargetSetting2 (settingBundle, deviceInfo,
                autoCalcData, weightSetting, bmiSetting, strategyResult);
        // Keys are hexadecimal strings of the flag numbers, the same form buildSettingBundle uses
        // for its entries.
        Bundle targetBundle = settingBundle.getBundle (Integer.toHexString (268443659));
        if (targetBundle != null) {
            String targetValueString = targetBundle.getString ("data");
            // "data" must hold a decimal integer string, otherwise parseInt throws
            // NumberFormatException.
            mTargetCalorie = Integer.parseInt (targetValueString);
            mCalorieUnit = targetBundle.getInt ("unit");
            // The computed text is kept only while auto calculation is on, so a later
            // loadTargetCalorie returns it directly.
            if (updateAutoCalcEnabled ()) {
                mSavedTargetText = targetValueString;
            }
        }

        // If this entry or its "data" is missing, mBasalMetabolism keeps its previous value, which
        // is -1 on first use.
        Bundle langBundle = settingBundle.getBundle (Integer.toHexString (20));
        if (langBundle != null) {
            String timeValue = langBundle.getString ("data");
            if (timeValue != null) {
                mBasalMetabolism = Long.parseLong (timeValue);
            }
        }

        // The cast drops the fraction toward zero, so 1523.8 becomes 1523.
        mStrategyResult = (int) strategyResult;
    }

    private boolean updateAutoCalcEnabled() {
        // "1": ON, "0": OFF
        autoCalcEnabled = autoCalcData.getSettingValue ().equals ("1");
        return autoCalcEnabled;
    }

    /**
     * Recomputes the strategy result from settingBundle and returns calculateLowerCalorieTarget of
     * it as a float. isWithinWeightLimit uses it as the upper bound for the entered calorie.
     */
    private float getCurrentWeight() {
        double strategyResult = EquipmentHJA405TStrategy.updateBasalMetabolism (settingBundle);
        return EquipmentHJA405TStrategy.calculateLowerCalorieTarget (strategyResult);
    }

    /**
     * All four records share the equipment id and serial. Afterwards the switch listener changes
     * autoCalcData and saveTargetCalorieInput changes calorieData.
     */
    private void createSettingData() {
        // 摂取カロリー
        calorieData = new EquipmentSettingData ();
        calorieData.setDeviceType (mEquipmentId);
        calorieData.setDeviceSerialId (mEquipmentSerial);
        calorieData.setSettingValue (String.valueOf (mTargetCalorie));
        calorieData.setDataId (mCalorieUnit);
        calorieData.setSettingFlag (268443659);

        // 目標カロリーの自動算出
        autoCalcData = new EquipmentSettingData ();
        autoCalcData.setDeviceType (mEquipmentId);
        autoCalcData.setDeviceSerialId (mEquipmentSerial);
        autoCalcData.setSettingValue (String.valueOf (mAutoCalcMode));
        autoCalcData.setSettingFlag (18);

        // 目標体重
        targetWeightData = new EquipmentSettingData ();
        targetWeightData.setDeviceType (mEquipmentId);
        targetWeightData.setDeviceSerialId (mEquipmentSerial);
        // String.valueOf on a float keeps the decimal point, so 60.5f becomes "60.5" and 60f
        // becomes "60.0".
        targetWeightData.setSettingValue (String.valueOf (mTargetWeight));
        targetWeightData.setDataId (mCurrentWeightUnit);
        targetWeightData.setSettingFlag (17);

        // 現在体重
        currentWeightData = new EquipmentSettingData ();
        currentWeightData.setDeviceType (mEquipmentId);
        currentWeightData.setDeviceSerialId (mEquipmentSerial);
        currentWeightData.setSettingValue (String.valueOf (mCurrentWeight));
        currentWeightData.setDataId (mCurrentWeightUnit);
        currentWeightData.setUnitId (mCurrentWeightExp);
        currentWeightData.setSettingFlag (4104);
    }

    private void buildSettingBundle() {
        // A new Bundle is made on each call, so any strategy output stored in an earlier
        // settingBundle is dropped.
        settingBundle = new Bundle();
        // 各設定値から Bundle を構築する
        UserSetting mUserSet = SettingManager.getInstance ().getUserSetting (getActivity ());

        // 体重
        Bundle weightBundle = new Bundle ();
        weightBundle.putInt ("exponent", mCurrentWeightExp);
        // The weight is truncated to an int before it is stored, so 65.8f gives "65"; its exponent
        // travels separately under "exponent".
        weightBundle.putString ("data", String.valueOf ((int) mCurrentWeight));
        weightBundle.putInt ("unit", mCurrentWeightUnit);
        // Each entry is a Bundle with "exponent", "data" and "unit", keyed by the hex string of
        // its number, which is the layout that loadTargetCalorie reads back.
        settingBundle.putBundle (Integer.toHexString (4104), weightBundle);

        // 身長
        Bundle heightBundle = new Bundle ();
        float stature = mUserSet.getHeightCm ();
        heightBundle.putInt ("exponent", 0);
        heightBundle.putString ("data", String.valueOf (stature));
        heightBundle.putInt ("unit",
                mUserSet.getStepGoal ());
        settingBundle.putBundle (Integer.toHexString (4103), heightBundle);

        // 年齢
        Bundle ageBundle = new Bundle ();
        int pedAge = Utility.calcAge2 (mUserSet.getAvatarUrl ());
        ageBundle.putInt ("exponent", 0);
        ageBundle.putString ("data", Integer.toString (pedAge));
        ageBundle.putInt ("unit", 61568);
        settingBundle.putBundle (Integer.toHexString (4131), ageBundle);

        // 性別
        Bundle sexBundle = new Bundle ();
        int mDailyCaloGoalSex = mUserSet.getAge ();
        sexBundle.putString ("data", Integer.toString (mDailyCaloGoalSex));
        sexBundle.putInt ("exponent", 0);
        sexBundle.putInt ("unit", 0);
        settingBundle.putBundle (Integer.toHexString (4102), sexBundle);
    }

    private void showErrorDialog(String message) {
        // AlertDialogを表示する
        AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());
        View errorDialog = getActivity().getLayoutInflater ().inflate (R.layout.messagebox_ok_cancel, null);
        // テキスト設定
        TextView textView = errorDialog.findViewById (R.id.message_textView);
        textView.setText (message);

        builder.setView (errorDialog);

        // OK
        builder.setPositiveButton (getString (R.string.IDMR_TEXT_BTN_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming applies the settings and leaves the screen. It runs
                        // applySettings, pops this fragment off the back stack, and refreshes the
                        // action bar when the host is DeviceSettingActivity.
                        applySettings();
                        getParentFragmentManager().popBackStack();
                        if (getActivity() instanceof DeviceSettingActivity) {
                            ((DeviceSettingActivity) getActivity()).updateActionBarState();
                        }
                    }
                });
        // Canceled
        builder.setNegativeButton (getString (R.string.IDMR_TEXT_BTN_CANCEL), null);

        // The Cancel button has a null listener, so it only closes the dialog and the user stays
        // on this screen.
        AlertDialog alertDialog = builder.create ();
        alertDialog.show ();
    }


    //
    // mTargetCalorie is text or edit text
    // View visible will change
    //
    private void updateTargetCalorie (View view, int targetCalorie, boolean isAutoMode) {

        // mRootView is NULL error?
        if (view == null) {
            DebugLog.logErrorMessage (logTag81, "updateTargetCalorie() rootView = null");
            return;
        }

        String target = Integer.toString (targetCalorie);

        // Update Edit Text
        EditText editText = (EditText) view.findViewById (R.id.target_calorie_editText);

        // Update Text
        TextView tv = (TextView) view.findViewById (R.id.target_calorie_textView);

        // After this call exactly one of the two views is visible, and both show the same number.
        if (isAutoMode) {
            editText.setVisibility (View.GONE);
            tv.setVisibility (View.VISIBLE);
            tv.setText (target);
        } else {
            tv.setVisibility (View.GONE);
            editText.setVisibility (View.VISIBLE);
            // setText fires calorieTextWatcher, so afterTextChanged also writes this number back
            // into mTargetCalorie.
            editText.setText (target);
            // Puts the cursor at the end: after "1800" it sits at index 4.
            editText.setSelection (editText.getText ().length ());
            editText.requestFocus ();
        }
    }

    private TextWatcher calorieTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged (CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {

            // Exit if the flag is present
            if (mSuppressTextWatch) {
                // The flag is one-shot. It is set just before this fragment rewrites the field, so
                // the nested call caused by that setText returns here and clears it.
                mSuppressTextWatch = false;
                return;
            }

            // View reference not obtained
            if (mRootView == null) {
                String msg = "onTextChanged() mRootView = null";
                DebugLog.logErrorMessage (logTag81, msg);
                return;
            }

            EditText editText = (EditText) mRootView.findViewById (R.id.target_calorie_editText);
            if (editText == null) {
                String msg = "onTextChanged() editText = null";
                DebugLog.logErrorMessage (logTag81, msg);
                return;
            }

            // Input string
            String value = s.toString();

            // Handle leading zeros
            String fixedString = null;
            boolean allowModify = false;
            int cursorPosition = 0;

            // An empty field becomes "0" with the cursor after it, so the field never stays blank.
            if (value.length() == 0) {
                // No input value
                fixedString = "0"; // Insert 0
                cursorPosition = 1;
                allowModify = true;
            } else if ((value.length() >= 2) && (value.startsWith("0"))) {
                // Leading zero(s)
                // Remove the leading zero(s)
                fixedString = String.valueOf(Integer.parseInt(value));

                // parseInt drops leading zeros, so "0150" gives "150" and "00" gives "0", while a
                // lone "0" is left alone. The cursor goes to 0 when the edit began at index 0,
                // otherwise to the end of the new text.
                if (start == 0) {
                    cursorPosition = 0;
                } else {
                    cursorPosition = fixedString.length();
                }

                allowModify = true;
            }

            // When allowModify is false, fixedString is null, but && stops before isEmpty is
            // called.
            if ((allowModify == true) && (fixedString.isEmpty() == false)) {
                // Hand over value changing
                mSuppressTextWatch = true;

                // The flag is set first so that the onTextChanged triggered by this setText is
                // ignored.
                editText.setText(fixedString);
                editText.setSelection(cursorPosition);
            }
        }

        @Override
        public void afterTextChanged (Editable editable) {
            String value = editable.toString();
            // An empty field leaves mTargetCalorie at its last value.
            if (TextUtils.isEmpty(value)) {
            } else {
                mTargetCalorie = Integer.parseInt(value);
            }
        }
    };

    public boolean isTargetCalorieValid () {
        // This checks mTargetCalorie, which the watcher and the switch keep current, not
        // calorieData.
        if (mTargetCalorie < minCalorie || mTargetCalorie > maxCalorie) {
            DebugLog.logWarning (logTag81, "checkTargetCalorie() Invalid range. mTargetCalorie:" + mTargetCalorie);
            return false;
        }
        return true;
    }

    public boolean isWithinWeightLimit () {

        // Reads calorieData, which saveTargetCalorieInput updates, and the value must parse as an
        // integer. For example, 2000 against a limit of 1800.0 shows the dialog and returns false,
        // while equal values pass.
        int valueToBeCheck = Integer.parseInt (calorieData.getSettingValue ());
        float weight = getCurrentWeight ();
        if (valueToBeCheck > weight) {
            // エラーダイアログを出す。
            String message = getString (R.string.IDMR_QS_TEXT_PEDOMETER_MORE_CALORIES_GOAL_ENTER_SMALLER);
            showErrorDialog (message);
            return false;
        }
        return true;
    }

    public void saveTargetCalorieInput() {
        // onCreateView must have run first, since mRootView is used without a null check.
        EditText editText = (EditText) mRootView.findViewById (R.id.target_calorie_editText);
        if (editText == null) {
            String msg = "onTextChanged() editText = null";
            DebugLog.logErrorMessage (logTag81, msg);
            return;
        }
        String value = editText.getText ().toString();
        // Empty text leaves calorieData's previous value in place.
        if ((value != null) && (!value.isEmpty ())) {
            calorieData.setSettingValue (value);
        }
    }

    public void applySettings() {
        // Apply
        int autoCalcMode = mAutoCalcMode;

        DeviceSettingActivity deviceSettingActivity = (DeviceSettingActivity) getActivity();

        // A difference in either value sets both flags. Both are compared with the baselines
        // captured in onCreateView, and this method never resets the flags to false.
        if (( mInitialTargetCalorie != mTargetCalorie) || (mOriginalAutoCalcMode  != mAutoCalcMode)) {
            deviceSettingActivity.settingChanged = true;
            deviceSettingActivity.localSettingChanged = true;
        }

        // The activity is told every time, whether or not anything changed, and the cast requires
        // DeviceSettingActivity as host.
        deviceSettingActivity.onChangeActivityMeterCalorieSetting (mTargetCalorie, autoCalcMode, mStrategyResult);

    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = this.getArguments ();
        // Arguments are read on every view creation, so any state changed on this instance is
        // replaced by the arguments when the view is recreated.
        mTargetWeight = args.getFloat ("TARGET_WEIGHT_KEY");
        mAutoCalcMode = args.getInt ("AUTO_CALC_KEY");
        mAutoCalorie = args.getInt ("TARGET_AUTO_CALORIE_KEY");
        mAutoCalorieUnit = args.getInt ("TARGET_AUTO_CALORIE_UNIT_KEY");
        mTargetCalorie = args.getInt ("TARGET_CALORIE_KEY");
        mCalorieUnit = args.getInt ("TARGET_CALORIE_UNIT_KEY");
        mCurrentWeight = args.getFloat ("CURRENT_WEIGHT_KEY");
        mCurrentWeightUnit = args.getInt ("CURRENT_WEIGHT_UNIT_KEY");
        mCurrentWeightExp = args.getInt ("CURRENT_WEIGHT_EXP_KEY");
        mEquipmentId = args.getInt ("EQUIPMENT_ID_KEY");
        mEquipmentSerial = args.getString ("EQUIPMENT_SERIAL_KEY");
        mUserId = args.getInt ("EQUIPMENT_USERID_KEY");

        mRootView = inflater.inflate (R.layout.equipment_setting_pet_calorie_target, container, false);

        // Baselines for applySettings are captured before the switch listener exists, so they hold
        // the values the screen opened with.
        mOriginalAutoCalcMode = mAutoCalcMode;

        // 初期の摂取カロリーを退避
        mInitialTargetCalorie = mTargetCalorie;

        // Edit Text listener for calorie input
        EditText callorieEditText = (EditText)mRootView.findViewById (R.id.target_calorie_editText);
        // The watcher is attached before any text is set, so the first setText in
        // updateTargetCalorie already passes through it.
        callorieEditText.addTextChangedListener (calorieTextWatcher);

        // Hide the soft keyboard when the EditText loses focus
        callorieEditText.setOnFocusChangeListener (new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The soft keyboard is hidden only when focus is lost; gaining focus does nothing
                // here.
                if (hasFocus == false) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow (v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // SettingData
        createSettingData();

        // Create setting bundle for reflection in UI
        buildSettingBundle();

        // Get Switch instance
        Switch autoCalcSwitch = (Switch) mRootView.findViewById (R.id.auto_calc_switch);
        // createSettingData and buildSettingBundle above must run before this listener can fire,
        // because the on path reads autoCalcData and settingBundle. setChecked below calls the
        // listener only when the checked state actually changes, so whether loadTargetCalorie runs
        // at start depends on the switch's initial state.
        autoCalcSwitch.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged (CompoundButton switchView, boolean isChecked) {

                if (isChecked) {
                    // If the switch ON
                    mAutoCalcMode = 1;
                    autoCalcEnabled = true;
                    // Keeps autoCalcData in step, so that updateAutoCalcEnabled inside
                    // loadTargetCalorie sees "1" and saves the computed text.
                    autoCalcData.setSettingValue (autoCalcEnabled ? "1" : "0");

                    // Set the default value
                    mTargetCalorie = mAutoCalorie;

                    // mAutoCalorie, assigned just before this call, is only a fallback.
                    // loadTargetCalorie overwrites it with the saved text or with the strategy
                    // value when one is found.
                    loadTargetCalorie ();
                } else {
                    // If the switch OFF
                    mAutoCalcMode = 0;
                    // Turning the switch off keeps the current mTargetCalorie, which is then shown
                    // in the EditText for editing.
                    autoCalcEnabled = false;
                    autoCalcData.setSettingValue (autoCalcEnabled ? "1" : "0");

                    KeyboardUtils.hideSoftInput(getActivity().getApplicationContext(), callorieEditText);
                }

                // View Visibly
                updateTargetCalorie (mRootView, mTargetCalorie, isChecked);
            }
        });

        // Initial update
        if (mAutoCalcMode == 1) {
            // Check
            autoCalcSwitch.setChecked (true);
        } else {
            // Uncheck
            autoCalcSwitch.setChecked (false);
            callorieEditText.requestFocus ();
            KeyboardUtils.hideSoftInput(getActivity ().getApplicationContext (), callorieEditText);
        }

        // (目標カロリーを自動算出)オンの場合・・・TextView "xxxx kacl"
        //                              オフの場合・・・EditText
        if (mAutoCalcMode == 1) {
            // EditText      GONE  (Invisible)
            // TextView      VISIBLE
            updateTargetCalorie (mRootView, mTargetCalorie, true );
            // Records the displayed automatic value, so later loadTargetCalorie calls return it
            // instead of recomputing.
            mSavedTargetText = String.valueOf (mTargetCalorie);
        } else {
            // EditText      VISIBLE
            // TextView      GONE
            updateTargetCalorie (mRootView, mTargetCalorie, false);
        }

        return mRootView;
    }
}
