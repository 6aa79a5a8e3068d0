/*
 * Drives a fragment screen where the user enters a stride length and picks its unit from a
 * two-item spinner, keeping strideData, inputData and the on-screen field in step. onViewCreated
 * seeds the value from a stored stride, from a height being entered or stored, or from strideData
 * defaults, then clamps it and writes it into the field through refreshInputField. Edits pass
 * through textWatcher, which copies valid text into inputData.weightLimit and the unit into
 * inputData.ageMax and enables Next; unit changes go through itemSelectedListener. Flow 17 hides
 * Next and saves through customButtonClickEvent2 and saveSetting instead, while the soft-key
 * listener resizes the title as the keyboard appears and disappears.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.BodyDataAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class InformationInputStrideView extends InformationInputBaseView {
    private static final String tag = DebugLog.describeClass(InformationInputStrideView.class);
    /**
     * Holds the stride text, value, unit and bounds; after changing it, each path below reads
     * inputData.weightLimit and inputData.ageMax back from it.
     */
    private InputStrideData strideData = new InputStrideData();
    /**
     * One-shot guard for calculateHeightTitle3; resetHeightTitle3 and the Next click clear it so
     * the title height is worked out again.
     */
    private boolean heightCalculated = false;
    /**
     * Container that reports keyboard visibility; kept so the keyboard-hidden path can pass it to
     * TitleViewHelper.
     */
    private DetectableSoftKeyLayout softKeyLayout;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs for every change, including the setText calls made by getInputText and
        // refreshInputField, so those calls also update inputData and the Next button.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            DebugLog.logUser(tag, "onTextChanged() Start - EditText input changed");
            DebugLog.logUser(tag, "onTextChanged() input text : " + s);

            EditText inputTextField = getView().findViewById(R.id.pedometer_input_edittext);
            // 入力値をチェックして'.'のみであれば、入力値を空にする
            if (s.toString().equals(".")) {
                inputTextField.setText("");
            }

            // In flow 17 Next is hidden, so an edit only marks the setting as changed. The value
            // is read later in saveSetting.
            if (((BaseActivity) getActivity()).getFlowId() == 17) {
                settingChanged = true;
                return;
            }

            Spinner strideUnitSpinner = getView().findViewById(R.id.pedometer_input);
            Button nextButton1 = getView().findViewById(R.id.btnSave);

            // Both spinner positions run the same checks: Next stays disabled for empty text, for
            // a value parsing to zero such as "0" or "0.0", or for text starting with '.', such as
            // ".5". The length test comes first, so parseFloat is not reached for an empty field.
            if (strideUnitSpinner.getSelectedItemPosition() == 0) {
                if (inputTextField.getText().length() == 0
                        || Float.parseFloat(inputTextField.getText().toString()) == 0
                        || inputTextField.getText().subSequence(0, 1).toString().equals(".")) {
                    nextButton1.setEnabled(false);
                } else {
                    // Valid text is stored in strideData and read back, so inputData takes
                    // strideData's value and unit rather than the raw text.
                    strideData.setText(inputTextField.getText().toString());
                    inputData.weightLimit = strideData.getValue();
                    inputData.ageMax = strideData.getUnit();
                    nextButton1.setEnabled(true);
                }
            } else {
                inputTextField = getView().findViewById(R.id.pedometer_input_edittext);
                if (inputTextField.getText().length() == 0
                        || Float.parseFloat(inputTextField.getText().toString()) == 0
                        || inputTextField.getText().subSequence(0, 1).toString().equals(".")) {
                    nextButton1.setEnabled(false);
                } else {
                    String strideText = inputTextField.getText().toString();

                    strideData.setText(strideText);
                    inputData.weightLimit = strideData.getValue();
                    inputData.ageMax = strideData.getUnit();
                    nextButton1.setEnabled(true);
                }
            }
            DebugLog.logUser(tag, "onTextChanged() End - EditText input changed");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        // Spinner position 0 maps to unit 4098 and position 1 to unit 4144.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            DebugLog.logUser(tag, "onItemSelected() Start - Stride spinner item selected");
            DebugLog.logUser(tag, "onItemSelected() selected item position : " + position);

            // if unit is unchanged, do nothing
            if ((inputData.ageMax == 4098 && position == 0)
                    || (inputData.ageMax == 4144 && position == 1)) {
                // This early return also absorbs the callback a Spinner delivers for the selection
                // restored in onViewCreated, so opening the screen does not mark the setting
                // changed.
                return;
            }

            settingChanged = true;
            // The current text is captured under the old unit before the unit switches, so the
            // value typed so far carries over instead of the value last loaded.
            saveStrideValue(strideData.unit);
            if (position == 0) {
                inputData.ageMax = 4098;
            } else if (position == 1) {
                inputData.ageMax = 4144;
            }
            // strideData is moved to the new unit and its value read back; refreshInputField then
            // swaps the input filter and rewrites the field, which fires textWatcher again.
            strideData.setUnit(inputData.ageMax);
            inputData.weightLimit = strideData.getValue();
            inputData.ageMax = strideData.getUnit();
            refreshInputField(inputData.ageMax);

            DebugLog.logUser(tag, "onItemSelected() End - Stride spinner item selected");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DebugLog.logUser(tag, "onClick() Start - Next Button Clicked");

            Utility.disableViewTemporarily(v);

            try {
                // Next proceeds only when validateInput and then checkInputRange2 for the current
                // equipment both accept the value; validateInput shows its own range dialog when
                // it fails.
                if (validateInput()) {
                    if (checkInputRange2(inputData.equipmentId, false)) {
                        // Cleared so the title height is computed again the next time
                        // calculateHeightTitle3 runs.
                        heightCalculated = false;
                        ((InputMainActivity) getActivity()).onNextClicked2(inputData, false);
                    }
                }
            } catch (ClassCastException e) {
                // Reached when the activity is not an InputMainActivity.
                DebugLog.logWarning(tag, "no listener activity");
            }

            DebugLog.logUser(tag, "onClick() End - Next Button Clicked");
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // While input is locked, focus changes are not passed on to focusListener.
            if (!isInputLocked()) {
                focusListener.onFocusChange(view, hasFocus);
            }
        }
    };

    protected DetectableSoftKeyLayout.OnSoftKeyShownListener softKeyShownListener = new DetectableSoftKeyLayout.OnSoftKeyShownListener() {

        @Override
        public void onSoftKeyShown(boolean isShown, int differentHeight) {
            // With the keyboard up, the title is shrunk to fit the remaining space and Next is
            // hidden.
            if (isShown) {
                resetHeightTitle3(getView(), differentHeight);
                Button nextButton1 = getView().findViewById(R.id.btnSave);
                nextButton1.setVisibility(View.GONE);

            } else {
                // On hide the title height is recomputed; in flow 17 Next stays hidden and the
                // method returns here.
                calculateHeightTitle3(getView(), softKeyLayout);
                if (((BaseActivity) getActivity()).getFlowId() == 17) {
                    return;
                }

                Button nextButton1 = getView().findViewById(R.id.btnSave);
                nextButton1.setVisibility(View.VISIBLE);
                EditText inputTextField = getActivity().findViewById(R.id.pedometer_input_edittext);
                // Next is only re-enabled here, using the same text checks as textWatcher;
                // disabling is left to textWatcher.
                if (inputTextField.getText().length() != 0
                        && Float.parseFloat(inputTextField.getText().toString()) != 0
                        && !inputTextField.getText().subSequence(0, 1).toString().equals(".")) {
                    nextButton1.setEnabled(true);
                }
            }
            try {
                // setInputLocked follows the keyboard state only in flow 17.
                if (((BaseActivity) getActivity()).getFlowId() == 17) {
                    setInputLocked(isShown);
                }
            } catch (ClassCastException e) {
                DebugLog.logErrorMessage(tag, "no listener activity");
            }
        }
    };

    /**
     * Returns the field text, or "0" when the field is empty; the empty case also writes "0" into
     * the field, which fires textWatcher and, outside flow 17, disables Next because the value is
     * zero. Both unit branches return the same field text.
     */
    private String getInputText() {
        EditText inputTextField = getView().findViewById(R.id.pedometer_input_edittext);
        String tempInputText = "0";
        if (inputTextField.getText().length() != 0) {
            tempInputText = inputTextField.getText().toString();
        } else {
            inputTextField.setText("0");
        }
        if (inputData.ageMax == 4098) {
            return inputTextField.getText().toString();
        } else if (inputData.ageMax == 4144) {
            return inputTextField.getText().toString();
        }
        return tempInputText;
    }

    /**
     *  入力値の範囲をマッピング処理
     *  strideDataのMax,Min値を使用する。（strideUnitが一致する場合のみ）
     *  strideData初期化時はMax,Min値が取得できないため、単位系のMax,Min値を使用する。
     *
     * @param value 制限する値
     * @return 検証後の値
     */
    private float clampValue(float value, int strideUnit) {
        // Uses strideData's bounds when both are set (not -1) and strideData is in the requested
        // unit; the value from getMin() acts as the upper limit and getMax() as the lower one, as
        // in validateInput. Otherwise fixed limits apply: 30 to 120 for unit 4098 and 12 to 48 for
        // any other unit, so 170 in unit 4098 becomes 120 and 5 in unit 4144 becomes 12.
        if ((strideData.getMin() != -1.0f && strideData.getMax() != -1.0f) && strideData.unit == strideUnit) {
            if (value > strideData.getMin()) {
                return strideData.getMin();
            } else if (value < strideData.getMax()) {
                return strideData.getMax();
            }
        } else {
            if (strideUnit == 4098) {
                if (value > 120.0f) {
                    return 120.0f;
                } else if (value < 30.0f) {
                    return 30.0f;
                }
            } else {
                if (value > 48.0f) {
                    return 48.0f;
                } else if (value < 12.0f) {
                    return 12.0f;
                }
            }
        }

        return value;
    }

    /**
     * Copies the field text into strideData only for units 4098 and 4144; any other unit code
     * leaves strideData untouched.
     */
    private void saveStrideValue(int unit) {
        EditText inputTextField = getView().findViewById(R.id.pedometer_input_edittext);
        if (unit == 4098) {
            strideData.setText(inputTextField.getText().toString());
        } else if (unit == 4144) {
            strideData.setText(inputTextField.getText().toString());
        }
    }

    private void refreshInputField(int unit) {
        EditText inputTextField = getView().findViewById(R.id.pedometer_input_edittext);
        if (unit == 4098) {
            // Each unit gets its own InputNumberFilter, replacing any earlier filter on the field.
            inputTextField.setFilters(new InputFilter[]{new InputNumberFilter(3, 1)});
        } else if (unit == 4144) {
            inputTextField.setFilters(new InputFilter[]{new InputNumberFilter(3)});
        }
        // The clamped value is shown as a whole number: roundingBias is added and the int cast
        // truncates. The new text fires textWatcher, so inputData and Next follow it.
        inputTextField.setText(Integer.toString((int)(clampValue(strideData.getValue(), inputData.ageMax) + UnitConvertUtil.roundingBias)));
        // Puts the cursor after the new text.
        inputTextField.setSelection(inputTextField.getText().length());
    }

    /**
     * Save handler for flow 17, where Next is hidden; it acts only when validateInput passes. An
     * unchanged setting is saved at once, and the activity finishes when isAllEquipmentInRange
     * returns true; a changed setting goes to showConfirmDialog instead.
     */
    @Override
    protected void customButtonClickEvent2() {
        DebugLog.logUser(tag, "customButtonClickEvent() Start");

        if (((BaseActivity) getActivity()).getFlowId() == 17 && validateInput()) {
            if (!settingChanged) {
                DebugLog.logDebugLogcat(tag, "customButtonClickEvent() no change setting return");
                //Save all settings
                saveSetting();
                if (isAllEquipmentInRange()){
                    getActivity().finish();
                }
            } else {
                showConfirmDialog();
            }
        }

        DebugLog.logUser(tag, "customButtonClickEvent() End");
    }

    /**
     * Device limits are converted from the unit reported by userInputInfo into unit 4098, the unit
     * getInputValue also returns, so both sides of a range comparison share one unit.
     */
    @Override
    protected float getMaxValue(UserInputInfo userInputInfo) {
        return DataUtil.convertDeviceValue(userInputInfo.getStrideMax(), userInputInfo.getStrideUnit(),
                4098);
    }

    @Override
    protected float getMinValue(UserInputInfo userInputInfo) {
        return DataUtil.convertDeviceValue(userInputInfo.getStrideMin(), userInputInfo.getStrideUnit(),
                4098);
    }

    /**
     * Parses getInputText, which may write "0" into an empty field, and converts the result from
     * the current unit to 4098.
     */
    @Override
    protected float getInputValue() {
        return (DataUtil.convertDeviceValue(Float.parseFloat(getInputText()), inputData.ageMax, 4098));
    }

    /**
     * Persists the stride: the field text goes through strideData, the value and unit are written
     * to SettingManager, and the height unit is set to 4098 when the stride unit is 4098 and to
     * 4160 otherwise.
     */
    protected void saveSetting() {
        SettingManager mManager = SettingManager.getInstance();
        String inputStrideValue = getInputText();
        strideData.setText(inputStrideValue);
        inputData.weightLimit = strideData.getValue();
        inputData.ageMax = strideData.getUnit();
        mManager.setStrideValue(getActivity(), inputData.weightLimit, inputData.ageMax);
        mManager.setStrideUnit(getActivity(), inputData.ageMax);

        if (inputData.ageMax == 4098) {
            mManager.setHeightUnit(getActivity(), 4098);
        } else {
            mManager.setHeightUnit(getActivity(), 4160);
        }
    }

    /**
     * Sets the title height once per heightCalculated cycle: a positive
     * InputMainActivity.titleHeight is applied directly, otherwise TitleViewHelper measures the
     * header before the next draw. The flag is set only after success, so an exception is logged
     * and leaves it clear for another attempt.
     */
    public void calculateHeightTitle3(View rootView, DetectableSoftKeyLayout layout) {
        try {
            if (heightCalculated || rootView == null) {
                DebugLog.logErrorMessage(tag, "calculateHeightTitle() rootView is null");
                return;
            }

            TextView title = rootView.findViewById(R.id.pedometer_title);
            if (InputMainActivity.titleHeight > 0) {
                ViewGroup.LayoutParams params = title.getLayoutParams();
                params.height = InputMainActivity.titleHeight;
                title.setLayoutParams(params);
            } else {
                TitleViewHelper titleViewHelper = new TitleViewHelper(rootView.getContext(), layout);
                titleViewHelper.setHeightOnPreDraw(title, titleViewHelper.getHeaderSize());
            }
            heightCalculated = true;
        } catch (Exception ex) {
            DebugLog.logErrorMessage(tag, "calculateHeightTitle() " + ex.getMessage());
        }
    }

    /**
     * validate input in current flow
     *
     * @return true when the input is valid, false otherwise
     */
    public boolean validateInput() {
        // initialize stride max, min with pre-input
        final String inputText = getInputText();
        float inputValue = Float.parseFloat(inputText);
        // Bounds come from strideData, with getMin() as the maximum and getMax() as the minimum;
        // if either is zero or below, the fixed limits for the current unit replace both.
        float inputStrideMax = strideData.getMin();
        float inputStrideMin = strideData.getMax();
        if (inputStrideMax <= 0 || inputStrideMin <= 0) {
            if (inputData.ageMax == 4098) {
                inputStrideMax = 120.0f;
                inputStrideMin = 30.0f;
            } else {
                inputStrideMax = 48.0f;
                inputStrideMin = 12.0f;
            }
        }

        final boolean hasPreviousInput = !(inputStrideMin < 0)
                    && !(inputStrideMax < 0);
        // Input is invalid when empty or outside the bounds, which are inclusive: with unit 4098
        // and the fixed limits, 120 and 30 pass while 121 or 29.5 fail.
        final boolean isInputValid = !(inputText.isEmpty()
                || inputValue > inputStrideMax
                || inputValue < inputStrideMin);
        boolean isInvalidInput = hasPreviousInput && !isInputValid;

        String inputRegularizeTopMessage = null;
        String inputRegularizeBottomMessage = null;
        // Dialog texts are the whole-number bounds followed by the unit string; for unit 4098 they
        // are built only when the input is invalid.
        if (inputData.ageMax == 4098) {
            if (isInvalidInput) {
                inputRegularizeTopMessage = String.valueOf((int) inputStrideMax)
                        + getResources().getString(R.string.str_cm);
                inputRegularizeBottomMessage = String.valueOf((int) inputStrideMin)
                        + getResources().getString(R.string.str_cm);
            }
        } else if (inputData.ageMax == 4144){
            inputRegularizeTopMessage = String.valueOf((int) inputStrideMax)
                    + getResources().getString(R.string.str_inch);
            inputRegularizeBottomMessage = String.valueOf((int) inputStrideMin)
                    + getResources().getString(R.string.str_inch);
        }

        // showMessageDialog receives the lower bound first and the upper bound second; valid input
        // shows no dialog.
        if (isInvalidInput) {
            showMessageDialog(inputRegularizeBottomMessage, inputRegularizeTopMessage);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shrinks the title while the keyboard is shown and clears heightCalculated so
     * calculateHeightTitle3 sets the height again on hide. The space left is the portrait offset
     * minus the scroll view, the input area, the keyboard difference and three fixed dimensions;
     * for example 1800 - 600 - 300 - 700 - 100 leaves 100 px. A taller title is set to that height
     * if it still exceeds the measured text height, otherwise it wraps its content; a shorter
     * title is left as is.
     */
    public void resetHeightTitle3(View rootView, int differentHeight) {
        try {
            int minHeight = 0;

            if(rootView == null) {
                DebugLog.logErrorMessage(tag, "resetHeightTitle() rootView is null");
                return;
            }
            heightCalculated = false;

            TextView viewFlipper = rootView.findViewById(R.id.pedometer_title);
            ViewGroup.LayoutParams titleParams = viewFlipper.getLayoutParams();

            minHeight += rootView.getContext().getResources().getDimensionPixelSize(R.dimen.title_design);
            minHeight += rootView.getContext().getResources().getDimensionPixelSize(R.dimen.red_line_height);
            minHeight += rootView.getContext().getResources().getDimensionPixelSize(R.dimen.space_view);

            int heightScrollView = rootView.findViewById(R.id.pedometer_pulsewave).getHeight();
            int heightInputArea = rootView.findViewById(2131362646).getHeight();
            int minHeightTitle = titleParams.height;
            int maxHeightTitle = TitleViewHelper.easyInputViewOffsetPortrait - heightScrollView - heightInputArea - differentHeight - minHeight;
            if(minHeightTitle > maxHeightTitle) {
                int heightTitleText = TitleViewHelper.measureTextHeight(viewFlipper.getText(), viewFlipper);
                if(maxHeightTitle > heightTitleText) {
                    titleParams.height = maxHeightTitle;
                    viewFlipper.setLayoutParams(titleParams);
                } else {
                    titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    viewFlipper.setLayoutParams(titleParams);
                }
            }
        } catch (Exception ex){
            DebugLog.logErrorMessage(tag, "resetHeightTitle() " + ex.getMessage());
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent, so the root view takes no layout params from container.
        return inflater.inflate(R.layout.pedometer_information_input, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Without regional config, only the error dialog is shown and no field or listener is set
        // up.
        if (isRegionalConfigMissing()) {
            showErrorDialog();
            return;
        }

        softKeyLayout = getView().findViewById(R.id.container);
        softKeyLayout.setListener(softKeyShownListener);
        setupActivityNavigation(1);
        calculateHeightTitle3(getView(), softKeyLayout);
        Button nextButton = getView().findViewById(R.id.btnSave);
        // Flow 17 hides and disables Next; saving then goes through customButtonClickEvent2.
        if (((BaseActivity) getActivity()).getFlowId() == 17) {
            nextButton.setVisibility(View.GONE);
            nextButton.setEnabled(false);
        }
        if (inputData == null) {
            inputData = new InputStruct();
        }

        // Loads strideData's starting state before any branch below reads or overrides it.
        strideData.load();

        UserSetting userSetting = SettingManager.getInstance().getUserSetting(getActivity());

        // Any unit other than 4098 is treated as 4144.
        int heightUnitCustomValue = AppSettingItems.HEIGHT.getCurrentValue(getActivity());

        if (heightUnitCustomValue != 4098) {
            heightUnitCustomValue = 4144;
        }

        if (userSetting.getBodyFat() > 0) {
            // データ存在あり
            if (userSetting.getTargetLevel() != heightUnitCustomValue) {
                // 単位系が異なる場合、DB値を設定の単位系に変換する
                strideData.setValue(userSetting.getBodyFat(), userSetting.getTargetLevel());
                // setValue with the stored unit followed by setUnit with the setting's unit gives
                // the stored stride in the setting's unit before it is read back.
                strideData.setUnit(heightUnitCustomValue);
                inputData.weightLimit = strideData.getValue();
                inputData.ageMax = strideData.getUnit();
            } else {
                // 単位系が一致する場合DB値を利用
                inputData.weightLimit = userSetting.getBodyFat();
                inputData.ageMax = userSetting.getTargetLevel();
            }
        } else {
            // データ存在なし
            if (0.0f < inputData.heightValue) {
                // 入力中の身長から算出
                if (inputData.heightUnit == 4098) {
                    inputData.ageMax = 4098;
                } else {
                    inputData.ageMax = 4144;
                }
                // With a height being entered, the stride starts from that height in its own unit
                // via toRoundedScaledInt; units other than 4098 map to 4144.
                inputData.weightLimit = UnitConvertUtil.toRoundedScaledInt(inputData.heightValue, inputData.heightUnit);
            } else if (0.0f <= userSetting.getHeightCm()) {
                // 身長のみ登録済み
                if (userSetting.getStepGoal() == 4098) {
                    inputData.ageMax = 4098;
                } else {
                    inputData.ageMax = 4144;
                }
                // A stored height of zero also takes this branch, since the test is zero or above.
                inputData.weightLimit = UnitConvertUtil.toRoundedScaledInt(userSetting.getHeightCm(), userSetting.getStepGoal());
            } else {
                // 身長未登録時 初期値をセット
                if (heightUnitCustomValue != -1) {
                    strideData.load();  //初期値でリセット
                    strideData.setUnit(heightUnitCustomValue);
                    inputData.weightLimit = strideData.getValue();
                    inputData.ageMax = strideData.getUnit();
                }
                inputData.weightLimit = strideData.getValue();
                inputData.ageMax = strideData.getUnit();
            }
        }
        nextButton.setOnClickListener(nextClickListener);

        // The value from whichever branch ran is clamped to its unit's range and written back into
        // strideData before the field is filled, so the first text shown is within range.
        inputData.weightLimit = clampValue(inputData.weightLimit, inputData.ageMax);
        strideData.setValue(inputData.weightLimit, inputData.ageMax);

        // 歩幅単位 ドロップダウンリスト　設定
        Spinner strideUnitSpinner = getView().findViewById(R.id.pedometer_input);
        strideUnitSpinner.setAdapter(BodyDataAdapter.createFromResource(getActivity(),
                R.array.height_array));
        // The listener is attached before setSelection, so the restored selection reaches
        // onItemSelected, where the unchanged-unit check returns early.
        strideUnitSpinner.setOnItemSelectedListener(itemSelectedListener);

        // 歩幅入力フィールド
        EditText inputField = getView().findViewById(R.id.pedometer_input_edittext);
        inputField.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        inputField.setOnFocusChangeListener(focusChangeListener);
        // textWatcher is attached before refreshInputField, so the first value written to the
        // field already updates inputData and Next.
        inputField.addTextChangedListener(textWatcher);

        // 保存しているデータで単位系ドロップダウンの選択状態復元
        if (inputData.ageMax == 4098) {
            strideUnitSpinner.setSelection(0); // 0 : cm
        } else {
            strideUnitSpinner.setSelection(1); // 1 : inch
        }
        refreshInputField(inputData.ageMax);

        showKeyboardDelayed(getActivity(), (EditText) getView().findViewById(R.id.pedometer_input_edittext), delayMillis);

        // settingChanged is set last because the setText in refreshInputField runs textWatcher,
        // which in flow 17 marks the setting changed; this line resets it or restores it from the
        // saved state.
        if (savedInstanceState != null) {
            settingChanged = savedInstanceState.getBoolean(
                    "SETTING_CHANGED_KEY", false);
        } else {
            settingChanged = false;
        }

    }

}
