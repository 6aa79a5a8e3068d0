/*
 * Shows and edits a calorie target for one equipment user, switching between an automatically
 * calculated value and a manually typed one. newInstance packs the starting values into arguments,
 * and onCreateView reads them back, snapshots the initial calorie and mode, builds the
 * setting-data objects and the profile bundle, then wires the auto switch and the calorie field.
 * Turning auto on runs loadAutoCalorie, which queries stored equipment settings, passes them with
 * the profile bundle to EquipmentHJA405TStrategy, and reads the result back out of that same
 * bundle. The text watcher keeps targetCalorie in step with typed input, while readCalorieInput,
 * checkTargetCalorie2 and validateCalorieLimit are public for the host to call. applyToActivity
 * hands the results to DeviceSettingActivity, either directly or from the over-limit confirm
 * dialog.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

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

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.Equipment.EquipmentHJA405TStrategy;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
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

/**
 * applyToActivity casts the host to DeviceSettingActivity without a check, so this fragment
 * expects to live in that activity.
 */
public class EquipmentCalorieTargetDetailSettingView extends
        DrawerEquipmentSettingBaseView {

    private static final String TAG = DebugLog.getTag(EquipmentCalorieTargetDetailSettingView.class);

    /**
     * Root of the inflated layout, set in onCreateView; the text watcher and readCalorieInput both
     * look up the calorie EditText through it.
     */
    private View rootView2 = null;

    /**
     * These starting values last only until onCreateView overwrites them from the arguments.
     */
    private float targetWeight = -1;
    private int autoCalc = -1;
    /**
     * Fallback calorie for auto mode: the switch listener copies it into targetCalorie before
     * loadAutoCalorie, which replaces it only when it finds cached text or a calculated result.
     */
    private int autoCalorieValue;
    private int targetCalorie = 0;
    private int calorieUnit = 0;
    /**
     * Stays -1 until loadAutoCalorie runs its full calculation path; applyToActivity passes it to
     * the activity in either case.
     */
    private int calcResult = -1;
    private float currentWeight = -1;
    private int weightUnit = 0;
    private int weightExponent = 0;

    private int equipmentId = -1;
    private String equipmentSerial = "";
    private int userId = -1;

    /**
     * Mirror of the auto mode, written by the switch listener and refreshed by isAutoCalc.
     */
    public boolean autoCalcEnabled;
    /**
     * Set just before the watcher calls setText on its own field, so that the nested onTextChanged
     * fired by that setText is skipped and does not rewrite the text a second time.
     */
    boolean suppressTextWatcher = false;

    /**
     * Text watcher for editing calorie.
     */
    private TextWatcher calorieTextWatcher = new TextWatcher() {

        /**
         * onTextChanged event handler.
         */
        @Override
        public void onTextChanged(CharSequence s, int start,
                int before, int count) {
            // Consumes the flag, so only the first callback after the self-triggered setText is
            // ignored.
            if (suppressTextWatcher) {
                suppressTextWatcher = false;
                return;
            }
            if (rootView2 == null) {
                DebugLog.error(TAG, "onTextChanged() mRootView = null");
                return;
            }
            EditText editText = (EditText) rootView2.findViewById(R.id.edit_calorie);
            if (editText == null) {
                DebugLog.error(TAG, "onTextChanged() editText = null");
                return;
            }

            String text = s.toString();
            String newText = null;
            int selectionIndex = 0;
            // An empty field is replaced by "0" with the caret after it, so the field does not
            // stay blank.
            if (text.length() == 0) {
                newText = "0";
                selectionIndex = 1;
            } else if (text.length() >= 2 && text.startsWith("0")) {
                // Parsing strips the leading zeros, e.g. "0150" becomes "150"; the caret goes to
                // the start if the change began at index 0 and to the end otherwise.
                newText = String.valueOf(Integer.parseInt(text));
                selectionIndex = start == 0 ? 0 : newText.length();
            }
            // The field is rewritten only when one of the two cases above produced text; otherwise
            // the typed text is left as it is.
            if (newText != null && !TextUtils.isEmpty(newText)) {
                suppressTextWatcher = true;
                editText.setText(newText);
                editText.setSelection(selectionIndex);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies each non-empty edit into targetCalorie; empty text leaves the previous value
            // in place.
            String textString = s.toString();
            if (!TextUtils.isEmpty(textString)) {
                targetCalorie = Integer.parseInt(textString);
            }
        }
    };

    /**
     * Snapshots taken in onCreateView before any listener runs; applyToActivity compares against
     * them to decide whether to set the activity's changed flags.
     */
    private int initialTargetCalorie = -1;
    private int initialAutoCalc;
    /**
     * Profile values keyed by hexadecimal setting flags, filled by buildSettingBundle and also
     * used as the input and output area for the EquipmentHJA405TStrategy calls.
     */
    Bundle settingBundle;
    /**
     * Built by createSettingData from the argument values; afterwards autoCalcSetting's value
     * follows the switch, and calorieSetting's value is replaced by readCalorieInput.
     */
    EquipmentSettingData calorieSetting;
    EquipmentSettingData autoCalcSetting;
    EquipmentSettingData weightSetting;
    EquipmentSettingData currentWeightSetting;
    /**
     * Cached calorie text for auto mode; while it is non-empty, loadAutoCalorie returns it instead
     * of recalculating.
     */
    private String savedCalorieText = "";

    /**
     * new Instance
     *
     * @param targetWeight target weight
     * @param autoCalc auto calculation flag (1: on)
     * @param autoCalorieValue automatically calculated calorie
     * @param autoCalorieUnit unit of the automatically calculated calorie
     * @param targetCalorie target calorie
     * @param targetCalorieUnit unit of the target calorie
     * @param currentWeight current weight
     * @param currentWeightUnit unit of the current weight
     * @param currentWeightExponent exponent of the current weight
     * @param equipmentId equipment ID
     * @param equipmentSerial equipment serial number
     * @param userId user ID on the equipment
     * @return EquipmentCalorieTargetDetailSettingView
     */
    public static EquipmentCalorieTargetDetailSettingView newInstance(
            float targetWeight,
            int autoCalc,
            int autoCalorieValue,
            int autoCalorieUnit,
            int targetCalorie,
            int targetCalorieUnit,
            float currentWeight,
            int currentWeightUnit,
            int currentWeightExponent,
            int equipmentId,
            String equipmentSerial,
            int userId) {
        // Each value goes into the argument bundle under a fixed key, and onCreateView reads it
        // back by the same key, so this call sets no fields on the fragment directly.
        EquipmentCalorieTargetDetailSettingView fragment = new EquipmentCalorieTargetDetailSettingView();
        Bundle bundle = new Bundle();
        bundle.putFloat("TARGET_WEIGHT_KEY", targetWeight);
        bundle.putInt("AUTO_CALC_KEY", autoCalc);
        bundle.putInt("TARGET_AUTO_CALORIE_KEY", autoCalorieValue);
        bundle.putInt("TARGET_AUTO_CALORIE_UNIT_KEY", autoCalorieUnit);
        bundle.putInt("TARGET_CALORIE_KEY", targetCalorie);
        bundle.putInt("TARGET_CALORIE_UNIT_KEY", targetCalorieUnit);
        bundle.putFloat("CURRENT_WEIGHT_KEY", currentWeight);
        bundle.putInt("CURRENT_WEIGHT_UNIT_KEY", currentWeightUnit);
        bundle.putInt("CURRENT_WEIGHT_EXP_KEY", currentWeightExponent);
        bundle.putInt("EQUIPMENT_ID_KEY", equipmentId);
        bundle.putString("EQUIPMENT_SERIAL_KEY", equipmentSerial);
        bundle.putInt("EQUIPMENT_USERID_KEY", userId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Update target calorie value.
     * @param view - Target view
     * @param calorieValue - Target calorie value to be set
     * @param autoCalc - Target calorie mode
     */
    private void updateTargetCalorie2(View view, int calorieValue, boolean autoCalc) {
        if (view == null) {
            DebugLog.error(TAG, "updateTargetCalorie() rootView = null");
            return;
        }
        String stringValue = Integer.toString(calorieValue);
        EditText editText = (EditText) view.findViewById(R.id.edit_calorie);
        TextView textView = (TextView) view.findViewById(R.id.text_calorie);
        // Auto mode shows the value in a read-only TextView and hides the EditText; manual mode
        // does the reverse, puts the caret at the end and focuses the field so that typing
        // appends.
        if (autoCalc) {
            editText.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(stringValue);
        } else {
            textView.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            // This setText also runs calorieTextWatcher, which updates targetCalorie from the new
            // text.
            editText.setText(stringValue);
            editText.setSelection(editText.getText().length());
            editText.requestFocus();
        }
    }

    /**
     * Shows a dialog.
     * @param body - body text
     */
    private void showConfirmDialog(String body) {
        // Needs an attached activity, because both the builder and the layout inflater come from
        // getActivity().
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog, null);
        TextView bodyTextView = (TextView) view.findViewById(R.id.dialog_text);
        bodyTextView.setText(body);
        builder.setView(view);
        builder.setPositiveButton(
                getString(R.string.msg0020015),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming applies the values, leaves this screen by popping the back
                        // stack, and redraws the setting screen when the host is a
                        // DeviceSettingActivity.
                        EquipmentCalorieTargetDetailSettingView.this.applyToActivity();
                        getFragmentManager().popBackStack();
                        if (getActivity() instanceof DeviceSettingActivity) {
                            ((DeviceSettingActivity)getActivity()).refreshView();
                        }
                    }
                });
        // With a null listener, cancel only closes the dialog and nothing is applied.
        builder.setNegativeButton(
                getString(R.string.msg0020016), null);
        AlertDialog calorieTrageDialog = builder.create();

        calorieTrageDialog.show();
    }

    /**
     * This method calls a method to load auto calorie.
     */
    private void loadAutoCalorie() {
        // Cached text skips the whole calculation; e.g. after an earlier auto result of "1800",
        // the value 1800 is reused with no data query.
        if (!savedCalorieText.isEmpty()) {
            this.targetCalorie = Integer.parseInt(savedCalorieText);
            return;
        }

        // Queries the stored settings for this equipment and serial with userId -1, limited to
        // data codes 19 and 20, which the loop below then picks out by setting flag.
        EquipmentSettingCondition conditions = new EquipmentSettingCondition();
        conditions.setEquipmentId(this.autoCalcSetting.getEquipmentId());
        conditions.setSerialNumber(this.autoCalcSetting.getSerialNumber());
        conditions.setUserId(-1);
        SparseArray<String> ranges = new SparseArray<String>();
        ranges.put(19, null);
        ranges.put(20, null);
        conditions.setDataCodes(ranges);

        VitalDataManager dataManager = VitalDataManager.getInstance(getActivity().getApplicationContext());
        ArrayList<EquipmentSettingData> settingDataList = dataManager.getEquipmentSettingData(conditions);

        // Puts the target weight into settingBundle first, because getTargetWeight reads it from
        // there.
        EquipmentHJA405TStrategy.putSettingData(settingBundle, weightSetting);
        double targetWeight = EquipmentHJA405TStrategy.getTargetWeight(settingBundle);

        EquipmentSettingData targetWeightSetting = null;
        EquipmentSettingData weightHeightSetting =  null;
        // If several rows share a flag, the last one wins; a flag with no row leaves its variable
        // null for calculateTargetCalorie.
        for (EquipmentSettingData row : settingDataList) {
            if (row.getSettingFlag() == 19) {
                targetWeightSetting = row;
            } else if (row.getSettingFlag() == 20) {
                weightHeightSetting = row;
            }
        }

        DeviceInfo info = new DeviceInfo();
        info.setEquipmentId(this.autoCalcSetting.getEquipmentId());
        info.setSerialNumber(this.autoCalcSetting.getSerialNumber());
        info.setUserId(userId);
        info.setIndexList(null);
        // The calculated calorie is written into settingBundle and read back below, not returned.
        EquipmentHJA405TStrategy.calculateTargetCalorie(settingBundle, info, autoCalcSetting, targetWeightSetting, weightHeightSetting, targetWeight);

        // The result sits under the hex string of the same flag that createSettingData gives to
        // calorieSetting.
        String targetCalorieKey = Integer.toHexString(268443659);
        Bundle calorieBundle = settingBundle.getBundle(targetCalorieKey);
        // With no result entry, the targetCalorie preset by the caller stays; the switch listener
        // presets it to autoCalorieValue.
        if (calorieBundle != null) {
            String indicator = calorieBundle.getString("data");
            this.targetCalorie = Integer.parseInt(indicator);
            this.calorieUnit = calorieBundle.getInt("unit");
            // Only an auto-mode result is cached; isAutoCalc reads autoCalcSetting, which the
            // switch listener sets to "1" before calling this method.
            if (isAutoCalc()) {
                savedCalorieText = indicator;
            }
        }

        String key = Integer.toHexString(20);
        Bundle expBundle = settingBundle.getBundle(key);
        if (expBundle != null) {
            String exponentBundle = expBundle.getString("data");
            if (exponentBundle != null) {
                Long.parseLong(exponentBundle);
            }
        }

        // Truncates toward zero, e.g. a target weight of 62.7 stores 62.
        calcResult = (int) targetWeight;
    }

    /**
     * Return a result of auto calorie.
     * @return Result of auto calorie
     */
    private boolean isAutoCalc(){
        // Needs createSettingData to have run, since it reads autoCalcSetting; it also updates
        // autoCalcEnabled as a side effect.
        autoCalcEnabled = this.autoCalcSetting.getValue().equals("1");
        return autoCalcEnabled;
    }

    /**
     * Equation to return the max recommended calorie intake based on target weight.
     * @return Calorie intake
     */
    private float getMaxCalorie() {
        // The target weight is read from settingBundle. buildSettingBundle does not add it, so it
        // is put in here through putSettingData.
        EquipmentHJA405TStrategy.putSettingData(settingBundle, weightSetting);
        // The maximum that EquipmentHJA405TStrategy derives from this target weight is what
        // validateCalorieLimit compares the calorie against.
        double data = EquipmentHJA405TStrategy.getTargetWeight(settingBundle);
        return EquipmentHJA405TStrategy.getMaxCalorie(data);
    }

    /**
     * Creates setting data objects to apply modifications later.
     */
    private void createSettingData() {
        // Calorie target.
        calorieSetting = new EquipmentSettingData();
        // Each object takes the equipment ID and serial from the arguments, plus a snapshot of the
        // field values at this moment, so later field changes reach them only through explicit
        // setValue calls.
        calorieSetting.setEquipmentId(this.equipmentId);
        calorieSetting.setSerialId(this.equipmentSerial);
        calorieSetting.setValue(String.valueOf(targetCalorie));
        calorieSetting.setUnit(calorieUnit);
        // The hex string of this flag is also the key from which loadAutoCalorie reads the
        // calculated calorie.
        calorieSetting.setSettingFlag(268443659);

        // Auto calculation
        autoCalcSetting = new EquipmentSettingData();
        autoCalcSetting.setEquipmentId(this.equipmentId);
        autoCalcSetting.setSerialId(this.equipmentSerial);
        autoCalcSetting.setValue(String.valueOf(this.autoCalc));
        autoCalcSetting.setSettingFlag(18);

        // Target Weight
        weightSetting = new EquipmentSettingData();
        weightSetting.setEquipmentId(this.equipmentId);
        weightSetting.setSerialId(this.equipmentSerial);
        weightSetting.setValue(String.valueOf(this.targetWeight));
        weightSetting.setUnit(weightUnit);
        weightSetting.setSettingFlag(17);

        // Current Weight
        currentWeightSetting = new EquipmentSettingData();
        currentWeightSetting.setEquipmentId(this.equipmentId);
        currentWeightSetting.setSerialId(this.equipmentSerial);
        currentWeightSetting.setValue(String.valueOf(this.currentWeight));
        currentWeightSetting.setUnit(this.weightUnit);
        currentWeightSetting.setUnitId(this.weightExponent);
        currentWeightSetting.setSettingFlag(4104);
    }

    /**
     * Creates bundle to subsequent operations.
     */
    private void buildSettingBundle() {
        // Must run after the arguments are read and while the fragment is attached, because it
        // reads user settings through getActivity(). Each entry is a sub-bundle with exponent,
        // data and unit under the hex form of a flag, e.g. 4104 becomes "1008".
        settingBundle = new Bundle();
        SettingManager sm = SettingManager.getInstance();
        UserSetting us = sm.getUserSetting(getActivity());

        String key;
        Bundle bundle;

        // Current Weight
        bundle = new Bundle();
        bundle.putInt("exponent", weightExponent);
        // The weight is truncated before it is stored, e.g. 65.8 is stored as "65", while the
        // height below keeps its float text, such as "170.0".
        bundle.putString("data", String.valueOf((int)currentWeight));
        bundle.putInt("unit", weightUnit);
        key = Integer.toHexString(4104);
        settingBundle.putBundle(key, bundle);

        // Height
        bundle = new Bundle();
        int exponent = 0;
        float data = us.getHeight();
        int unit = us.getHeightUnit();
        bundle.putInt("exponent", exponent);
        bundle.putString("data", String.valueOf(data));
        bundle.putInt("unit", unit);
        key = Integer.toHexString(4103);
        settingBundle.putBundle(key, bundle);

        // Date of Birth
        String valueBirth = us.getDateOfBirth();
        bundle = new Bundle();
        // Age is derived from the stored date of birth and kept as text, with its exponent fixed
        // at 0.
        int ageVal = Utility.calcAge2(valueBirth);
        bundle.putInt("exponent", 0);
        bundle.putString("data", Integer.toString(ageVal));
        bundle.putInt("unit", 61568);
        key = Integer.toHexString(4131);
        settingBundle.putBundle(key, bundle);

        // Sex
        int gender = us.getGender();
        bundle = new Bundle();
        bundle.putString("data", Integer.toString(gender));
        bundle.putInt("exponent", 0);
        bundle.putInt("unit", 0);
        key = Integer.toHexString(4102);
        settingBundle.putBundle(key, bundle);
    }

    /**
     * Validates target calorie.
     * @return valid range
     */
    public boolean checkTargetCalorie2() {
        // valid range : 100 - 5000
        boolean ret = false;
        // Both bounds are inclusive: 100 and 5000 pass, while 99 and 5001 fail.
        if ((100 <= targetCalorie) && (targetCalorie <= 5000)) {
            ret = true;
        } else {
            DebugLog.debug(TAG, "checkTargetCalorie() Invalid range. mTargetCalorie:" + targetCalorie);
        }
        return ret;
    }

    /**
     * Checks that the target calorie does not exceed the maximum; otherwise shows a confirm dialog.
     * @return result for validation test.
     */
    public boolean validateCalorieLimit() {
        boolean goodToGo = true;

        // Reads calorieSetting rather than targetCalorie, so typed edits count only after
        // readCalorieInput has copied them in; parseInt throws if that value is not an integer.
        int d = Integer.parseInt(calorieSetting.getValue());
        // Over the limit, the result is false and applying is left to the dialog's confirm button,
        // which calls applyToActivity itself.
        if (d > this.getMaxCalorie()) {
            goodToGo = false;
            this.showConfirmDialog(getString(R.string.msg0010081));
        }

        return goodToGo;
    }

    /**
     * Sets the calorie setting value based on user input.
     */
    public void readCalorieInput() {
        // Only a non-empty field replaces calorieSetting's value; an empty one keeps the earlier
        // value.
        EditText editText = (EditText)rootView2.findViewById(R.id.edit_calorie);
        if (editText == null) {
            DebugLog.error(TAG, "onTextChanged() editText = null");
            return;
        }
        String data = editText.getText().toString();
        if (data != null && !data.isEmpty()) {
            calorieSetting.setValue(data);
        }
    }

    /**
     * Applies settings through DeviceSettingActivity. */
    public void applyToActivity() {
        int intValueRelativeToAuto = this.autoCalc;
        DeviceSettingActivity activity = ((DeviceSettingActivity)this.getActivity());
        // The changed flags are set only when the values really differ from the onCreateView
        // snapshot, e.g. turning auto on and back off with the same calorie leaves them unset;
        // this method never clears them.
        if (initialTargetCalorie != targetCalorie || initialAutoCalc != autoCalc) {
            activity.settingChanged = true;
            activity.calorieSettingChanged = true;
        }
        // calcResult is still -1 here unless loadAutoCalorie ran its full path.
        activity.setTargetCalorie(targetCalorie, intValueRelativeToAuto, calcResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // All state is taken from the arguments each time the view is created, and
        // savedInstanceState is not read.
        Bundle args = getArguments();
        this.targetWeight = args.getFloat("TARGET_WEIGHT_KEY");
        this.autoCalc = args.getInt("AUTO_CALC_KEY");
        this.autoCalorieValue = args.getInt("TARGET_AUTO_CALORIE_KEY");
        args.getInt("TARGET_AUTO_CALORIE_UNIT_KEY");
        this.targetCalorie = args.getInt("TARGET_CALORIE_KEY");
        this.calorieUnit = args.getInt("TARGET_CALORIE_UNIT_KEY");
        this.currentWeight = args.getFloat("CURRENT_WEIGHT_KEY");
        this.weightUnit = args.getInt("CURRENT_WEIGHT_UNIT_KEY");
        this.weightExponent = args.getInt("CURRENT_WEIGHT_EXP_KEY");
        this.equipmentId = args.getInt("EQUIPMENT_ID_KEY");
        this.equipmentSerial = args.getString("EQUIPMENT_SERIAL_KEY");
        this.userId = args.getInt("EQUIPMENT_USERID_KEY");

        rootView2 = inflater.inflate(
                R.layout.equipment_calorie_target_detail_setting, container,
                false);

        // Taken before the listeners are attached, so the baseline is the passed-in state.
        initialAutoCalc = this.autoCalc;
        initialTargetCalorie = this.targetCalorie;
        final EditText calorieEditText = (EditText) rootView2.findViewById(R.id.edit_calorie);
        calorieEditText.addTextChangedListener(calorieTextWatcher);

        calorieEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Makes sure to dismiss the keyboard when focus is lost.
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // Both must run before the switch listener can fire, because loadAutoCalorie uses
        // autoCalcSetting, weightSetting and settingBundle.
        createSettingData();
        buildSettingBundle();

        // Add listener to automatic setting.
        Switch switch1 = (Switch) rootView2.findViewById(R.id.switch_auto);
        // Checking the switch sets autoCalorieValue as a fallback and lets loadAutoCalorie replace
        // it with a cached or calculated value. Unchecking keeps the current targetCalorie and
        // opens the keyboard for manual entry.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {

                if (isChecked) {

                    autoCalc = 1;
                    autoCalcEnabled = true;
                    autoCalcSetting.setValue("1");

                    // Calorie Intake.
                    targetCalorie = autoCalorieValue;
                    loadAutoCalorie();

                } else {

                    autoCalc = 0;
                    autoCalcEnabled = false;
                    autoCalcSetting.setValue("0");
                    KeyboardUtils.showKeyboard(getActivity().getApplicationContext(), calorieEditText);
                }
                updateTargetCalorie2(rootView2, targetCalorie, isChecked);
            }

        });

        // setChecked fires the listener only when it changes the switch state, so the calls below
        // refresh the view explicitly in either case.
        if( autoCalc == 1 ){
            switch1.setChecked(true);
        } else {
            switch1.setChecked(false);
            calorieEditText.requestFocus();
            KeyboardUtils.showKeyboard(getActivity().getApplicationContext(), calorieEditText);
        }

        if (autoCalc == 1) {

            updateTargetCalorie2(rootView2, targetCalorie, true);
            // Caches the passed-in auto value, so a later switch back to auto reuses it instead of
            // recalculating.
            savedCalorieText = String.valueOf(targetCalorie);

        } else {
            updateTargetCalorie2(rootView2, targetCalorie, false);
        }

        return rootView2;
    }
}
