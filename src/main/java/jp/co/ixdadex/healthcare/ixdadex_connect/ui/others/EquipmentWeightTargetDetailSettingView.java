/*
 * Lets the user enter a current body weight and a target weight in kilograms, pounds or
 * stone-and-pounds, and keeps the inputs, the two unit spinners and the description line in step.
 * onCreateView fills the static InputWeightData holders, either from text saved by an earlier
 * getTargetDifference call or from the user settings. After that, text watchers push each edit
 * into those holders. updateTargetDisplay then computes a lower target bound from weight and
 * height, clamps the target between that bound and the current weight, and refreshes the message
 * and which views are visible. The holders and saved values are static, so every instance shares
 * them and they outlive a single view. The public validateInput, isInputInRange, isTargetValid and
 * getTargetDifference check the result and hand it over; getTargetDifference leaves the weight in
 * kilograms.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.Equipment.EquipmentHJA405TStrategy;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputHeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputNumberFilter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputWeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.KeyboardUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * 機器詳細設定 体重設定の画面
 *
 */
public class EquipmentWeightTargetDetailSettingView extends EquipmentSettingBaseView {

	private static final String TAG = DebugLog.describeClass(EquipmentWeightTargetDetailSettingView.class);

	/**
	 * Read from the arguments in onCreateView and used there only as the starting target value.
	 */
	private float weightReductionTarget;

	/**
	 * The layout inflated by this instance; every listener here works on it.
	 */
	private View rootView4;
	/**
	 * Maps a unit code to the suffix used in updateTargetDisplay messages and is rebuilt in every
	 * onCreateView. The stone-and-pounds code maps to an empty suffix because that branch writes
	 * its own "st" and "lbs" text.
	 */
	private static Map unitLabels;

	/**
	 * Static, so it survives this fragment: getTargetDifference writes the current weight text and
	 * unit here, and the next onCreateView restores the weight from them while savedWeightText is
	 * non-null.
	 */
	public static String savedWeightText = null;
	public static int savedFlag = -1;
	public static int savedUnit = -1;

	/**
	 * Shared by every instance and by the static helpers. weightData holds the current weight,
	 * targetWeightData the target, and convertedWeightData the lower target bound that
	 * updateTargetDisplay computes and isTargetValid reads back.
	 */
	private static InputWeightData weightData = new InputWeightData();
	private static InputWeightData convertedWeightData = new InputWeightData();
	private static InputWeightData targetWeightData = new InputWeightData();
	private static InputHeightData 	heightData = new InputHeightData();
	/**
	 * Set once in onCreateView after heightData is switched to unit 4098, then passed to the
	 * strategy's underweight and target calculations.
	 */
	private static float heightValue = 0f;

	private int flowId;

	/**
	 * Static and set by newInstance, so the listener passed most recently is the one every
	 * instance's save button calls.
	 */
	private static DeviceSettingActivity.ResetTargetWeightSaveButtonListener saveListener = null;
	/**
	 * Input width in ems for each unit, indexed 0 for kg, 1 for lbs and 2 for stone-and-pounds,
	 * matching the index chosen in applyEditLayout.
	 */
	private final int emsKg = 4;
	private final int emsLbs = 4;
	private final int emsSt = 3;
	private final int[] emsByUnit = new int[]{emsKg, emsLbs, emsSt};
	/**
	 * These hold dimension resource ids, not pixels; onCreateView resolves them into paddingByUnit
	 * using the same index order.
	 */
	private final int paddingKg = R.dimen.user_height_padding_p2;
	private final int paddingLbs = R.dimen.user_height_padding_p2;
	private final int paddingSt = R.dimen.user_height_padding_p12;
	private int[] paddingByUnit = new int[3];
	/**
	 * Baselines captured in onCreateView. validateInput and isTargetValid return true early,
	 * without flagging a change, while the current values still equal them.
	 */
	private float savedWeight = -1;
	private float savedTargetWeight = -1;

	/**
	 * ユニットをアップデート
	 */
	private AdapterView.OnItemSelectedListener unitSpinnerListener = new AdapterView.OnItemSelectedListener() {
		// Both unit spinners share this listener. Selecting in one spinner sets the other to the
		// same position, which fires this method again, but the first check then returns at once
		// because the unit already matches, so the two never loop.
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			DebugLog.trace(TAG, "onItemSelected() Start - weight spinner item selected");
			DebugLog.trace(TAG, "onItemSelected() selected item position : " + position);
			// Positions 0, 1 and 2 correspond to unit codes 8195 (kg), 8208 (lbs) and 8224 (stone
			// and pounds), so reselecting the current unit changes nothing.
			if ((weightData.getUnit() == 8195 && position == 0) ||
					(weightData.getUnit() == 8208 && position == 1) ||
					(weightData.getUnit() == 8224 && position == 2)) {
				// 選択されるバーで変化なし
				return;
			}

			// When leaving stone-and-pounds, saveWeightFields joins the fields as "stones.pounds",
			// so a single-digit pounds value is padded first: 10 st 5 lbs becomes "10.05" rather
			// than "10.5". This must run before saveWeightFields. Writing the weight pounds field
			// also fires subWatcher.
			if (weightData.getUnit() == 8224)
			{   // St/lbs から切り替える場合、1桁の lbs 値の先頭に 0 を付ける

				EditText editWeightLbs = (EditText) rootView4.findViewById(R.id.edittext_weight_lbs);
				String str= editWeightLbs.getText().toString();
				editWeightLbs.setText(str.length() == 1 ? "0" + str : str);
				EditText editTargetLbs = (EditText) rootView4.findViewById(R.id.edittext_target_weight_lbs);
				str= editTargetLbs.getText().toString();
				editTargetLbs.setText(str.length() == 1 ? "0" + str : str);
			}

			FrameLayout frameLabelSt = (FrameLayout) rootView4.findViewById(R.id.container_weight_st_value);
			TextView textLabelSt = (TextView) rootView4.findViewById(R.id.textview_weight_st_value_label);
			FrameLayout frameLabelLbs = (FrameLayout) rootView4.findViewById(R.id.container_weight_lbs_value);
			TextView textLabelLbs = (TextView) rootView4.findViewById(R.id.textview_weight_lbs_value_label);

			// Called with the old unit, before setUnit below, so the fields are read in the layout
			// they were typed in.
			saveWeightFields(weightData.unit);
			switch (position) {
				case 0: // kg
					weightData.setUnit(8195);

					frameLabelSt.setVisibility(View.GONE);
					textLabelSt.setVisibility(View.GONE);
					frameLabelLbs.setVisibility(View.GONE);
					textLabelLbs.setVisibility(View.GONE);
					break;
				case 1: // lbs
					weightData.setUnit(8208);

					frameLabelSt.setVisibility(View.GONE);
					textLabelSt.setVisibility(View.GONE);
					frameLabelLbs.setVisibility(View.GONE);
					textLabelLbs.setVisibility(View.GONE);
					break;
				case 2: // St/lbs
					weightData.setUnit(8224);

					// Only stone-and-pounds shows the second, pounds, container and its labels.
					frameLabelSt.setVisibility(View.VISIBLE);
					textLabelSt.setVisibility(View.VISIBLE);
					frameLabelLbs.setVisibility(View.VISIBLE);
					textLabelLbs.setVisibility(View.VISIBLE);
					break;
			}

			int unitVal;

			// 目標体重値更新
			targetWeightData.setUnit(weightData.getUnit());
			// The target follows the weight unit, then both init calls rewrite filters and text
			// for the new unit from the stored values. Writing the weight field fires mainWatcher,
			// which refreshes the target through updateTargetDisplay except in stone-and-pounds
			// mode.
			unitVal = weightData.getUnit();
			initWeightInputs(rootView4, unitVal);
			initTargetInputs(rootView4, unitVal);

			// Keeps the other spinner in step; the guard avoids setting a spinner that already
			// shows this position.
			Spinner unitSpinner1 =(Spinner)rootView4.findViewById(R.id.weight_unit_spinner1);
			if (position != unitSpinner1.getSelectedItemPosition() ) {
				unitSpinner1.setSelection(position);
			}
			Spinner unitSpinner2 =(Spinner)rootView4.findViewById(R.id.weight_unit_spinner2);
			if (position != unitSpinner2.getSelectedItemPosition() ) {
				unitSpinner2.setSelection(position);
			}

			DebugLog.trace(TAG, "onItemSelected() End - weight spinner item selected");
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};

	/** The host activity's toolbar. */
	private androidx.appcompat.widget.Toolbar getTitleBar() {
		// Looked up on every call; requireActivity throws IllegalStateException while the fragment
		// is not attached.
		return (androidx.appcompat.widget.Toolbar) requireActivity().findViewById(jp.co.ixdadex.healthcare.ixdadex_connect.R.id.toolbar);
	}

	/**
	 * Builds the view and fills the static holders. The arguments must come from newInstance,
	 * because getArguments is used without a null check; a missing target float reads as 0 and a
	 * missing target unit as 8195. The holders and heightValue are filled before the watchers are
	 * attached and the fields rewritten, because writing the weight field fires mainWatcher, which
	 * reads both.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getTitleBar().setElevation(0);
		getTitleBar().setNavigationIcon(R.drawable.ic_close);

		unitLabels = new HashMap() {{
			put(8195, "kg");
			put(8208, "lbs");
			put(8224, "");
		}};

		// Baselines are reset before reloading, so change detection starts from this view's
		// values.
		savedWeight = -1;
		savedTargetWeight = -1;
		// Resolves the dimension ids to pixel sizes; the int cast drops any fraction.
		paddingByUnit[0] = (int) getResources().getDimension(paddingKg);
		paddingByUnit[1] = (int) getResources().getDimension(paddingLbs);
		paddingByUnit[2] = (int) getResources().getDimension(paddingSt);

		Bundle bundle = this.getArguments();
		weightReductionTarget = bundle.getFloat("WEIGHT_REDUCTION_TARGET_KEY");

		rootView4 = inflater.inflate(R.layout.equipment_target_weight, container,
				false);
		TextView tv = (TextView) rootView4.findViewById(R.id.textview_graph_fragment_label);

		flowId = bundle.getInt("FLOW_ID_KEY");

		UserSetting userSetting = SettingManager.getInstance().getUserSetting(getActivity());

		// 初期化
		weightData.loadDefaults();
		targetWeightData.loadDefaults();
		int targetWeightFlg = bundle.getInt("WEIGHT_UNIT_REDUCTION_TARGET_KEY", 8195);
		// savedWeightText is written by getTargetDifference. When it is present, the weight is
		// parsed from it and both the weight and the target take savedUnit. Otherwise the user
		// setting is used, falling back to DataUtil's default for the argument unit when the
		// stored weight or unit is zero or negative.
		if(savedWeightText != null) {
			weightData.setWeight(Float.parseFloat(savedWeightText), savedUnit);
			targetWeightData.setWeight(weightReductionTarget, savedUnit);
		} else {
			float weight= userSetting.getWeight();
			int flag= userSetting.getWeightUnit();
			if(weight <=0 || flag <=0){
				weight= DataUtil.getDefaultUnitValue(targetWeightFlg);
				flag= targetWeightFlg;
			}
			weightData.setWeight(weight, flag);
			targetWeightData.setWeight(weightReductionTarget, targetWeightFlg);
		}

		// Both holders are then shown in kilograms, whatever unit they were loaded in.
		weightData.setUnit(8195);
		targetWeightData.setUnit(8195);

		// Baselines for change detection, taken after the switch to kilograms.
		this.savedWeight = weightData.currentValue();
		this.savedTargetWeight = targetWeightData.currentValue();

		heightData.load();
		heightData.setValue(userSetting.getHeight(), userSetting.getHeightUnit());
		heightData.setUnit(4098);
		// Read after setUnit, so the value is in that height unit.
		heightValue = heightData.getValue();

		// スピナーの表示設定
		Spinner unitSpinner1 = (Spinner) rootView4.findViewById(R.id.weight_unit_spinner1);
		// Both spinners use the same array and the same listener, whose positions must stay in the
		// order kg, lbs, stone-and-pounds.
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this.getActivity(),
				R.array.units_information_for_weight_threeunit, R.layout.spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner1.setAdapter(adapter1);
		unitSpinner1.setOnItemSelectedListener(unitSpinnerListener);

		Spinner unitSpinner2 = (Spinner) rootView4.findViewById(R.id.weight_unit_spinner2);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this.getActivity(),
				R.array.units_information_for_weight_threeunit, R.layout.spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner2.setAdapter(adapter2);
		unitSpinner2.setOnItemSelectedListener(unitSpinnerListener);

		EditText edit_weight = (EditText) rootView4.findViewById(R.id.edittext_weight_value);
		// Written before mainWatcher is attached, so this first text does not run
		// updateTargetDisplay; initWeightInputs below rewrites the field with the watcher in
		// place.
		edit_weight.setText(String.valueOf(weightData.currentValue()));
		edit_weight.setOnFocusChangeListener(focusListener);
		edit_weight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edit_weight.addTextChangedListener(mainWatcher);

		EditText edit_weight_lbs = (EditText) rootView4.findViewById(R.id.edittext_weight_lbs);
		edit_weight_lbs.setOnFocusChangeListener(focusListener);
		edit_weight_lbs.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edit_weight_lbs.addTextChangedListener(subWatcher);

		EditText edit_target_weight = (EditText) rootView4.findViewById(R.id.edittext_target_weight_value);
		edit_target_weight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// One stoneWatcher serves both target fields and reads both whenever either changes.
		edit_target_weight.addTextChangedListener(stoneWatcher);

		EditText edit_target_weight_lbs = (EditText) rootView4.findViewById(R.id.edittext_target_weight_lbs);
		edit_target_weight_lbs.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edit_target_weight_lbs.addTextChangedListener(stoneWatcher);

		// Picks matching spinner positions and hides the pounds containers and labels unless the
		// unit is stone-and-pounds.
		if (weightData.getUnit() == 8195)
		{
			unitSpinner1.setSelection(0);
			unitSpinner2.setSelection(0);

			FrameLayout frameLabelSt = (FrameLayout) rootView4.findViewById(R.id.container_weight_st_value);
			TextView textLabelSt = (TextView) rootView4.findViewById(R.id.textview_weight_st_value_label);
			FrameLayout frameLabelLbs = (FrameLayout) rootView4.findViewById(R.id.container_weight_lbs_value);
			TextView textLabelLbs = (TextView) rootView4.findViewById(R.id.textview_weight_lbs_value_label);

			frameLabelSt.setVisibility(View.GONE);
			textLabelSt.setVisibility(View.GONE);
			frameLabelLbs.setVisibility(View.GONE);
			textLabelLbs.setVisibility(View.GONE);
		}
		else if(weightData.getUnit() == 8208)
		{
			unitSpinner1.setSelection(1);
			unitSpinner2.setSelection(1);

			FrameLayout frameLabelSt = (FrameLayout) rootView4.findViewById(R.id.container_weight_st_value);
			TextView textLabelSt = (TextView) rootView4.findViewById(R.id.textview_weight_st_value_label);
			FrameLayout frameLabelLbs = (FrameLayout) rootView4.findViewById(R.id.container_weight_lbs_value);
			TextView textLabelLbs = (TextView) rootView4.findViewById(R.id.textview_weight_lbs_value_label);

			frameLabelSt.setVisibility(View.GONE);
			textLabelSt.setVisibility(View.GONE);
			frameLabelLbs.setVisibility(View.GONE);
			textLabelLbs.setVisibility(View.GONE);
		}
		else
		{
			unitSpinner1.setSelection(2);
			unitSpinner2.setSelection(2);

			TextView textLabelSt = (TextView) rootView4.findViewById(R.id.textview_weight_st_value_label);
			TextView textLabelLbs = (TextView) rootView4.findViewById(R.id.textview_weight_lbs_value_label);

			textLabelSt.setVisibility(View.VISIBLE);
			textLabelLbs.setVisibility(View.VISIBLE);
		}
		// 初期値設定
		initWeightInputs(rootView4, weightData.getUnit());
		initTargetInputs(rootView4, weightData.getUnit());

		edit_weight.requestFocus();

		KeyboardUtils.showKeyboard(getActivity().getApplicationContext(), edit_weight);
		ImageView imgBtn = (ImageView)rootView4.findViewById(R.id.user_setting_page_info);
		imgBtn.setVisibility(View.GONE);

		// Flow id 111 sizes the title, shows the info icon and shows the save button; other flow
		// ids keep the icon hidden and do not wire the save button here.
		if (flowId == 111) {
			//Change appearance
			imgBtn.setVisibility(View.VISIBLE);
			setupActivityNavigation(1);

			TitleViewHelper titleViewHelper = new TitleViewHelper(requireActivity(), rootView4.findViewById(R.id.container));
			titleViewHelper.setHeightOnPreDraw(tv, titleViewHelper.getHeaderSize());

			Button saveButton = rootView4.findViewById(R.id.btn_weight_target_change_save);

			tv.setText(getResources().getString(R.string.MAC_DME_107));
			saveButton.setVisibility(View.VISIBLE);
			saveButton.setText(R.string.IDS_DME_BP_BTN_SAVE);

			// Without a listener from newInstance, the button stays visible but has no click
			// handler.
			if (saveListener != null) {
				saveButton.setOnClickListener(view -> {
					// Disables the tapped button for a while before calling the listener, so
					// repeated taps do not trigger repeated saves.
					Utility.disableViewTemporarily(view);
					saveListener.onResetTargetWeightSave();
				});
			}
		}
		return rootView4;
	}

	/**
	 * 体重値を入力エリアの初期化
	 * @param root
	 * @param unitType
	 */
	private void initWeightInputs(View root, int unitType) {

		// Fills the weight input or inputs for unitType. For kg and lbs, formatWeight of
		// currentValue goes into one field. For stone-and-pounds, stonePounds is split into a
		// stones field and a pounds field. The cursor is then moved to the end of the text.
		EditText edittext_weight_value = (EditText) root.findViewById(R.id.edittext_weight_value);
		applyEditLayout(edittext_weight_value, unitType);
		EditText  weight_lbs_value = (EditText) root.findViewById(R.id.edittext_weight_lbs);

		if (unitType == 8195) {
			// Filters are replaced before setText because TextView also applies its input filters
			// to setText, so the previous unit's filter must not cut the new text.
			edittext_weight_value.setFilters(new InputFilter[] { new InputNumberFilter(3, 1)});
			edittext_weight_value.setText( InputWeightData.formatWeight( weightData.currentValue(), weightData.unit ) );

		} else if (unitType == 8208) {
			edittext_weight_value.setFilters(new InputFilter[] { new InputNumberFilter(3)});
			edittext_weight_value.setText( InputWeightData.formatWeight( weightData.currentValue(), weightData.unit ) );
		} else if (unitType == 8224) {
			edittext_weight_value.setFilters(new InputFilter[] { new InputNumberFilter(2)});
			weight_lbs_value.setFilters(new InputFilter[] { new InputNumberFilter(2)});

			int[] ddvalue =InputWeightData.toStonePounds( weightData.stonePounds );
			edittext_weight_value.setText(String.valueOf(ddvalue[0]));
			weight_lbs_value.setText(String.valueOf(ddvalue[1]));
		}
		edittext_weight_value.setSelection(edittext_weight_value.getText().length());
	}

	/**
	 * ユニットspinner変更時データ保存
	 *
	 * @param unitType
	 */
	private void saveWeightFields(int unitType) {

		// Reads the fields as laid out for unitType and writes their text into both holders: a
		// single field for kg and lbs, or "stones.pounds" for stone-and-pounds. Any other unit
		// code writes nothing.
		EditText edittext_weight_value = (EditText) rootView4.findViewById(R.id.edittext_weight_value);
		EditText weight_lbs_value = (EditText) rootView4.findViewById(R.id.edittext_weight_lbs);

		EditText edittext_target_weight_value = (EditText) rootView4.findViewById(R.id.edittext_target_weight_value);
		EditText edittext_target_weight_lbs = (EditText) rootView4.findViewById(R.id.edittext_target_weight_lbs);

		if (unitType == 8208 || unitType == 8195) {
			weightData.setWeightText(edittext_weight_value.getText().toString());
			targetWeightData.setWeightText(edittext_target_weight_value.getText().toString());
		} else if (unitType == 8224) {
			weightData.setWeightText(edittext_weight_value.getText().toString() + "." + weight_lbs_value.getText().toString());
			targetWeightData.setWeightText(edittext_target_weight_value.getText().toString() + "." + edittext_target_weight_lbs.getText().toString());
		}
	}

	/**
	 * 目標体重値を入力エリアの初期化
	 *
	 * @param root
	 * @param unitType
	 */
	private void initTargetInputs(View root, int unitType) {

		// Same steps as initWeightInputs, applied to the target fields and targetWeightData.
		// Writing these fields fires stoneWatcher, which stores the value back into
		// targetWeightData.
		EditText edittext_target_weight_value = (EditText) root.findViewById(R.id.edittext_target_weight_value);
		applyEditLayout(edittext_target_weight_value, unitType);
		EditText edittext_target_weight_lbs = (EditText) root.findViewById(R.id.edittext_target_weight_lbs);

		if (unitType == 8195) {
			edittext_target_weight_value.setFilters(new InputFilter[] { new InputNumberFilter(3, 1)});
			edittext_target_weight_value.setText( InputWeightData.formatWeight( targetWeightData.currentValue(), targetWeightData.unit ) );

		} else if (unitType == 8208) {
			edittext_target_weight_value.setFilters(new InputFilter[] { new InputNumberFilter(3)});
			edittext_target_weight_value.setText( InputWeightData.formatWeight( targetWeightData.currentValue(), targetWeightData.unit ) );
		} else if (unitType == 8224) {
			edittext_target_weight_value.setFilters(new InputFilter[] { new InputNumberFilter(2)});
			edittext_target_weight_lbs.setFilters(new InputFilter[] { new InputNumberFilter(2)});

			int[] ddvalue =InputWeightData.toStonePounds( targetWeightData.stonePounds );
			edittext_target_weight_value.setText(String.valueOf(ddvalue[0]));
			edittext_target_weight_lbs.setText(String.valueOf(ddvalue[1]));
		}
		edittext_target_weight_value.setSelection(edittext_target_weight_value.getText().length());
	}

	/**
	 * Watches the weight pounds field. Empty text is ignored; otherwise the parsed number is
	 * stored under the current unit, and the target is refreshed unless the resulting value is
	 * zero.
	 */
	private TextWatcher subWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			if(editable.length() != 0){
				String str_count = editable.toString();
				weightData.setWeight(Float.valueOf(str_count), weightData.getUnit());

				if( weightData.currentValue() != 0 ) {
					updateTargetDisplay(weightData.getUnit());
				}
			}
		}
	};

	/**
	 * Watches the main weight field for kg and lbs; in stone-and-pounds mode it ignores changes.
	 */
	private TextWatcher mainWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (editable.length() != 0 && weightData.getUnit() != 8224) {
				String str_real = editable.toString();
				// A lone "." is cleared because it cannot be parsed as a number; the clearing
				// fires this watcher again with empty text, which the length check ends.
				if (str_real.equals(".")) {
					EditText edittext_weight_value = (EditText) rootView4.findViewById(R.id.edittext_weight_value);
					edittext_weight_value.setText("");
					return;
				}
				weightData.setWeight(Float.valueOf( str_real ), weightData.getUnit());

				// A zero weight skips the target refresh.
				if( weightData.currentValue() != 0 ) {
					updateTargetDisplay(weightData.getUnit());
				}
			}
		}
	};

	/**
	 * Watches both target fields in every unit and stores their combined value in
	 * targetWeightData; empty text leaves the stored target unchanged.
	 */
	private TextWatcher stoneWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {

			if(editable.length() != 0){
				String str_real = editable.toString();

				if (str_real.equals(".")) {
					EditText edittext_weight_value = (EditText) rootView4.findViewById(R.id.edittext_target_weight_value);
					edittext_weight_value.setText("");
					return;
				}

				float weightVal= getInputTextTarget(R.id.edittext_target_weight_value, R.id.edittext_target_weight_lbs, weightData.getUnit());
				// The stone-and-pounds total comes back in pounds, so it is stored as 8208 and
				// then relabelled 8224. For example, 11 st 3 lbs gives 11*14+3 = 157 stored as
				// pounds.
				if(weightData.getUnit() != 8224) {
					targetWeightData.setWeight(weightVal, weightData.getUnit());
				}
				else { // St&lbs
					targetWeightData.setWeight(weightVal, 8208);
					targetWeightData.setUnit(8224);
				}

			}
		}

		/**
		 * ユニットに応じたテキスト整形
		 *
		 * @param id
		 * @param id2
		 * @param unitType
		 */
		private float getInputTextTarget(int id, int id2, int unitType) {
			// Reads the target number for unitType: one field for kg or lbs, or stones*14 + pounds
			// from two fields. Each empty field counts as 0, so all-empty fields yield 0.
			float ddReturn = 0.0f;
			CharSequence str_text ="";

			if(unitType != 8224) {
				// KG or LBS
				EditText editText = (EditText) rootView4.findViewById(id);
				str_text = editText.getText();

				if (str_text.length() > 0) {
					ddReturn = Float.parseFloat(str_text.toString());
				}
			}
			else
			{   // St&lbs

				EditText editText_st = (EditText) rootView4.findViewById(id);
				EditText editText = (EditText) rootView4.findViewById(id2);
				float ddReturn_st = 0.0f, ddReturn_lbs = 0.0f;
				if( editText_st.getText().length() != 0)
					ddReturn_st = Float.parseFloat(editText_st.getText().toString());
				if( editText.getText().length() != 0)
					ddReturn_lbs = Float.parseFloat(editText.getText().toString());
				ddReturn=ddReturn_st*14 + ddReturn_lbs;

			}

			return ddReturn;
		}
	};

	/**
	 * Sets the ems width and the right padding from the per-unit tables: 8208 uses index 1, 8224
	 * uses index 2, and any other code falls back to the kg entry at 0. A null field is ignored.
	 */
	private void applyEditLayout(EditText editText, int unitType) {
		if (editText == null) {
			return;
		}
		int index = 0;
		if (unitType == 8208) {
			index = 1;
		} else if (unitType == 8224) {
			index = 2;
		}
		editText.setEms(emsByUnit[index]);
		editText.setPadding(
				editText.getPaddingLeft(),
				editText.getPaddingTop(),
				paddingByUnit[index],
				editText.getPaddingBottom()
		);
	}

	/**
	 * Shows or hides the target input and its unit labels together, while unit spinner 2 is hidden
	 * in both cases. The pounds labels are switched only in stone-and-pounds mode. The method
	 * returns early if any of the first four views is missing.
	 */
	private static void setSettingViewsVisible(View rootView, boolean visible) {
		EditText edit_weight_value = (EditText) rootView.findViewById(R.id.edittext_target_weight_value);
		Spinner spinner = (Spinner) rootView.findViewById(R.id.weight_unit_spinner2);
		TextView tv_unit1 = (TextView) rootView.findViewById(R.id.textview_target_weight_unit);
		TextView tv_unit2 = (TextView) rootView.findViewById(R.id.weight_short_unit);

		EditText edittext_target_weight_lbs = (EditText) rootView.findViewById(R.id.edittext_target_weight_lbs);
		TextView tv_unit3 = (TextView) rootView.findViewById(R.id.textview_weight_lbs_value_label);
		TextView tv_unit4 = (TextView) rootView.findViewById(R.id.textview_target_weight_lbs_value_label);

		if(edit_weight_value == null || spinner == null || tv_unit1 == null || tv_unit2 == null)
			return;

		int visibilities = (visible ? View.VISIBLE : View.GONE);
		edit_weight_value.setVisibility(visibilities);
		spinner.setVisibility(View.GONE);

		tv_unit1.setVisibility(visibilities);
		tv_unit2.setVisibility(visibilities);

		edittext_target_weight_lbs.setVisibility(visibilities);
		if (weightData.getUnit() == 8224)
		{

			tv_unit3.setVisibility(visibilities);
			tv_unit4.setVisibility(visibilities);

		}
	}

	/**
	 * 機器の最大値を取得
	 *
	 * @param userInputInfo
	 */
	private float getMaxLimit(UserInputInfo userInputInfo) {

		// Converts the device maximum to kilograms (8195), so isInputInRange compares every value
		// in one unit.
		return DataUtil.convertDeviceValue(userInputInfo.getWeightMax(), userInputInfo.getWeightUnit(), 8195);
	}

	/**
	 * 機器の最小値取得
	 *
	 * @param userInputInfo
	 */
	private float getMinLimit(UserInputInfo userInputInfo) {

		return DataUtil.convertDeviceValue(userInputInfo.getWeightMin(), userInputInfo.getWeightUnit(), 8195);
	}

	/**
	 * 設定値の取得
	 */
	private float getCurrentLimitValue() {

		// Converts the current weight to kilograms for the same comparison.
		return DataUtil.convertDeviceValue(weightData.currentValue(), weightData.getUnit(), 8195);
	}

	/**
	 * テキストedittextのテキスト文字列を取得
	 * KG or LBS → xx.x
	 * STLBS→ xx.xx
	 */
	private String getInputText() {
		// Builds the text that validateInput parses. For kg and lbs it is the weight field as
		// typed. For stone-and-pounds it is "stones.pounds" with the pounds padded to two digits:
		// 10 and 5 give "10.05", 10 and 12 give "10.12", and empty pounds give "10.0" while the
		// pounds field is set to "0". An empty weight field is first filled with "0", so the
		// result is never empty.
		EditText et_weight_kgsst = (EditText) rootView4.findViewById(R.id.edittext_weight_value);
		String str_real;

		if (et_weight_kgsst.getText().length() != 0) {
			str_real = et_weight_kgsst.getText().toString();
		} else {
			// テキスト入力なしの場合、0をテキストにセットし、0を返す
			et_weight_kgsst.setText("0");
			str_real = "0";
		}

		if (weightData.getUnit() == 8195 || weightData.getUnit() == 8208) {
			str_real = et_weight_kgsst.getText().toString();
		} else if (weightData.getUnit() == 8224) {
			EditText et_weight_lbs = (EditText) rootView4.findViewById(R.id.edittext_weight_lbs);
			if (et_weight_lbs.getText().length() == 0) {
				str_real += ".0";
				et_weight_lbs.setText("0");
			} else {
				if (et_weight_lbs.getText().length() == 1) {
					str_real += ".0" +et_weight_lbs.getText().toString();
				} else {
					str_real += "." + et_weight_lbs.getText().toString();
				}
			}
		}
		return str_real;
	}

	/**
	 * 新しいインスタンスを生成
	 *
	 * @param weight 体重目標
	 * @param equipmentID 機器ID
	 * @param unit 体重ユニット
	 * @param resetTargetWeightSaveListener 保存ボタンのリスナー
	 * @param flowId フローID
	 * @return fragment EquipmentWeightTargetDetailSettingView
	 */
	public static EquipmentWeightTargetDetailSettingView newInstance(float weight, int equipmentID, int unit, DeviceSettingActivity.ResetTargetWeightSaveButtonListener resetTargetWeightSaveListener, int flowId) {
		// Packs the values into the arguments that onCreateView reads. The listener goes into a
		// static field rather than the arguments, so every instance shares it.
		EquipmentWeightTargetDetailSettingView fragment = new EquipmentWeightTargetDetailSettingView();
		Bundle args = new Bundle();
		args.putFloat("WEIGHT_REDUCTION_TARGET_KEY", weight);
		args.putInt("WEIGHT_UNIT_REDUCTION_TARGET_KEY", unit);
		args.putInt("EQUIPMENT_ID_KEY", equipmentID);
		args.putInt("FLOW_ID_KEY", flowId);
		fragment.setArguments(args);
		saveListener = resetTargetWeightSaveListener;
		return fragment;
	}

	/**
	 * 設定値の範囲を超えているかのvalidate
	 */
	public boolean isInputInRange() {

		// 登録機器ごとの入力範囲チェック
		ArrayList<EquipmentSettingData> equipments = Utility.getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
		// Returns true when no equipment is registered. For each registered device, the current
		// weight in kilograms must lie within that device's limits; a device whose min or max is 0
		// is skipped. An unknown device type or any out-of-range value returns false at once; for
		// example, limits of 5 to 200 kg with a weight of 250 kg give false.
		if(equipments != null && equipments.size() > 0)
		{
			for(EquipmentSettingData equipment : equipments)
			{
				EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(equipment.getDeviceType());
				if(equipmentInfo == null)
					return false;

				UserInputInfo userInputInfo = equipmentInfo.getUserInput();
				// 最大値チェック範囲制限処理
				float max = getMaxLimit(userInputInfo);
				float min = getMinLimit(userInputInfo);
				float v = getCurrentLimitValue();
				DebugLog.debug( TAG, "checkInputRange() name=" +equipmentInfo.getDeviceCode() +" value=" +v +" max=" +max +" min=" +min );
				if( min == 0 || max == 0 )
				{
					DebugLog.debug( TAG, "checkInputRange() no limit" );
					continue;
				}
				if( v < min || v > max )
				{
					DebugLog.debug( TAG, "checkInputRange() out of range" );
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 目標体重が許容範囲内かどうかを示す
	 */
	public boolean isTargetValid() {
		// An unchanged target returns true with no side effects. In kg, the saved target is first
		// rounded to one decimal, so a saved 60.04 compares as 60.0. Otherwise the method marks
		// the activity's settings as changed and requires the target to lie between the bound in
		// convertedWeightData and the current weight; in lbs, both limits are floored. A negative
		// target, meaning none is set, passes. With a weight of 70 and a bound of 56.3, a target
		// of 72 shows the description text in a dialog and returns false.
		float weight_real = targetWeightData.currentValue();
		if (weightData.getUnit() == 8195) {
			// 全て小数点の入力でチェックをする
			float roundCurrentWeight = (float) (Math.round(savedTargetWeight * 10) / 10.0);
			if (roundCurrentWeight == weight_real) {
				return true;
			}
		} else {
			if(savedTargetWeight == weight_real){
				return true;
			}
		}

		DeviceSettingActivity deviceSettingActivity = (DeviceSettingActivity)getActivity();
		deviceSettingActivity.settingChanged = true;
		deviceSettingActivity.localSettingChanged = true;
		float check1 = Float.valueOf(String.valueOf(convertedWeightData.currentValue()));
		float check2 = weightData.currentValue();
		if(weightData.getUnit()==8208)
		{   // LBS の場合は少数点以下切り捨て
			check1 = (float) Math.floor(check1);
			check2 = (float) Math.floor(check2);
		}
		DebugLog.debug(TAG, "checkInputTarget = " + weight_real);
		// 目標体重が下限未満または現在の体重を超える場合、エラーダイアログを表示する
		if( weight_real >= 0 && ( weight_real < check1 || check2 < weight_real ) ) {
			String strMessage = ((TextView) rootView4.findViewById(R.id.textview_weightsettings_tagetweight_description)).getText().toString();
			if(strMessage != null && !strMessage.isEmpty()) {
				showInformationDialog(strMessage);
			}

			return false;
		}

		return true;
	}


	/**
	 * The dialog's button callback only logs, and dismissing it does nothing.
	 */
	private void showInformationDialog(String noteText) {
	    Dialog dialog = DialogHelper.createInformationDialog((BaseActivity) getActivity(),
				(dialog1, which) -> DebugLog.info(TAG, "checkAndShowInformationDialogAutoTime() callback"),
				null,
				noteText);
		dialog.setOnDismissListener(dialogInterface -> {
		});
		dialog.show();
	}

	/**
	 * 目標体重を最新の体重状態に更新
	 * @param unitType
	 */
	private void updateTargetDisplay(int unitType) {

		// Recomputes the suggested lower bound and the clamped target from the weight field,
		// writes the target text, and sets the description message and input visibility. Every
		// branch leaves weightData in its display unit. Writing the target fields fires
		// stoneWatcher, so targetWeightData follows the text that was written.
		String targetWeightValue;
		String currentWeight;

		String targetUnitLabel = (String)unitLabels.get(unitType);
		EditText edittext_weight_value = (EditText) rootView4.findViewById(R.id.edittext_weight_value);
		EditText edittext_target_weight_value = (EditText) rootView4.findViewById(R.id.edittext_target_weight_value);

		targetWeightData.setUnit(unitType);
		float targetWeight = 0;
		targetWeight = targetWeightData.currentValue();
		// A previous target that counts as underweight becomes -1, so clampTarget below raises it
		// to the lower bound.
		if (EquipmentHJA405TStrategy.isUnderweight(targetWeight, heightValue)) {
			targetWeight = -1;
		}

		// kg: the bound is the strategy's target for this weight and height, rounded to one
		// decimal, and it is stored in convertedWeightData for isTargetValid. The target is then
		// clamped to lie between that bound and the weight. With a weight of 70 and a bound of
		// 56.3, a previous target of 80 becomes 70.0 and one of 60 stays 60.0.
		if (unitType == 8195) {
			String kgStr = String.valueOf(Float.parseFloat(edittext_weight_value.getText().toString()));
			weightData.setWeight(Float.parseFloat(edittext_weight_value.getText().toString()), unitType);
			float maxValue = (kgStr.isEmpty() == false) ? Float.valueOf(kgStr) : 0;
			double tmpTarget = EquipmentHJA405TStrategy.calculateTargetWeight(maxValue, heightValue);
			tmpTarget = Math.round(tmpTarget * 10)/10.0;

			targetWeightValue = Float.toString((float)tmpTarget) + " " + targetUnitLabel;
			currentWeight = kgStr + " " + targetUnitLabel;

			convertedWeightData.setWeight((float)tmpTarget, unitType);

			tmpTarget = clampTarget(targetWeight, maxValue, (float) tmpTarget);
			tmpTarget = Math.round(tmpTarget * 10) / 10.0;
			edittext_target_weight_value.setText(String.valueOf((float) tmpTarget));
			targetWeightData.setWeight((float) tmpTarget, unitType);

		} else if (unitType == 8208) {

			// lbs: the weight is passed through kilograms for the strategy, then
			// convertedWeightData is relabelled to lbs and rounded to whole pounds. weightData
			// goes back to lbs, so the clamp's upper limit is in pounds.
			String lbsStr = String.valueOf(edittext_weight_value.getText().toString());
			weightData.setWeight(Float.parseFloat(edittext_weight_value.getText().toString()), unitType);
			weightData.setUnit(8195);
			double tmpTarget = EquipmentHJA405TStrategy.calculateTargetWeight(weightData.currentValue(), heightValue);
			convertedWeightData.setWeight((float)tmpTarget, 8195);
			convertedWeightData.setUnit(unitType);

			tmpTarget = Math.round(convertedWeightData.currentValue());

			targetWeightValue = String.valueOf((int)tmpTarget) + " " + targetUnitLabel;
			currentWeight = lbsStr + " " + targetUnitLabel;

			weightData.setUnit(unitType);
			tmpTarget = clampTarget(targetWeight, weightData.currentValue(), (float)tmpTarget);
			edittext_target_weight_value.setText(String.valueOf((float) tmpTarget));


		} else {

			// stone-and-pounds: the total in pounds is st*14 + lbs, so 11 st 3 lbs gives 157, and
			// empty fields count as 0. The bound is computed as in the lbs branch and shown as
			// bound/14 st and bound%14 lbs. The clamp reads targetWeightData in pounds, splits the
			// result back into the two fields, and then relabels all three holders 8224.
			String stlbsStr = String.valueOf(edittext_weight_value.getText().toString());
			int st = (stlbsStr.isEmpty() == false) ? Integer.parseInt(stlbsStr) : 0;

			EditText edittext_weight_lbs = (EditText) rootView4.findViewById(R.id.edittext_weight_lbs);
			EditText edittext_target_wegiht_lbs = (EditText) rootView4.findViewById(R.id.edittext_target_weight_lbs);

			stlbsStr = String.valueOf(edittext_weight_lbs.getText().toString());
			int lbs = (stlbsStr.isEmpty() == false) ? Integer.parseInt(stlbsStr) : 0;
			int maxValue = st * 14 + lbs;
			weightData.setWeight((float)maxValue, 8208);

			weightData.setUnit(8195);

			double tmpTarget = EquipmentHJA405TStrategy.calculateTargetWeight(weightData.currentValue(), heightValue);
			convertedWeightData.setWeight((float)tmpTarget, 8195);
			convertedWeightData.setUnit(8208);

			tmpTarget = Math.round(convertedWeightData.currentValue());

			targetWeightValue = String.valueOf((int)tmpTarget/14) + " st " + String.valueOf((int)tmpTarget%14) + " lbs";
			currentWeight = String.valueOf(st) + " st " + String.valueOf(lbs) + " lbs";
			targetWeightData.setUnit(8208);
			tmpTarget = clampTarget(targetWeightData.currentValue(), maxValue, (float)tmpTarget);

			st = (int)tmpTarget/14;
			lbs = (int)tmpTarget%14;
			targetWeightData.setUnit(8224);
			weightData.setUnit(8224);
			convertedWeightData.setUnit(8224);

			edittext_target_weight_value.setText(String.valueOf(st));
			edittext_target_wegiht_lbs.setText(String.valueOf(lbs));
		}

		// 最新体重状態に更新後、範囲をチェックする
		int lastUnit = weightData.getUnit();
		// Reads the weight in kilograms for the underweight check by switching the unit briefly
		// and then restoring it.
		if( lastUnit != 8195 ) {
			weightData.setUnit(8195);
		}
		float checkWeight = weightData.currentValue();
		if( lastUnit != 8195 ) {
			weightData.setUnit(lastUnit);
		}

		TextView mes_target = (TextView) rootView4.findViewById(R.id.textview_weightsettings_tagetweight_description);

		// Checks the range without a dialog; validateInput also returns true early while the
		// weight equals its baseline. A failure shows the min/max message and hides the target
		// inputs. An underweight weight sets the target to -1, meaning none, and also hides them.
		// Otherwise the target and current weight are shown.
		if(!validateInput(false, false)) {
			String strMes_noreg = rootView4.getResources().getString(R.string.IDS_DME_STATUS_OUTOFAGE);
			strMes_noreg = String.format(strMes_noreg, weightData.minValue() + targetUnitLabel, weightData.maxValue() + targetUnitLabel);
			mes_target.setText(strMes_noreg);
			setSettingViewsVisible(rootView4, false);
		} else {
			if(EquipmentHJA405TStrategy.isUnderweight(checkWeight, heightValue) ){
				targetWeightData.setWeight(-1.0f, unitType);
				String strMes_noreg = rootView4.getResources().getString(R.string.IDS_DME_ERROR_MSG_UNDERWEIGHT);
				mes_target.setText(strMes_noreg);
				setSettingViewsVisible(rootView4, false);
			}
			else {
				String strMes_target = rootView4.getResources().getString(R.string.IDS_DME_143);
				strMes_target = String.format(strMes_target, targetWeightValue, currentWeight);
				mes_target.setText(strMes_target);
				setSettingViewsVisible(rootView4, true);
			}
		}
	}

	/**
	 * Caps the target at maxValue, then raises it to bmiTarget if it falls below. With maxValue 70
	 * and bmiTarget 56.3, a target of 80 gives 70, 50 gives 56.3, 60 stays 60, and -1 gives 56.3.
	 */
	private static float clampTarget(float targetWeight, float maxValue, float bmiTarget) {
		DebugLog.debug(TAG, "targetWeight=" + targetWeight + " /weightValue=" + maxValue + " /lowerValue=" + bmiTarget);
		if(targetWeight > maxValue){
			return maxValue;
		}
		return (targetWeight < bmiTarget) ? bmiTarget : targetWeight;
	}

	/**
	 * 入力テキストの整合性をvalidate
	 *
	 * @param isError
	 * @param isMessage
	 */
	public boolean validateInput(boolean isError, boolean isMessage){
		// With isMessage set, the method always shows the range dialog and returns false.
		// Otherwise an unchanged weight returns true without flagging a change. A changed weight
		// marks the activity's settings as changed and parses getInputText. That value fails when
		// it lies outside min to max, a check skipped if either limit is negative; in
		// stone-and-pounds mode, a pounds field of 14 or more also fails. isError decides whether
		// a dialog is shown on failure.
		String str_cancel = null;
		String str_save = null;
		float checkWeight;

		if(isMessage) {
			String weightMaxValue = InputWeightData.formatWeight( weightData.maxValue(), weightData.unit );
			String weightMinValue = InputWeightData.formatWeight( weightData.minValue(), weightData.unit );

			String unitLabel = getResources().getString(weightData.getUnit() == 8208 ? R.string.IDS_DME_ACT_LB : R.string.IDS_DME_ACT_KG);
			str_cancel = weightMinValue + unitLabel;
			str_save = weightMaxValue + unitLabel;
			if (weightData.getUnit() == 8224) {
				int[] minStPounds = InputWeightData.toStonePounds( InputWeightData.splitIntegerFraction( weightData.minValue() ) );
				int[] maxStPounds = InputWeightData.toStonePounds( InputWeightData.splitIntegerFraction( weightData.maxValue() ) );
				str_cancel = minStPounds[0] + getResources().getString(R.string.IDS_DME_ACT_STONE) + " " + minStPounds[1] + getResources().getString(R.string.IDS_DME_ACT_LB);
				str_save = maxStPounds[0] + getResources().getString(R.string.IDS_DME_ACT_STONE) + " " + maxStPounds[1] + getResources().getString(R.string.IDS_DME_ACT_LB);
			}
			showRangeErrorDialog( str_cancel, str_save );
			return false;
		}

		checkWeight = weightData.currentValue();
		if(weightData.getUnit() == 8195) {
			// 全て小数点の入力でチェックをする
			float roundCurrentWeight = (float) (Math.round(savedWeight * 10) / 10.0);
			if (roundCurrentWeight == checkWeight) {
				return true;
			}
		} else {
			if(savedWeight == checkWeight){
				return true;
			}
		}

		// 変更があったときはフラグを立てる
		DeviceSettingActivity deviceSettingActivity = (DeviceSettingActivity)getActivity();
		deviceSettingActivity.settingChanged = true;
		deviceSettingActivity.localSettingChanged = true;

		boolean isError1 = false;
		boolean isError2 = false;
		String str_real = getInputText();
		// For stone-and-pounds, this parses the "stones.pounds" text, so "10.05" becomes 10.05.
		float real = Float.parseFloat(str_real);
		float minVal = weightData.minValue();
		float maxVal = weightData.maxValue();

		if (  !(maxVal < 0.0f) && !(minVal < 0.0f) && (
				str_real.isEmpty()
						|| real > maxVal
						|| real < minVal   )  ){
			isError1 = true;
		}

		int selection = weightData.getUnit();
		switch(selection) {
			case 8195:
				if(isError1 == true) {
					str_cancel = InputWeightData.formatWeight( minVal, weightData.unit );
					str_cancel += getResources().getString(R.string.IDS_DME_ACT_KG);

					str_save = InputWeightData.formatWeight( maxVal, weightData.unit );
					str_save += getResources().getString(R.string.IDS_DME_ACT_KG);
					isError2 = true;

				}
				else{
					isError2 = false;
				}
				break;

			case 8208:
				if( isError1 == true) {
					str_cancel = InputWeightData.formatWeight( minVal, weightData.unit );
					str_cancel += getResources().getString(R.string.IDS_DME_ACT_LB);

					str_save = InputWeightData.formatWeight( maxVal, weightData.unit );
					str_save += getResources().getString(R.string.IDS_DME_ACT_LB);
					isError2 = true;
				}
				else {
					isError2 = false;
				}
				break;

			case 8224:
				String lbsPound = ((EditText) rootView4.findViewById(R.id.edittext_weight_lbs)).getText().toString();
				// A pounds value of 14 or more is rejected because 14 pounds make a stone;
				// parseInt needs digits in that field. As in the other cases, the cancel text
				// carries the minimum and the save text the maximum.
				if( isError1 == true || Integer.parseInt(lbsPound) >= 14) {
					int[] maxValues = InputWeightData.toStonePounds( InputWeightData.splitIntegerFraction( weightData.minValue() )  );
					int[] minValues = InputWeightData.toStonePounds( InputWeightData.splitIntegerFraction( weightData.maxValue() )  );

					str_cancel = maxValues[0] + getResources().getString(R.string.IDS_DME_ACT_STONE) + " ";
					str_cancel += maxValues[1] + getResources().getString(R.string.IDS_DME_ACT_LB);

					str_save = minValues[0] + getResources().getString(R.string.IDS_DME_ACT_STONE) + " ";
					str_save += minValues[1] + getResources().getString(R.string.IDS_DME_ACT_LB);
					isError2 = true;
				}
				else {
					isError2 = false;
				}
				break;

			default:
				// Any other unit code uses the plain range result, without texts for a dialog.
				isError2 = isError1;
				break;
		}

		if( isError2 ){
			if( isError ) showRangeErrorDialog( str_cancel, str_save );
			return false;
		}
		return true;
	}

	/**
	 * 入力前のデータから差分を取得
	 */
	public float getTargetDifference() {

		// Stores the current weight and unit in the statics for the next onCreateView, then leaves
		// weightData in kilograms without restoring it. The weight, scaled by roundToScaledInt,
		// and the target are reported to the activity. A negative target means none is set; it is
		// reported as the current weight with false. The return value is the weight minus the
		// target, both in kilograms, so 70 and 65 give 5; without a target it is 0.
		savedWeightText = String.valueOf(weightData.currentValue());
		savedFlag = 0;
		savedUnit = weightData.getUnit();

		weightData.setUnit(8195);
		final float current_value = weightData.currentValue();
		// Math.abs(-2) is 2, which is the value passed to roundToScaledInt.
		int current_summary = UnitConvertUtil.roundToScaledInt(current_value, Math.abs(-2));
		float current_targetWeight = targetWeightData.currentValue();
		boolean isTargetSetting = true;

		// Not Setting
		if(current_targetWeight < 0){
			isTargetSetting = false;
			current_targetWeight = current_value;
		}
		((DeviceSettingActivity)getActivity()).onChangeCalorieAndAlarmSettings(current_summary, -2,
				8195, String.valueOf(current_targetWeight), targetWeightData.getUnit(),isTargetSetting);

		return isTargetSetting ? current_value - DataUtil.convertWeight(current_targetWeight, targetWeightData.getUnit(), 8195) : 0;
	}

	/**
	 * Only delegates; this screen's values live in the static fields, not in the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 入力範囲外によるエラーダイアログ表示を表示
	 * @param cancelText
	 * @param saveText
	 */
	protected void showRangeErrorDialog(String cancelText, String saveText) {
		// cancelText and saveText carry the minimum and maximum texts built in validateInput; the
		// OK button only logs.
		DialogHelper.createRangeErrorDialog(getActivity(), (dialog1, which) -> {
			DebugLog.trace(TAG, "onClick() Start - OK Button Clicked");
			DebugLog.trace(TAG, "onClick() End - OK Button Clicked");
		}, null, cancelText, saveText).show();
	}
}
