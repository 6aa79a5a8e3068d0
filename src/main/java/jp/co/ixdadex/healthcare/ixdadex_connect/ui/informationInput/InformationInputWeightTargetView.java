/*
 * Drives the screen where the user enters a measured body weight and a target weight in one of
 * three units: kg, lbs, or stone plus pounds. Text watchers copy each edit into three
 * InputWeightData holders (measured weight, lower limit, target) and into the shared inputData
 * object, then call updateTargetWeight. That method derives a lower limit from weight and height,
 * clamps the target between that limit and the weight, and rewrites the target field and the
 * message. The unit spinner listener saves the fields before switching units and then redraws both
 * rows. The Next button converts both values to kg and hands inputData to the activity.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.Equipment.EquipmentHJA405TStrategy;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Fragment for the target-weight input step. Most state lives in the three InputWeightData fields
 * plus inputData.ageMin, which this class uses as the current weight unit code, and
 * inputData.strideValue, which holds the measured weight.
 */
public class InformationInputWeightTargetView extends InformationInputBaseView
{
    private static final String TAG = DebugLog.createTag(InformationInputWeightTargetView.class);
    /**
     * rootView holds the view of this instance. The watchers
     * look up fields through it.
     */
    private View rootView;
    /**
     * When true, checkLowBmi reads the BMI stored in the user setting instead of computing one. It
     * is set only in onViewCreated, when a stored weight and a positive stored BMI exist. The
     * watchers clear it once the typed weight no longer equals initialTarget.
     */
    private boolean useSettingValue;
    /**
     * Raw map filled in onViewCreated and read by updateTargetWeight to suffix numbers in the
     * message; the stone code maps to an empty string, so no suffix is added in that unit.
     */
    Map unitLabels;
    /**
     * Measured weight; its unit is switched freely by updateTargetWeight and checkLowBmi, so
     * currentValue() depends on the last setUnit call.
     */
    private InputWeightData weightData = new InputWeightData();
    /**
     * Lower limit computed by calculateTargetWeight in updateTargetWeight; checkTargetWeightRange
     * compares the typed target against it.
     */
    private InputWeightData lowerLimitData = new InputWeightData();
    /**
     * Target weight; set from the target field by targetWeightWatcher and from clamped values in
     * updateTargetWeight, and set to -1 when the low-BMI branch applies.
     */
    private InputWeightData targetWeightData = new InputWeightData();
    private final int emsKg = 4;
    private final int emsLbs = 4;
    private final int emsStoneLb = 3;
    /**
     * Ems widths indexed 0, 1, 2 for the codes 8195, 8208 and 8224, the same order
     * updateEditTextSize picks its index in.
     */
    private final int[] emsPerUnit = { emsKg, emsLbs, emsStoneLb };
    private final int paddingKgRes = 2131166706;
    private final int paddingLbsRes = 2131166706;
    private final int paddingStoneRes = 2131166716;
    /**
     * Right padding in pixels per unit, in the same index order as emsPerUnit; filled from the
     * three resource ids in onViewCreated, so it is all zeros before that runs.
     */
    private int[] paddingPerUnit = new int[3];
    /**
     * Height converted to the 4098 height unit and passed to isLowBmi; stays 0 when neither
     * inputData nor the user setting supplies a positive height.
     */
    private float heightCm = 0;
    /**
     * Stored weight loaded from the user setting, or -1 when none was loaded; the weight watchers
     * compare it with the current weight to decide whether the stored BMI still applies.
     */
    private float initialTarget = -1;
    /**
     * SoftKey Layout.
     */
    private DetectableSoftKeyLayout softKeyLayout;
    /**
     * Guards setupTitle so the title height is applied once; resetTitleLayout clears it when the
     * soft keyboard appears.
     */
    boolean titleInitialized = false;

    /**
     * Called when the fragment view is created.
     * @param inflater Inflater for creating view.
     * @param container Container for creating view.
     * @param savedInstanceState Saved Instance state.
     * @return View
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.information_input_weight_target, null);
        // The layout is inflated with a null parent, so container plays no part; the view is kept
        // so the watchers can reach fields through rootView.
        this.rootView = rootView;
        return rootView;
    }

    /**
     * This method is called when fragment is paused.
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * This method is called when fragment is resumed.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Clamps the target weight to the range between the lower value and the weight value.
     * @param weight1 Target weight.
     * @param weight2 Weight value (upper bound).
     * @param weight3 Lower value (lower bound).
     * @return Clamped weight.
     */
    private float clampTargetWeight(final float weight1, final float weight2, final float weight3)
    {
        // The upper bound is tested first, so if the lower bound exceeds the upper one the upper
        // wins: target 80, weight 75, lower 60 gives 75; target 50 gives 60; target 70, weight 55,
        // lower 60 gives 55.
        DebugLog.info(TAG, "targetWeight=" + weight1 + " /weightValue=" + weight2 + " /lowerValue=" + weight3);
        float resultWeight = weight1;
        if (weight1 > weight2)
        {
            resultWeight = weight2;
        }
        else if(weight1 < weight3)
            resultWeight =  weight3;

        return resultWeight;
    }

    /**
     * 目標体重のView入力画面のテキストボックスEMSサイズを指定された単位に応じて変更します。
     * @param p_popEditText 変更対象となるEditText
     * @param p_unit 重量入力単位
     */
    private void updateEditTextSize(EditText p_popEditText, int p_unit )
    {
        // A null field leaves sizing untouched instead of throwing.
        if( p_popEditText == null )
        {
            return;
        }

        // 単位に応じたEMSとパディングの値のインデックスを求める
        int index = 0;
        // Any code other than 8208 or 8224 falls back to index 0, the kg width and padding.
        if(p_unit == 8208)
        {
            index = 1;
        }
        else if(p_unit == 8224)
        {
            index = 2;
        }
        p_popEditText.setEms( emsPerUnit[index]);
        // Only the right padding follows the unit; left, top and bottom keep the field's current
        // values.
        p_popEditText.setPadding(p_popEditText.getPaddingLeft(), p_popEditText.getPaddingTop(), paddingPerUnit[index], p_popEditText.getPaddingBottom());

    }

    /**
     * 画面タイトルの設定
     */
    private void setupTitle()
    {
        // On the first call it sizes the title text to the helper's header height before the next
        // draw; later calls do nothing until resetTitleLayout clears the flag.
        if (!titleInitialized) {
            // タイトルの設定
            // get the widgets
            TextView titleTxt = (TextView) getView().findViewById(R.id.idsJpnIp006Text);
            // set title layout height
            TitleViewHelper helper = new TitleViewHelper(requireActivity(), softKeyLayout);
            // The height is applied on pre-draw, so the soft-key layout measured by the helper is
            // already laid out.
            helper.setHeightOnPreDraw(titleTxt, helper.getHeaderSize());
            titleInitialized = true;
        }
    }

    /**
     * 目標体重が正常範囲内か否かを判定します。
     */
    private void checkTargetWeightRange()
    {
        // The lower limit goes through String and back to float, which yields the same float
        // value; the upper bound is the measured weight in weightData's current unit.
        float m_lowerLimit = Float.valueOf(String.valueOf(lowerLimitData.currentValue()));
        float m_upperLimit = weightData.currentValue();
        //LBSだけ概数に変換
        if (weightData.getUnit() == 8208) {
            // In lbs both bounds are floored, matching the whole-pound display: a lower limit of
            // 120.7 becomes 120, so a typed target of 120 is accepted.
            m_lowerLimit = (float) Math.floor(m_lowerLimit);
            m_upperLimit = (float) Math.floor(m_upperLimit);
        }
        float m_targetWeight = targetWeightData.currentValue();
        // 測定値と目標体重の比較
        DebugLog.info(TAG, "checkInputTarget = " + m_targetWeight);
        // Both comparisons are strict, so a target exactly equal to either bound keeps Next
        // enabled.
        if(m_targetWeight < m_lowerLimit || m_upperLimit < m_targetWeight)
        {
            enableNextButton(false);
        }
        else
        {
            enableNextButton(true);
        }
    }

    /**
     * 「次へ」ボタンの制御
     * @param p_boolValue true:" 有効とします。 , false:" 無効とします。
     */
    private void enableNextButton(final boolean p_boolValue)
    {
        DebugLog.info(TAG, "@@ enableNextButton-value:" + p_boolValue);
        // Enabling also makes the button visible; disabling leaves its visibility as it was.
        Button m_nextBtnView = (Button) (getView().findViewById(R.id.buttonNext));
        m_nextBtnView.setEnabled(p_boolValue);
        if (p_boolValue) {
            m_nextBtnView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 目標体重編集テキストボックス制御
     * @param p_boolValue true:" 有効とします。 , false:" 無効とします。
     */
    private void setTargetWeightVisible(final boolean p_boolValue)
    {
        EditText m_weightInputTxt_kg = (EditText) (getView().findViewById(R.id.targetWeightValueKg));
        Spinner m_weightInputSpnr_kg = (Spinner) (getView().findViewById(R.id.targetWeightSpinner));
        TextView m_weightInputTxtView_kg = (TextView) (getView().findViewById(R.id.targetWeightUnitKg));
        TextView m_weightInputTextView_kg = (TextView) rootView.findViewById(R.id.targetWeightTextViewKg);
        EditText m_weightInputTxt_Lbs = (EditText) (getView().findViewById(R.id.targetWeightValueLbs));
        TextView m_weightInputTxtView_St = (TextView) (getView().findViewById(R.id.targetWeightUnitSt));
        TextView m_weightInputTxtView_Lbs = (TextView) (getView().findViewById(R.id.targetWeightUnitLbs));
        // The guard checks only the four kg-row views; the lbs field and the stone and pound
        // labels are looked up but not part of the check.
        if (m_weightInputTxt_kg != null && m_weightInputSpnr_kg != null && m_weightInputTxtView_kg != null && m_weightInputTextView_kg != null)
        {
            int m_isVisible = View.GONE;
            if (p_boolValue)
            {
                m_isVisible = View.VISIBLE;
            }
            m_weightInputTxt_kg.setVisibility(m_isVisible);
            // The target-unit spinner is hidden in both cases, because the target row mirrors the
            // unit of the weight spinner.
            m_weightInputSpnr_kg.setVisibility(View.GONE);
            m_weightInputTxtView_kg.setVisibility(m_isVisible);
            m_weightInputTextView_kg.setVisibility(m_isVisible);
            m_weightInputTxt_Lbs.setVisibility(m_isVisible);


            // The stone and pound labels are toggled only in stone mode; in kg or lbs they keep
            // whatever visibility onViewCreated or the spinner listener gave them.
            if(weightData.getUnit() == 8224)
            {
                m_weightInputTxtView_St.setVisibility(m_isVisible);
                m_weightInputTxtView_Lbs.setVisibility(m_isVisible);
            }
        }
    }

    /**
     * 入力欄から体重値を取得します。st:lbの場合はlbに換算します。
     * @param p_mainId 体重(st)入力欄のID
     * @param p_subId lb入力欄のID
     * @param p_unit 単位
     * @return 体重値
     */
    private float getInputWeight(int p_mainId, int p_subId, int p_unit)
    {
        // For kg and lbs the main field alone is parsed, and an empty field gives 0.
        float m_lbValue = 0.0f;
        if (p_unit != 8224)
        {
            EditText m_mainTxt = (EditText) getView().findViewById(p_mainId);
            if (m_mainTxt.getText().length() != 0)
            {
                return Float.parseFloat(m_mainTxt.getText().toString());
            }
            return 0.0f;
        }
        // In stone mode both fields are read and combined into total pounds.
        EditText m_stoneTxt = (EditText) getView().findViewById(p_mainId);
        EditText m_lbTxt = (EditText) getView().findViewById(p_subId);
        float m_stoneValue = m_stoneTxt.getText().length() != 0 ? Float.parseFloat(m_stoneTxt.getText().toString()) : 0.0f;
        if (m_lbTxt.getText().length() != 0)
        {
            m_lbValue = Float.parseFloat(m_lbTxt.getText().toString());
        }
        // 14 pounds per stone: 10 st and 5 lb gives 10 × 14 + 5 = 145.
        return m_stoneValue * 14.0f + m_lbValue;
    }

    /**
     * This method is called when the fragment view is created.
     * @param view Created view.
     * @param savedInstanceState Saved Instance state.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Sets up activity navigation with argument 1 before any widget is touched.
        setupActivityNavigation(1);

        // The map is an anonymous HashMap subclass with Integer keys, so updateTargetWeight's
        // get(unit) with an int works through autoboxing.
        unitLabels = new HashMap(){{
            put(8195,"kg");
            put(8208,"lbs");
            put(8224,"");
        }};


        // Dimensions are converted to pixels and truncated to int; the index order matches
        // emsPerUnit.
        paddingPerUnit[0] = (int)getResources().getDimension(paddingKgRes);
        paddingPerUnit[1] = (int)getResources().getDimension(paddingLbsRes);
        paddingPerUnit[2] = (int)getResources().getDimension(paddingStoneRes);

        // Handle Soft Key listener
        softKeyLayout = (DetectableSoftKeyLayout) getView().findViewById(R.id.container);
        // The soft-key listener is attached before setupTitle, and the title helper is built with
        // the same layout.
        softKeyLayout.setListener(softKeyListener);

        // Set title
        setupTitle();

        // set next button layout
        Button m_nextBtnView = (Button) (getView().findViewById(R.id.buttonNext));
        // Next starts visible but disabled; onWeightTextChanged or updateTargetWeight enables it
        // once the values are valid.
        m_nextBtnView.setVisibility(View.VISIBLE);
        m_nextBtnView.setEnabled(false);
        m_nextBtnView.setOnClickListener(nextClickListener);

        // Initialize the widget
        weightData.loadDefaults();
        // Every visit starts in code 8195: the unit is forced here, and weightData and
        // targetWeightData are set to match, before any stored weight is applied.
        inputData.ageMin = 8195;
        weightData.setUnit(8195);
        targetWeightData.setUnit(8195);
        // A weight already held in inputData takes priority over the stored user setting.
        if (inputData.strideValue > 0)
        {
            weightData.setWeight(inputData.strideValue, inputData.ageMin);
        }
        else
        {
            // With no weight in inputData, the stored setting supplies the weight, the target and
            // the BMI flag.
            UserSetting m_userSetting = SettingManager.getInstance().getUserSetting(getActivity());
            useSettingValue = false;
            if(m_userSetting.getWeight() > 0){
                inputData.strideValue = m_userSetting.getWeight();

                // Remembers the stored weight so the watchers can tell when the user has changed
                // it.
                initialTarget = m_userSetting.getWeight();

                // The stored target is put into targetValue, paired with the exponent -3 in
                // targetUnit, the same pairing that onWeightTextChanged uses.
                inputData.targetValue = ConvertDataUtil.scaleByPowerOfTen(m_userSetting.getTargetWeight(), -3);
                inputData.targetUnit = -3;

                // A zero stored target is replaced by the stored weight on the setting object;
                // this happens after targetValue has already been taken from it.
                if(m_userSetting.getTargetWeight() == 0){
                    m_userSetting.setTargetWeight( m_userSetting.getWeight());
                }

                // The stored BMI is used only when it is positive, and only when a stored weight
                // was found.
                if(m_userSetting.getBmi() > 0) {
                    useSettingValue = true;
                }
            } else {
                inputData.ageMin = 8195;
            }

            // ageMin is still 8195 at this point, so the first branch runs whenever strideValue is
            // not -1; the other two branches only copy weightData's unit into ageMin.
            if ((inputData.strideValue != -1) && (inputData.ageMin != -1))
            {
                weightData.setWeight(inputData.strideValue, inputData.ageMin);
            }
            else if(inputData.strideValue != -1)
            {
                inputData.ageMin = weightData.getUnit();
            }
            else
            {
                inputData.ageMin = weightData.getUnit();
            }
        }

        // The height comes from inputData when positive, converted to the 4098 unit unless flagZ
        // is already 4098; otherwise the stored height is used; otherwise heightCm stays 0.
        if(inputData.heightValue > 0.0f)
        {
            heightCm = inputData.flagZ == 4098 ? inputData.heightValue : ConvertDataUtil.convertHeight(inputData.heightValue, inputData.flagZ, 4098);
        }
        else
        {
            UserSetting userSetting = SettingManager.getInstance().getUserSetting(getActivity());
            if (userSetting.getHeight() > 0)
            {
                heightCm = userSetting.getHeight();
            }
        }
        // 目標体重初期設定
        targetWeightData.loadDefaults();
        // The target starts equal to the measured weight; updateTargetWeight later clamps it
        // between the lower limit and the weight.
        float m_targetWeight = weightData.currentValue();
        targetWeightData.setWeight(m_targetWeight, inputData.ageMin);

        // Both spinners use the same unit array and the same listener, which keeps their
        // selections in step.
        Spinner m_weightSpinner = (Spinner) getView().findViewById(R.id.weightSpinner);
        ArrayAdapter<CharSequence> m_weightAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.weight_units, R.layout.custom_weight_spinner_layout);
        m_weightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_weightSpinner.setAdapter(m_weightAdapter);
        m_weightSpinner.setOnItemSelectedListener(unitSpinnerListener);
        // 目標体重単位スピナー
        Spinner m_targetSpinner = (Spinner) getView().findViewById(R.id.targetWeightSpinner);
        ArrayAdapter<CharSequence> m_targetAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.weight_units, R.layout.custom_weight_spinner_layout);
        m_targetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_targetSpinner.setAdapter(m_targetAdapter);
        // Setting a spinner's selection later fires this listener; it returns early when the
        // position already matches ageMin, so setup selections do not resave or redraw values.
        m_targetSpinner.setOnItemSelectedListener(unitSpinnerListener);
        // 体重のinputType
        EditText m_heightInputTxt = (EditText) getView().findViewById(R.id.inputWeightTxt);
        m_heightInputTxt.setOnFocusChangeListener(focusChangeListener);
        // Numeric keyboard that allows a decimal point; the digit limits come from the
        // InputNumberFilter set in showWeight.
        m_heightInputTxt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        m_heightInputTxt.addTextChangedListener(weightWatcher);
        EditText m_inputTxtLbs = (EditText) getView().findViewById(R.id.inputWeightTxtLbs);
        // The pound field uses weightLibsWatcher, which has no single-"." guard, because the field
        // holds whole pounds.
        m_inputTxtLbs.addTextChangedListener(weightLibsWatcher);
        m_inputTxtLbs.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        m_inputTxtLbs.setOnFocusChangeListener(focusChangeListener);
        // 目標体重のinputType
        EditText m_targetHeightInputTxt = (EditText) getView().findViewById(R.id.targetWeightValueKg);
        m_targetHeightInputTxt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Both target fields share one watcher; it reads both through getInputWeight, so an edit
        // to either recomputes the full target.
        m_targetHeightInputTxt.addTextChangedListener(targetWeightWatcher);
        EditText m_inputTxtLbs1 = (EditText) getView().findViewById(R.id.targetWeightValueLbs);
        m_inputTxtLbs1.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        m_inputTxtLbs1.addTextChangedListener(targetWeightWatcher);
        m_inputTxtLbs1.setOnFocusChangeListener(focusChangeListener);
        // kg and lbs hide the stone and pound frames and labels; the stone branch shows the stone
        // labels.
        if (inputData.ageMin == 8195)
        {
            m_weightSpinner.setSelection(0);
            m_targetSpinner.setSelection(0);
            FrameLayout m_weightFrame1 = (FrameLayout) getView().findViewById(R.id.weightFrameSt);
            m_weightFrame1.setVisibility(View.GONE);
            TextView m_weightSpinnerText = (TextView) getView().findViewById(R.id.weightSpinnerTextSt);
            m_weightSpinnerText.setVisibility(View.GONE);
            FrameLayout m_weightFrame2 = (FrameLayout) getView().findViewById(R.id.weightFrameLbs);
            m_weightFrame2.setVisibility(View.GONE);
            TextView m_weightSpinnerText2 = (TextView) getView().findViewById(R.id.targetWeightUnitSt);
            m_weightSpinnerText2.setVisibility(View.GONE);

        }
        else if ((inputData.ageMin == 8208))
        {
            m_weightSpinner.setSelection(1);
            m_targetSpinner.setSelection(1);
            FrameLayout m_weightFrame1 = (FrameLayout) getView().findViewById(R.id.weightFrameSt);
            m_weightFrame1.setVisibility(View.GONE);
            TextView m_weightSpinnerText = (TextView) getView().findViewById(R.id.weightSpinnerTextSt);
            m_weightSpinnerText.setVisibility(View.GONE);
            FrameLayout m_weightFrame2 = (FrameLayout) getView().findViewById(R.id.weightFrameLbs);
            m_weightFrame2.setVisibility(View.GONE);
            TextView m_weightSpinnerText2 = (TextView) getView().findViewById(R.id.targetWeightUnitSt);
            m_weightSpinnerText2.setVisibility(View.GONE);
        }
        else
        {
            // In stone mode only the labels are shown here; the frames keep their layout
            // visibility until the spinner listener runs.
            m_weightSpinner.setSelection(2);
            m_targetSpinner.setSelection(2);
            TextView m_weightSpinnerText = (TextView) getView().findViewById(R.id.weightSpinnerTextSt);
            m_weightSpinnerText.setVisibility(View.VISIBLE);
            TextView m_weightSpinnerText2 = (TextView) getView().findViewById(R.id.targetWeightUnitSt);
            m_weightSpinnerText2.setVisibility(View.VISIBLE);
        }

        // 測定値表示
        showWeight(8195);

        // 目標体重表示
        showTargetWeight(8195);
        // Both rows are drawn with code 8195 whatever unit was selected above; the keyboard is
        // then opened on the weight field after delayMillis.
        showKeyboardDelayed(getActivity(), (EditText) getView().findViewById(R.id.inputWeightTxt), delayMillis);

        // settingChanged survives recreation through the saved bundle and otherwise starts false.
        if (savedInstanceState != null)
        {
            settingChanged = savedInstanceState.getBoolean("SETTING_CHANGED_KEY", false);
        }
        else
        {
            settingChanged = false;
        }

    }

    /**
     * The bounds from UserInputInfo are converted from their own unit to code 8195 for the base
     * class's range check.
     */
    @Override
    protected float getMinValue(UserInputInfo userInputInfo) {
        return DataUtil.convertWeight(userInputInfo.getWeightMin(), userInputInfo.getWeightUnit(), 8195);
    }

    @Override
    protected float getMaxValue(UserInputInfo userInputInfo) {
        return DataUtil.convertWeight(userInputInfo.getWeightMax(), userInputInfo.getWeightUnit(), 8195);
    }

    /**
     * In stone mode getWeightText returns the joined "st.lb" text, and that joined number is what
     * gets converted here.
     */
    @Override
    protected float getInputValue() {
        return DataUtil.convertWeight(Float.parseFloat(getWeightText()), inputData.ageMin, 8195);
    }

    /**
     * 体重値を入力範囲と比較
     * @param show true:範囲外の場合にエラーを表示する
     * @return boolean 入力値が許容の範囲内ならtrueを返す
     */
    public boolean isWeightInRange(boolean show)
    {
        // A negative bound from weightData means no range is defined, and any value passes.
        boolean isOk = true;
        // mWeightTextからデータを取得
        String m_settingWeightText = getWeightText();
        // 体重のvalue
        float m_userWeight = Float.parseFloat(m_settingWeightText);
        // 体重の最大値
        float m_targetMaxWeight = weightData.maxValue();
        // 体重の最小値
        float m_targetMinWeight = weightData.minValue();


        // -1の時点で入力不能の状態
        if(m_targetMaxWeight < 0 || m_targetMinWeight < 0)
        {
            // With no usable bounds the value is accepted and no dialog texts are built.
            isOk = true;
        }
        else
        {
            // Within real bounds, a value passes only when it lies inclusively between min and
            // max; an empty text fails.
            isOk = false;
            if (!m_settingWeightText.isEmpty()) {
                if ((m_userWeight <= m_targetMaxWeight) && (m_userWeight >= m_targetMinWeight))
                {
                    isOk = true;
                }
            }
        }

        String m_popTextMinValue = null;

        String m_popTextMaxValue = null;
        // The dialog texts use the bounds formatted in weightData's unit, suffixed with the kg,
        // lbs or stone-and-pound label.
        if(inputData.ageMin == 8195)
        {
            if (!isOk) {
                // エラーメッセージ表示
                m_popTextMinValue = InputWeightData.formatWeight(m_targetMinWeight, weightData.unit);
                m_popTextMinValue += getResources().getString(R.string.IDS_COM_SYS_WEIGHT_KG_UNIT);
                m_popTextMaxValue = InputWeightData.formatWeight(m_targetMaxWeight, weightData.unit);
                m_popTextMaxValue += getResources().getString(R.string.IDS_COM_SYS_WEIGHT_KG_UNIT);
            }
        }
        else if(inputData.ageMin == 8208)
        {
            if (!isOk) {
                // エラーメッセージ表示
                m_popTextMinValue = InputWeightData.formatWeight(m_targetMinWeight, weightData.unit);
                m_popTextMinValue += getResources().getString(R.string.IDS_COM_SYS_WEIGHT_LBS_UNIT);
                m_popTextMaxValue = InputWeightData.formatWeight(m_targetMaxWeight, weightData.unit);
                m_popTextMaxValue += getResources().getString(R.string.IDS_COM_SYS_WEIGHT_LBS_UNIT);
            }
        }
        else if(inputData.ageMin == 8224)
        {
            // LBのEditTextBoxの値
            String m_weightLbTxt = ((EditText) (getView().findViewById(R.id.inputWeightTxtLbs))).getText().toString();

            // In stone mode a pound part of 14 or more is rejected even inside the range;
            // getWeightText has already written "0" into an empty pound field, so the parse sees
            // digits.
            if (!isOk || (Integer.parseInt(m_weightLbTxt) >= 14)) {
                isOk = false;
                // エラーメッセージ表示
                int[] m_popTextMaxValue_arr = InputWeightData.toStonePounds(InputWeightData.splitIntegerFraction(m_targetMaxWeight));
                int[] m_popTextMinValue_arr = InputWeightData.toStonePounds(InputWeightData.splitIntegerFraction(m_targetMinWeight));

                m_popTextMinValue = m_popTextMinValue_arr[0] + getResources().getString(R.string.IDS_COM_SYS_WEIGHT_STONE_UNIT)
                        + " "+ m_popTextMinValue_arr[1] + getResources().getString(R.string.IDS_COM_SYS_WEIGHT_LBS_UNIT);

                m_popTextMaxValue = m_popTextMaxValue_arr[0] + getResources().getString(R.string.IDS_COM_SYS_WEIGHT_STONE_UNIT)
                        + " "+ m_popTextMaxValue_arr[1] + getResources().getString(R.string.IDS_COM_SYS_WEIGHT_LBS_UNIT);
            }
        }
        // updateTargetWeight calls with show false to update its message silently; the Next click
        // calls with true to raise the dialog.
        if (!isOk)
        {
            if (show)
            {
                showRangeErrorDialog(m_popTextMinValue, m_popTextMaxValue);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the weight text that isWeightInRange and getInputValue parse. An empty main field is
     * first written back as "0", which fires the weight watchers.
     */
    private String getWeightText() {
        String m_settingWeightText;
        // mWeightTextからデータを取得
        EditText m_popEditText = (EditText) (getView().findViewById(R.id.inputWeightTxt));
        if(m_popEditText.getText().length() != 0){
            m_settingWeightText = m_popEditText.getText().toString();
        }else {
            m_settingWeightText = "0";
            m_popEditText.setText(m_settingWeightText);
        }
        // For kg and lbs the result is just the main field's text.
        if(inputData.ageMin == 8195 || inputData.ageMin == 8208)
        {
            m_settingWeightText = m_popEditText.getText().toString();
        }
        else if(inputData.ageMin == 8224)
        {
            // In stone mode the result joins stone and pounds as "st.lb" text, not as a pound
            // total.
            m_popEditText = (EditText) (getView().findViewById(R.id.inputWeightTxtLbs));
            if(m_popEditText.getText().length() == 0){
                // An empty pound field gives "10.0" for 10 stone and is itself set to "0", which
                // fires weightLibsWatcher.
                m_settingWeightText += ".0";
                m_popEditText.setText("0");
            }else {
                if(m_popEditText.getText().length() == 1){
                    // A one-digit pound part is zero-padded, so 10 st 5 lb gives "10.05" and 10 st
                    // 12 lb gives "10.12", the same joining that saveWeightValues uses.
                    m_settingWeightText += ".0" +m_popEditText.getText().toString();
                }else{
                    m_settingWeightText += "."+m_popEditText.getText().toString();
                }
            }
        }
        return m_settingWeightText;
    }

    /**
     * 単位スピナー選択時のリスナー
     */
    private AdapterView.OnItemSelectedListener unitSpinnerListener = new AdapterView.OnItemSelectedListener()
    {
        // Switches every weight widget to the chosen unit. The current fields are saved in the old
        // unit first; then the unit is changed, both rows are redrawn, and both spinners are
        // aligned.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            DebugLog.debug(TAG, "onItemSelected() Start - weight spinner item selected");
            DebugLog.debug(TAG, "onItemSelected() selected item position : " + position);
            // Positions 0, 1 and 2 correspond to codes 8195, 8208 and 8224; picking the unit
            // already in use returns at once.
            int m_currentUnit = inputData.ageMin;
            // 選択中の単位と同じ場合は何もしない
            if ((m_currentUnit == 8195 && position == 0) || (m_currentUnit == 8208 && position == 1) || (m_currentUnit == 8224 && position == 2))
            {
                return;
            }
            // Leaving stone mode pads one-digit pound fields ("5" becomes "05") so the text saved
            // next reads as 10.05 rather than 10.5; each setText fires the watchers.
            if (m_currentUnit == 8224)
            {
                // lb欄が1桁の場合は先頭に0を付ける
                EditText m_weightInputTxtLbs = (EditText) getView().findViewById(R.id.inputWeightTxtLbs);
                String m_weightLbs = m_weightInputTxtLbs.getText().toString();
                m_weightInputTxtLbs.setText(m_weightLbs.length() == 1 ? "0" + m_weightLbs : m_weightLbs);
                EditText m_targetWeightEditLbs = (EditText) getView().findViewById(R.id.targetWeightValueLbs);
                String m_targetLbs = m_targetWeightEditLbs.getText().toString();
                m_targetWeightEditLbs.setText(m_targetLbs.length() == 1 ? "0" + m_targetLbs : m_targetLbs);
            }
            // Marks the setting as changed; the flag is also written to the saved bundle key read
            // in onViewCreated.
            settingChanged = true;
            FrameLayout m_weightFrame1 = (FrameLayout) getView().findViewById(R.id.weightFrameSt);
            TextView m_weightSpinnerText = (TextView) getView().findViewById(R.id.weightSpinnerTextSt);
            FrameLayout m_weightFrame2 = (FrameLayout) getView().findViewById(R.id.weightFrameLbs);
            TextView m_weightSpinnerText2 = (TextView) getView().findViewById(R.id.targetWeightUnitSt);
            // This must run before setUnit below, while weightData.unit still names the unit the
            // fields were typed in.
            saveWeightValues(weightData.unit);
            if (position == 0)
            {
                inputData.ageMin = 8195;
                m_weightFrame1.setVisibility(View.GONE);
                m_weightSpinnerText.setVisibility(View.GONE);
                m_weightFrame2.setVisibility(View.GONE);
                m_weightSpinnerText2.setVisibility(View.GONE);
            }
            else if (position == 1)
            {
                inputData.ageMin = 8208;
                m_weightFrame1.setVisibility(View.GONE);
                m_weightSpinnerText.setVisibility(View.GONE);
                m_weightFrame2.setVisibility(View.GONE);
                m_weightSpinnerText2.setVisibility(View.GONE);
            }
            else if (position == 2)
            {
                inputData.ageMin = 8224;
                m_weightFrame1.setVisibility(View.VISIBLE);
                m_weightSpinnerText.setVisibility(View.VISIBLE);
                m_weightFrame2.setVisibility(View.VISIBLE);
                m_weightSpinnerText2.setVisibility(View.VISIBLE);
            }
            // Both holders switch to the new unit so currentValue() returns the converted weight
            // for the redraw.
            weightData.setUnit(inputData.ageMin);
            targetWeightData.setUnit(inputData.ageMin);
            // inputData picks up the converted weight and the new unit code.
            inputData.strideValue = weightData.currentValue();
            inputData.ageMin = weightData.getUnit();
            showWeight(inputData.ageMin);
            showTargetWeight(inputData.ageMin);
            // 両方のスピナーの選択位置を揃える
            Spinner m_weightSpinner = (Spinner) getView().findViewById(R.id.weightSpinner);
            // Aligning the other spinner fires this listener again, which then returns at the
            // early check because ageMin already matches.
            if (position != m_weightSpinner.getSelectedItemPosition())
            {
                m_weightSpinner.setSelection(position);
            }
            Spinner m_targetSpinner = (Spinner) getView().findViewById(R.id.targetWeightSpinner);
            if (position != m_targetSpinner.getSelectedItemPosition())
            {
                m_targetSpinner.setSelection(position);
            }
            DebugLog.debug(TAG, "onItemSelected() End - weight spinner item selected");
        }

        // Nothing happens when the selection is cleared; the last unit stays in force.
        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /**
     * 目標体重の「次へ」ボタンをタップ時のリスナー
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener()
    {
        /**
         * This method is called when click event occurs.
         * @param v Reference to view.
         */
        @Override
        public void onClick(View v)
        {
            // On a valid weight it stores the fields, converts both values to code 8195, computes
            // the reducible weight and passes inputData to the activity.
            DebugLog.debug(TAG, "onClick() Start - Next Button Clicked");
            // The keyboard is hidden first so a range dialog is not covered by it.
            Utility.hideKeyboard(v);
            try {
                // An out-of-range weight shows the range dialog and stops here, leaving units and
                // inputData unchanged.
                if (isWeightInRange(true)) {
                    // 入力値を保持
                    saveWeightValues(weightData.unit);

                    // After saving, both holders are switched to code 8195 so the calculation gets
                    // kg values; they stay in 8195 after the click.
                    weightData.setUnit(8195);
                    targetWeightData.setUnit(8195);

                    // The reducible weight is stored in stepCount as a scaled int with exponent -3
                    // in goalSteps, following the same value-and-exponent pattern as targetValue.
                    float m_buff = (float)EquipmentHJA405TStrategy.calculateReducibleWeight( weightData.currentValue(), targetWeightData.currentValue());
                    inputData.stepCount = UnitConvertUtil.roundToScaledInt(m_buff, -3);
                    inputData.goalSteps = -3;

                    // アクティビティへ入力データを渡す
                    if(checkInputRange2(inputData.equipmentId, false)){
                        ((InputMainActivity)getActivity()).onNextClicked2(inputData, false);
                    }
                }
            } catch (ClassCastException e) {
                // The activity cast in this block throws ClassCastException when the host activity
                // is not InputMainActivity; that case is only logged.
                DebugLog.warn(TAG, "no listener activity");
            }
            DebugLog.debug(TAG, "onClick() End - Next Button Clicked");
        }
    };

    /**
     * フォーカス取得・解除のリスナー.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener()
    {
        /**
         * This method is called when focus is changed.
         * @param v Reference to view.
         * @param hasFocus Boolean value specifying if input has focus or not.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // Focus changes reach the base class's focusListener only while input is not locked;
            // flow 17 locks input while the keyboard is shown.
            if (isInputLocked() == false)
            {
                focusListener.onFocusChange(v, hasFocus);
            }
        }
    };

    /**
     * 重量入力 - 重量のEditTextのTextWatcher(体重/Kg).
     */
    private TextWatcher weightWatcher = new TextWatcher()
    {
        // No work is needed before the text changes.
        @Override
        public void beforeTextChanged(CharSequence charSequence, int startCursor, int beforeLength, int afterLength)
        {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int startCursor, int beforeLength, int afterLength)
        {
            // ピリオドが入力された場合
            if (!charSequence.toString().equals("."))
            {
                // A bare "." is not parsed, so typing a decimal point first does not reach
                // Float.parseFloat.
                onWeightTextChanged(charSequence, startCursor, beforeLength, afterLength);
            }
            DebugLog.debug(TAG, "onTextChanged() mWatchEditTextWeightWatcher");
        }

        // Once the text is in place, a non-empty, non-"." weight in kg or lbs rebuilds the target
        // row and may drop the stored-BMI flag.
        @Override
        public void afterTextChanged(Editable editable)
        {
            // 体重/Kgを未入力とした場合
            if (editable.length() == 0)
            {
                // An empty field leaves the target row as it was.
                return;
            }
            else if(editable.toString().equals(".")){
                ((EditText) rootView.findViewById(R.id.inputWeightTxt)).setText("");
                // A bare "." is cleared; that setText fires this watcher again, which then returns
                // on the empty-text check.
                return;
            }
            // 目標体重のUIを初期化
             if(inputData.ageMin != 8224)
            {
                // In stone mode this is skipped, because the pound field's watcher handles the
                // target row; a zero weight also leaves it untouched.
                if(weightData.currentValue() != 0.0f)
                {
                    // updateTargetWeight writes into the target fields, which fires
                    // targetWeightWatcher as well.
                    updateTargetWeight(weightData.getUnit());
                }
                // With initialTarget at -1 every real weight differs, so the stored BMI is never
                // used once the user has typed.
                if(initialTarget != weightData.currentValue())
                {
                    useSettingValue = false;
                }
            }
        }
    };


    /**
     * 体重のEditTextのTextWatcher(lb).
     */
    private TextWatcher weightLibsWatcher = new TextWatcher()
    {
        // No work is needed before the text changes.
        @Override
        public void beforeTextChanged(CharSequence charSequence, int startCursor, int beforeLength, int afterLength)
        {
        }

        // Pound edits go through the same shared handler as the main field, with no "." check.
        @Override
        public void onTextChanged(CharSequence charSequence, int startCursor, int beforeLength, int afterLength)
        {

            // The shared handler reads the spinner position, so in stone mode it combines this
            // field with the stone field.
            onWeightTextChanged(charSequence, startCursor, beforeLength, afterLength);
            DebugLog.debug(TAG, "onTextChanged() mWatchEditTextWeightLibsWatcher");
        }

        // Runs for every unit, unlike weightWatcher, because this field exists only for stone
        // entry.
        @Override
        public void afterTextChanged(Editable editable)
        {
            // 未入力とした場合
            if (editable.length() == 0)
            {
                // An empty pound field leaves the target row unchanged.
                return;
            }

            // 目標体重のUIを初期化
            if(weightData.currentValue() != 0.0f)
            {
                // updateTargetWeight in stone mode reads both stone and pound fields and rewrites
                // both target fields.
                updateTargetWeight(weightData.getUnit());
            }
            // Any weight that differs from the stored one switches checkLowBmi to the computed
            // BMI.
            if(initialTarget != weightData.currentValue())
            {
                useSettingValue = false;
            }
        }
    };

    /**
     * 目標体重のEditTextのTextWatcher.
     */
    private TextWatcher targetWeightWatcher = new TextWatcher()
    {
        // No work is needed before the text changes.
        @Override
        public void beforeTextChanged(CharSequence charSequence, int startCursor, int beforeLength, int afterLength)
        {
        }

        // Same bare-"." guard as weightWatcher before the shared handler runs.
        @Override
        public void onTextChanged(CharSequence charSequence, int startCursor, int beforeLength, int afterLength)
        {
            // ピリオドが入力された場合
            if (!charSequence.toString().equals("."))
            {
                onWeightTextChanged(charSequence, startCursor, beforeLength, afterLength);
            }
                DebugLog.debug(TAG, "onTextChanged() mWatchEditTextTargetWeightWatcher");
        }

        // After a target edit the typed value is stored and checked against the lower limit and
        // the weight.
        @Override
        public void afterTextChanged(Editable editable)
        {
            // 体重を未入力とした場合
            if (editable.length() == 0)
            {
                // An empty target field triggers no range check, so Next keeps its last state.
                return;
            }
            else if(editable.toString().equals(".")){
                ((EditText) rootView.findViewById(R.id.targetWeightValueKg)).setText("");
                // A bare "." in the target field is cleared, and the watcher re-entered with empty
                // text returns above.
                return;
            }

            // 入力された目標体重を保持
            float m_targetValue = getInputWeight(R.id.targetWeightValueKg, R.id.targetWeightValueLbs, weightData.getUnit());
            // For kg and lbs the typed number is stored in the weight's current unit.
            if (weightData.getUnit() != 8224)
            {
                targetWeightData.setWeight(m_targetValue, weightData.getUnit());
            }
            else
            {
                // In stone mode getInputWeight returns total pounds, so the value is stored as
                // 8208 and then switched to 8224: 10 st 5 lb is stored as 145 lb.
                targetWeightData.setWeight(m_targetValue, 8208);
                targetWeightData.setUnit(8224);
            }
            // The check reads lowerLimitData, which updateTargetWeight fills, so the bounds are
            // those of the most recent weight edit.
            checkTargetWeightRange();
        }
    };

    /**
     * BMIが基準値以下か判定する。<br>
     * @param useSetting true:ユーザ設定のBMIを使用する
     * @return true:基準値以下
     */
    private boolean checkLowBmi(boolean useSetting)
    {
        // The local copy shadows the field of the same name; only the parameter decides the
        // branch.
        boolean useSettingValue = useSetting;
        if (useSettingValue) {
            UserSetting m_userSetting = SettingManager.getInstance().getUserSetting(getActivity());
            // The stored BMI counts as low unless it is strictly above 18.5, so exactly 18.5
            // counts as low.
            return !(m_userSetting.getBmi() > 18.5);
        }
        else
        {
            // Otherwise the weight is read in code 8195 by switching the unit briefly and
            // restoring it, so the caller's unit is unchanged afterwards.
            int m_whichuint = weightData.getUnit();
            if(m_whichuint != 8195){
                weightData.setUnit(8195);
            }
            float m_targetWeight = weightData.currentValue();
            if(m_whichuint != 8195) {
                weightData.setUnit(m_whichuint);
            }

            // The kg weight and heightCm go to isLowBmi; heightCm is 0 when no height was found.
            return EquipmentHJA405TStrategy.isLowBmi(m_targetWeight,heightCm);
        }
    }


    /**
     * ソフトキー表示時のタイトルレイアウト初期化
     */
    private void resetTitleLayout() {
        // タイトルの設定
        titleInitialized = false;

        // The title goes back to wrap-content while the keyboard is shown, and the cleared flag
        // makes the next setupTitle reapply the header height.
        TextView titleTxt = (TextView) getView().findViewById(R.id.idsJpnIp006Text);


        ViewGroup.LayoutParams lpTitle = titleTxt.getLayoutParams();
        lpTitle.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleTxt.setLayoutParams(lpTitle);

    }

    /**
     * このメソッドを呼び出すと測定値表示ロジックが実行されます。
     * @param unit 単位
     */
    private void showWeight(int unit)
    {
        // 最大桁数
        EditText m_weightInputTxt_Kg = (EditText) (getView().findViewById(R.id.inputWeightTxt));
        // Only the main field is resized for the unit; the pound field keeps its layout size.
        EditText m_weightInputTxt_Lbs = (EditText) (getView().findViewById(R.id.inputWeightTxtLbs));

        updateEditTextSize(m_weightInputTxt_Kg, unit);

        // kg allows three integer digits and one decimal, lbs three integer digits, and stone two
        // digits in each field.
        if(unit == 8195)
        {
            // setText fires the weight watchers, which can rebuild the target row during this
            // redraw.
            String weightStr = InputWeightData.formatWeight(weightData.currentValue(), weightData.unit);
            m_weightInputTxt_Kg.setFilters(new InputFilter[]{new InputNumberFilter(3, 1)});
            m_weightInputTxt_Kg.setText(weightStr);
        }

        else if(unit == 8208)
        {
            m_weightInputTxt_Kg.setFilters(new InputFilter[]{new InputNumberFilter(3)});
            m_weightInputTxt_Kg.setText(InputWeightData.formatWeight(weightData.currentValue(), weightData.unit));
        }

        else if(unit == 8224)
        {
            // Stone mode splits weightData's stonePounds value into stone and pound parts, one for
            // each field.
            m_weightInputTxt_Kg.setFilters(new InputFilter[]{new InputNumberFilter(2)});
            m_weightInputTxt_Lbs.setFilters(new InputFilter[]{new InputNumberFilter(2)});
            // lbsをst:lbsに変換
            int[] weightAry = InputWeightData.toStonePounds(weightData.stonePounds);

            m_weightInputTxt_Kg.setText(String.valueOf(weightAry[0]));
            m_weightInputTxt_Lbs.setText(String.valueOf(weightAry[1]));
        }
        // The cursor goes to the end of the main field so new digits are appended.
        m_weightInputTxt_Kg.setSelection(m_weightInputTxt_Kg.getText().length());


    }

    /**
     * 目標体重の単位変更または画面遷移時にセットする.
     * @param unit 単位
     */
    private void saveWeightValues(int unit)
    {
        // Copies the field texts into weightData and targetWeightData in the given unit; the
        // spinner listener calls it before changing units and the Next click before converting to
        // kg.
        EditText m_weightInputTxt_KgUnit = (EditText) (getView().findViewById(R.id.inputWeightTxt));
        EditText m_weightInputTxt_LbsUnit = (EditText) (getView().findViewById(R.id.inputWeightTxtLbs));
        EditText m_targetWeightInputTxt_KgUnit = (EditText) (getView().findViewById(R.id.targetWeightValueKg));
        EditText m_targetWeightInputTxt_LbsUnit = (EditText) (getView().findViewById(R.id.targetWeightValueLbs));
        // kg and lbs store the main field text as it stands; any other code except 8224 stores
        // nothing.
        if( unit == 8195 || unit == 8208)
        {
            // 測定値の保持
            weightData.setWeightText(m_weightInputTxt_KgUnit.getText().toString());
            // 目標体重の保持
            targetWeightData.setWeightText(m_targetWeightInputTxt_KgUnit.getText().toString());
        }
        else if(unit == 8224)
        {
            // 測定値の保持
            weightData.setWeightText(m_weightInputTxt_KgUnit.getText().toString() + "." + (m_weightInputTxt_LbsUnit.getText().length() == 1 ? "0" : "") + m_weightInputTxt_LbsUnit.getText().toString());
            // 目標体重の保持
            targetWeightData.setWeightText(m_targetWeightInputTxt_KgUnit.getText().toString() + "." + (m_targetWeightInputTxt_LbsUnit.getText().length() == 1 ? "0" : "") + m_targetWeightInputTxt_LbsUnit.getText().toString());
        }

    }

    /**
     * 目標体重表示.
     */
    private void showTargetWeight(int unit)
    {
        // 最大桁数
        EditText m_weightInputTxt_Kg = (EditText) (getView().findViewById(R.id.targetWeightValueKg));
        // Same filters and text as showWeight, but for the target row and from targetWeightData.
        EditText m_weightInputTxt_Lbs = (EditText) (getView().findViewById(R.id.targetWeightValueLbs));

        // The target main field gets the same ems width and padding as the weight field, so the
        // rows line up.
        updateEditTextSize(m_weightInputTxt_Kg, unit);

        if(unit == 8195)
        {
            // kg keeps one decimal place in the target; lbs allows whole numbers only.
            m_weightInputTxt_Kg.setFilters(new InputFilter[]{new InputNumberFilter(3, 1)});
            m_weightInputTxt_Kg.setText(InputWeightData.formatWeight(targetWeightData.currentValue(), targetWeightData.unit));
        }
        else if(unit == 8208)
        {
            m_weightInputTxt_Kg.setFilters(new InputFilter[]{new InputNumberFilter(3)});
            m_weightInputTxt_Kg.setText(InputWeightData.formatWeight(targetWeightData.currentValue(), targetWeightData.unit));
        }
        else if(unit == 8224)
        {
            // Stone target values are split into stone and pound parts the same way as the
            // measured weight.
            m_weightInputTxt_Kg.setFilters(new InputFilter[]{new InputNumberFilter(2)});
            m_weightInputTxt_Lbs.setFilters(new InputFilter[]{new InputNumberFilter(2)});
            // lbsをst:lbsに変換
            int[] weightAry = InputWeightData.toStonePounds(targetWeightData.stonePounds);
            m_weightInputTxt_Kg.setText(String.valueOf(weightAry[0]));
            m_weightInputTxt_Lbs.setText(String.valueOf(weightAry[1]));

        }
        // The cursor goes to the end of the target field.
        m_weightInputTxt_Kg.setSelection(m_weightInputTxt_Kg.getText().length());
        // Redrawing always finishes by recomputing the lower limit, the clamp and the message for
        // the new unit.
        updateTargetWeight(unit);
    }

    /**
     * 体重のEditTextのTextChangedのリスナーを定義します。
     * @param charSequence charSequence
     * @param startCursor startCursor
     * @param beforeLength beforeLength
     * @param afterLength afterLength
     */
    private void onWeightTextChanged(CharSequence charSequence, int startCursor, int beforeLength, int afterLength)
    {
        // Shared handler for all three watchers. Unless the flow id is 17, it parses the weight
        // and target fields into weightData, targetWeightData and inputData, and turns Next on or
        // off by whether they parsed.
        DebugLog.debug(TAG, "onTextChanged() Start - EditText input changed");
        DebugLog.debug(TAG, "onTextChanged() input text : " + charSequence);
        // フローID 17 の場合は変更フラグのみ設定する
        if(((BaseActivity)getActivity()).getFlowId() == 17){
            // In flow 17 an edit only marks the setting as changed; values and the Next button are
            // left alone.
            settingChanged = true;
            return;
        }

        // The unit comes from the weight spinner's position, not from ageMin, so it follows the
        // visible selection.
        Spinner m_popSpinner = (Spinner) (getView().findViewById(R.id.weightSpinner));

        // Next ends disabled unless one of the branches below sets this.
        boolean m_afterEnabled = false;
        EditText m_popEditText1 = (EditText) (getView().findViewById(R.id.inputWeightTxt));
        EditText m_targetHeightKg = (EditText) (getView().findViewById(R.id.targetWeightValueKg));
        // 入力されたデータとSpinnerで選択されたユーザ単位から計算されたデータを保持する
        // kg・lbsの場合
        if (m_popSpinner.getSelectedItemPosition() == 0
            || m_popSpinner.getSelectedItemPosition() == 1)
        {
            // 測定値入力チェック
            if (m_popEditText1.getText().length() != 0 && Float.parseFloat(m_popEditText1.getText().toString()) != 0)
            {
                // A weight that starts with "." is not stored, although the parse above has
                // already accepted it.
                if(!(m_popEditText1.getText().subSequence(0, 1).toString().equals(".")))
                {
                    // 測定値の保持
                    weightData.setWeight(Float.parseFloat(m_popEditText1.getText().toString()), inputData.ageMin);
                    // 入力データに値を保持
                    inputData.strideValue = weightData.currentValue();
                    // inputData mirrors the stored weight and its unit after every valid edit.
                    inputData.ageMin = weightData.getUnit();

                    // 目標体重入力チェック
                    if (m_targetHeightKg.getText().length() != 0 && Float.parseFloat(m_targetHeightKg.getText().toString()) != 0)
                    {
                        // In kg or lbs, Next is enabled only when a nonzero target that does not
                        // start with "." is also present.
                        if(!(m_targetHeightKg.getText().subSequence(0, 1).toString().equals(".")))
                        {
                            m_afterEnabled = true;
                            // 目標体重アクセス
                            targetWeightData.setWeight(Float.parseFloat(m_targetHeightKg.getText().toString()), inputData.ageMin);
                            // 目標体重の変換値を保持
                            inputData.targetValue = ConvertDataUtil.scaleByPowerOfTen(targetWeightData.currentValue(), -3);
                            // The target is kept as targetValue with exponent -3, the pairing read
                            // back in onViewCreated.
                            inputData.targetUnit = -3;
                        }
                    }
                }
            }
            else if (m_popEditText1.getText().length() == 0)
            {
                // An empty weight field disables Next; a zero weight falls through with the flag
                // still false.
                m_afterEnabled = false;
            }
        }
        // st・lbの場合
        else if (m_popSpinner.getSelectedItemPosition() == 2)
        {
            // In stone mode the checks look at the pound fields, while getInputWeight combines
            // them with the stone fields.
            m_popEditText1 = (EditText) (getView().findViewById(R.id.inputWeightTxtLbs));
            EditText m_targetWeightLbs = (EditText) (getView().findViewById(R.id.targetWeightValueLbs));
            // 測定値入力チェック
            if (m_popEditText1.getText().length() != 0 && getInputWeight(R.id.inputWeightTxt, R.id.inputWeightTxtLbs, 8224) != 0) {
                if(!(m_popEditText1.getText().subSequence(0, 1).toString().equals("."))) {
                    // In stone mode a valid weight alone enables Next, whether or not a target has
                    // been typed.
                    m_afterEnabled = true;
                    // 測定値の保持
                    EditText m_weight = (EditText) (getView().findViewById(R.id.inputWeightTxt));
                    weightData.setUnit(inputData.ageMin);
                    // The weight is saved as joined "st.lb" text with the pound part zero-padded,
                    // the same form as saveWeightValues.
                    weightData.setWeightText(m_weight.getText().toString() + "." + (m_popEditText1.getText().length() == 1 ? "0" : "") + m_popEditText1.getText().toString());
                    // 入力データに値を保持
                    inputData.strideValue = weightData.currentValue();
                    inputData.ageMin = weightData.getUnit();
                    // 目標体重入力チェック
                    if (m_targetWeightLbs.getText().length() != 0 && getInputWeight(R.id.targetWeightValueKg, R.id.targetWeightValueLbs, 8224) != 0) {
                        // The target is stored only when its pound field is non-empty and the
                        // stone-and-pound total is nonzero.
                        if(!(m_targetWeightLbs.getText().subSequence(0, 1).toString().equals("."))) {
                            // 目標体重アクセス
                            targetWeightData.setUnit(inputData.ageMin);
                            // 目標体重へのアクセス
                            if(m_targetWeightLbs.getText().length() == 0)
                            {
                                // 入力値がそのまま目標体重値になる
                                targetWeightData.setWeightText(m_targetHeightKg.getText().toString() + ".0");
                            }
                            else if (m_targetWeightLbs.getText().length() == 1)
                            {
                                // 入力値がそのまま目標体重値になる
                                targetWeightData.setWeightText(m_targetHeightKg.getText().toString() + ".0" + m_targetWeightLbs.getText().toString());
                            }
                            else
                            {
                                // 入力値がそのまま目標体重値になる
                                targetWeightData.setWeightText(m_targetHeightKg.getText().toString() + "." + m_targetWeightLbs.getText().toString());
                            }
                            // 目標体重の変換値を保持
                            inputData.targetValue = ConvertDataUtil.scaleByPowerOfTen(targetWeightData.currentValue(), -3);
                            // Same value-and-exponent pairing as the kg and lbs branch.
                            inputData.targetUnit = -3;
                        }
                    }
                }
            }
            else if (m_popEditText1.getText().length() == 0)
            {
                // Clearing the pound field disables Next.
                m_afterEnabled = false;
            }
        }

        // A zero weight leaves the flag false, so Next is disabled.
        enableNextButton(m_afterEnabled);
    }

    /**
     * 編集すると目標体重表示を変更します。<br>
     * 指定単位に更新し表示を変更します。
     * @param unit 更新する単位(重量入力Viewと同じ単位にすること)
     */
    private void updateTargetWeight(int unit)
    {
        // Recomputes the lower limit from the weight field and the height, clamps the target into
        // range, writes it to the target fields, then shows a message chosen by range check and
        // BMI.
        String m_unit_str = (String) unitLabels.get(unit);
        EditText m_targetWeightTxtView = (EditText) getView().findViewById(R.id.inputWeightTxt);
        EditText m_targetWeightEditKg = (EditText) getView().findViewById(R.id.targetWeightValueKg);
        targetWeightData.setUnit(unit);
        float m_currentResult = targetWeightData.currentValue();
        double m_targetHeight;

        String m_unit_text_standardWeight;
        String m_unit_text_weight;
        String m_weightLbs;
        // Height is resolved the same way as in onViewCreated, but is read again on every call;
        // 0.0 when none is found.
        float m_height = inputData.heightValue;
        if(m_height > 0){
            m_targetHeight = inputData.flagZ == 4098 ? m_height : ConvertDataUtil.convertHeight(m_height, inputData.flagZ, 4098);
        }
        else{
            UserSetting m_userSetting = SettingManager.getInstance().getUserSetting(getActivity());
            m_targetHeight =  m_userSetting.getHeight() >0 ? m_userSetting.getHeight() : 0.0;
        }
        // 単位選択がkgのとき
        if(unit == 8195){
            // An empty weight field in kg stops here before any parsing.
            if(m_targetWeightTxtView.getText().toString().isEmpty())
            {
                return;
            }
            // Parsing and printing the text again normalises it, so "65" becomes "65.0" in the
            // message.
            m_weightLbs = String.valueOf(Float.parseFloat(m_targetWeightTxtView.getText().toString()));
            weightData.setWeight(Float.parseFloat(m_targetWeightTxtView.getText().toString()), unit);
            float m_targetLbsKg = 0f;
            if(!m_weightLbs.isEmpty())
            {
                m_targetLbsKg = Float.valueOf(m_weightLbs);
            }
            // The lower limit is rounded to one decimal: 63.27 becomes 632.7, rounds to 633 and
            // gives 63.3.
            float m_standardWeightKg = (float) (Math.round(EquipmentHJA405TStrategy.calculateTargetWeight(m_targetLbsKg, m_targetHeight) * 10.0) / 10.0);

            m_unit_text_standardWeight = Float.toString(m_standardWeightKg) + m_unit_str;
            m_unit_text_weight = m_weightLbs + m_unit_str;
            // Kept in lowerLimitData so checkTargetWeightRange can compare later target edits with
            // it.
            lowerLimitData.setWeight(m_standardWeightKg, unit);
            // The old target is clamped between that limit and the weight, then rounded to one
            // decimal; this setText fires targetWeightWatcher.
            float ret = (float) (Math.round(clampTargetWeight(m_currentResult, m_targetLbsKg, m_standardWeightKg) * 10.0) / 10.0);// 四捨五入
            m_targetWeightEditKg.setText(String.valueOf(ret));
            targetWeightData.setWeight(ret, unit);
        }

        // 単位選択がLbsの場合
        else if(unit == 8208){
            // For lbs the typed weight is stored as lbs and switched to code 8195 so
            // calculateTargetWeight gets the same unit as in the kg branch.
            m_weightLbs = String.valueOf(m_targetWeightTxtView.getText().toString());
            weightData.setWeight(Float.parseFloat(m_targetWeightTxtView.getText().toString()), unit);
            weightData.setUnit(8195);
            double standardWeightLbs = EquipmentHJA405TStrategy.calculateTargetWeight(weightData.currentValue(), m_targetHeight);
            lowerLimitData.setWeight((float) standardWeightLbs, 8195);
            lowerLimitData.setUnit(unit);
            // The limit converted back to lbs is rounded to a whole number, and that number is
            // used both for display and for the clamp.
            int m_decimalData = Math.round(lowerLimitData.currentValue());
            m_unit_text_standardWeight = String.valueOf(m_decimalData) + m_unit_str;
            m_unit_text_weight = m_weightLbs + m_unit_str;
            weightData.setUnit(unit);
            // The clamped target is truncated to an int: a clamped 150.8 lb is shown as 150.
            m_targetWeightEditKg.setText(String.valueOf((int)clampTargetWeight(m_currentResult, weightData.currentValue(), m_decimalData)));
        }
        // 単位選択がStone:Lbsの場合
        else {
            // An empty stone or pound field counts as 0; Integer.parseInt expects whole numbers
            // here.
            String m_target = String.valueOf(m_targetWeightTxtView.getText().toString());

            int m_weightStone = 0;

            if (!m_target.isEmpty()) {
                m_weightStone = Integer.parseInt(m_target);
            }

            int m_weightLb = 0;
            EditText m_targetWeightTxtViewLbs = (EditText) getView().findViewById(R.id.inputWeightTxtLbs);
            EditText m_targetWeightEditLbs = (EditText) getView().findViewById(R.id.targetWeightValueLbs);

            String m_targetLbs = String.valueOf(m_targetWeightTxtViewLbs.getText().toString());
            if (!m_targetLbs.isEmpty()) {
                m_weightLb = Integer.parseInt(m_targetLbs);
            }

            // Stone and pounds become total pounds: 10 st 5 lb gives 145.
            float m_weightLbsValue = m_weightStone * 14 + m_weightLb;
            weightData.setWeight(m_weightLbsValue, 8208);
            // As in the lbs branch, the limit is computed in code 8195 and then viewed in lbs,
            // rounded to whole pounds.
            weightData.setUnit(8195);
            double m_standardWeightLbs = EquipmentHJA405TStrategy.calculateTargetWeight(weightData.currentValue(), m_targetHeight);
            lowerLimitData.setWeight((float) m_standardWeightLbs, 8195);
            lowerLimitData.setUnit(8208);
            float m_decimalData = Math.round(lowerLimitData.currentValue());
            targetWeightData.setUnit(8208);
            // The target is clamped in pounds and truncated, then split back into stone and
            // pounds.
            int m_comKg = (int)clampTargetWeight(targetWeightData.currentValue(), m_weightLbsValue, m_decimalData);

            // 145 pounds gives 145 / 14 = 10 stone and 145 % 14 = 5 pounds.
            int m_standardWeightLbs_st = m_comKg / 14;
            int m_standardWeightLbs_lb = m_comKg % 14;
            // All three holders go back to the stone code so later reads match what the fields
            // show.
            targetWeightData.setUnit(8224);
            weightData.setUnit(8224);
            lowerLimitData.setUnit(8224);
            m_targetWeightEditKg.setText(String.valueOf(m_standardWeightLbs_st));
            m_targetWeightEditLbs.setText(String.valueOf(m_standardWeightLbs_lb));
            // The message gets empty strings in stone mode, so no numbers are shown in it.
            m_unit_text_standardWeight = "";
            m_unit_text_weight = "";

        }
        // 参照するuserSettingDataを切り替え
        boolean bmiOverFlag = checkLowBmi(useSettingValue);

        // checkLowBmi was computed just before this lookup, from either the stored or the computed
        // BMI.
        TextView message = (TextView) getView().findViewById(R.id.weightRangeMessageTxt);

        // Range is checked without a dialog; each of the three outcomes sets the message, the
        // target row's visibility and the Next button together.
        if(isWeightInRange(false)){
            // A low BMI clears the target to -1, shows the fixed message, hides the target row and
            // still allows Next.
            if(bmiOverFlag) {
                // 目標体重と適正体重入れ替え
                targetWeightData.setWeight(-1F, unit);

                message.setText(getResources().getString(R.string.IDS_JPN_SK_097));
                setTargetWeightVisible(false);
                enableNextButton(true);
            } else {
                // A normal BMI shows the lower limit and the weight, formatted with unit labels
                // for kg and lbs.
                message.setText(String.format(getResources().getString(R.string.IDS_JPN_SK_086), m_unit_text_standardWeight, m_unit_text_weight));
                setTargetWeightVisible(true);
                enableNextButton(true);
            }
        } else {
            // Out of range, the message shows weightData's min and max with the unit label, the
            // target row is hidden and Next is disabled.
            message.setText(String.format(getResources().getString(R.string.IDS_JPN_SK_085), weightData.minValue() + m_unit_str, weightData.maxValue() + m_unit_str));
            setTargetWeightVisible(false);
            enableNextButton(false);
        }
    }

    /**
     * ソフトキーが表示・非表示の際のリスナー
     */
    /**
     * The first argument receives the minimum text and the second the maximum.
     */
    protected void showRangeErrorDialog(String minWeight, String maxWeight) {
        // Builds the range dialog from the two texts and shows it right away; its OK handler only
        // logs, so closing it leaves the entered values as they were.
        jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper.createRangeDialog(getActivity(),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final android.content.DialogInterface dialog, final int which) {
                        DebugLog.trace(TAG, "onClick() - OK Button Clicked");
                    }
                }, null, minWeight, maxWeight).show();
    }

    /**
     * Keeps the title, the help image and the Next button in step with the soft keyboard, and in
     * flow 17 locks input while the keyboard is up.
     */
    protected DetectableSoftKeyLayout.OnSoftKeyShownListener softKeyListener = new DetectableSoftKeyLayout.OnSoftKeyShownListener() {
        @Override
        public void onSoftKeyShown(boolean shown, int keypadHeight) {
            // The help area is hidden while the keyboard is up to make room for the fields.
            View helpImage = getView().findViewById(R.id.linearLayoutTotalScoreCalculation);

            // When the keyboard opens, the title collapses to wrap-content; when it closes,
            // setupTitle restores the header height.
            if (shown)
            {
                // ソフトキーボードが表示された時
                // タイトルの設定
                resetTitleLayout();
                helpImage.setVisibility(View.GONE);
            }
            else
            {
                // ソフトキーボードが非表示の時
                // タイトルの設定
                setupTitle();
                helpImage.setVisibility(View.VISIBLE);
                // Outside flow 17 the Next button is made visible again once the keyboard closes;
                // its enabled state is not changed.
                if (((BaseActivity) getActivity()).getFlowId() != 17) {
                    // ボタンを表示する
                    getView().findViewById(R.id.buttonNext).setVisibility(View.VISIBLE);
                }
            }

            try
            {
                // The input lock follows the keyboard only in flow 17; a host that is not a
                // BaseActivity makes the cast throw, and that is only logged.
                if (((BaseActivity) getActivity()).getFlowId() == 17)
                {
                    setInputLocked(shown);
                }
            }
            catch (ClassCastException e)
            {
                DebugLog.error(TAG, "no listener activity");
            }
        }
    };

}
