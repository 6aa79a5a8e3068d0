/*
 * Builds a drawer panel where the user edits a current weight and a target weight in kg, lb or
 * stone-and-pounds, checks them against equipment limits and a computed lower-limit weight, and
 * passes the result to DeviceSettingActivity. onCreateView fills the static InputWeightData
 * holders from earlier saved values or from the user settings, converts them to kg and records the
 * initial values that later show whether the user edited anything. Text watchers and the unit
 * spinner listener keep the holders and the fields in step. Editing the current weight runs
 * updateTargetDisplay, which recomputes the lower limit, clamps and rewrites the target and sets
 * the hint text. The weight and height holders are static, so every instance shares them and each
 * onCreateView reloads them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.Equipment.EquipmentHJA405TStrategy;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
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
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * View for setting the current weight and the target weight
 *
 */
public class EquipmentWeightTargetDetailSettingView extends DrawerEquipmentSettingBaseView {

	/** Debug */
	private static final String TAG = DebugLog.getTag(EquipmentWeightTargetDetailSettingView.class);

	/** Values kept by saveWeightReduction() and restored in onCreateView() */
	public static String savedWeightText = null;
	/**
	 * Set to 0 by saveWeightReduction; savedUnit holds the unit code that was active then, and
	 * onCreateView passes it to setWeight with savedWeightText.
	 */
	public static int savedState = -1;
	public static int savedUnit = -1;
	/** Weight unit labels */
	private static Map<Integer, String> unitLabels;
	/** Weight view */
	private View contentView;
	/** InputWeightData */
	private static InputWeightData currentWeight = new InputWeightData();
	/**
	 * Holds the lower-limit weight computed in updateTargetDisplay; checkTargetWeight reads it as
	 * the smallest allowed target.
	 */
	private static InputWeightData convertedWeight = new InputWeightData();
	/**
	 * Target weight that the target watcher and updateTargetDisplay keep in step with the target
	 * fields.
	 */
	private static InputWeightData targetWeight = new InputWeightData();
	/**
	 * Used only to turn the user's stored height into the static height value that the lower-limit
	 * calculations take.
	 */
	private static InputHeightData heightData = new InputHeightData();
	/**
	 * Height after conversion to unit 4098, passed with every weight to EquipmentHJA405TStrategy.
	 */
	private static float height = 0.00f;
	/**
	 * Ems widths for the main input field, indexed 0, 1, 2 for kg, lb and stone by
	 * configureEditText.
	 */
	private final int[] ems = {4, 4, 3};
	/**
	 * Right paddings in pixels with the same indexing as ems, filled from dimension resources in
	 * onCreateView because they need a Resources object.
	 */
	private int[] paddings = new int[3];
    /**
     * Weights in kg taken right after loading in onCreateView; -1 until then. The check methods
     * compare against them to tell an edit from an untouched value.
     */
    private float initialCurrentWeight = -1;
    private float initialTargetWeight = -1;

    /**
     * Target weight read from the fragment arguments, used as the starting target in onCreateView.
     */
    private float targetReduction;

	/**
	 * Converts the equipment's maximum weight from its own unit to kg, so it can be compared with
	 * currentWeightInKg().
	 */
	private float maxValue(final UserInputInfo equipmentInputInfo) {
		return DataUtil.convertWeight(equipmentInputInfo.getWeightMax(), equipmentInputInfo.getWeightUnit(),
				8195);
	}

	/**
	 * Same conversion for the minimum weight; checkInputRange treats a result of 0 as no limit.
	 */
	private float minValue(final UserInputInfo equipmentInputInfo) {
		return DataUtil.convertWeight(equipmentInputInfo.getWeightMin(), equipmentInputInfo.getWeightUnit(),
				8195);
	}

	/**
	 * Stores the starting target, its unit and the equipment id in the arguments Bundle so they
	 * are still there when the view is recreated. onCreateView reads back the first two.
	 */
	public static EquipmentWeightTargetDetailSettingView newInstance(float weight, int equipmentId, int weightUnit) {
		final EquipmentWeightTargetDetailSettingView view = new EquipmentWeightTargetDetailSettingView();
		Bundle args = new Bundle();
		args.putFloat("WEIGHT_REDUCTION_TARGET_KEY", weight);
		args.putInt("WEIGHT_UNIT_REDUCTION_TARGET_KEY", weightUnit);
		// Set target equipment id
		args.putInt("EQUIPMENT_ID_KEY", equipmentId);
		view.setArguments(args);
		return view;
	}

	/**
	 * Determine if the Input field value in the valid range.
	 *
	 * @return result
	 */
	public boolean checkInputRange() {

		// Get equipment Settings Data
		ArrayList<EquipmentSettingData> equiplist
				= Utility.getEquipmentSettingList(IxdadexConnectApplication.getAppContext());
		// A null or empty equipment list skips the loop, so the method returns true.
		if (equiplist != null && equiplist.size() > 0) {
			for (EquipmentSettingData equip : equiplist) {
				EquipmentInfo eqInfo = Utility.getEquipmentInfo(equip.getEquipmentId());
				// Equipment without EquipmentInfo fails the whole check at once, even if other
				// equipment would pass.
				if (eqInfo == null) {
					return false;
				}
				UserInputInfo equipmentInputInfo = eqInfo.getUserInput();
				// Limits are converted to kg and the current weight is read in kg, so all three
				// values share one unit whatever unit the user picked.
				float max = maxValue(equipmentInputInfo);
				float min = minValue(equipmentInputInfo);
				// Read inside the loop but the same for every equipment entry, because it comes
				// from the static currentWeight.
				float value = currentWeightInKg();

				DebugLog.debug(TAG, "checkInputRange() name=" + eqInfo.getDisplayName()
						+ " value=" + value + " max=" + max + " min=" + min);

				// A zero minimum or maximum means this equipment has no range to check, so it is
				// skipped. Example: min 0, max 200 passes any value.
				if (min == 0.0F || max == 0.0F) {
					DebugLog.debug(TAG, "checkInputRange() no limit");
					continue;
				}

				// Every remaining equipment must contain the value. With min 5 and max 200, a
				// value of 250 returns false at the first such entry.
				if (value < min || value > max) {
					DebugLog.debug(TAG, "checkInputRange() out of range");
					return false;
				}
			}
		}
		// Reached only when each equipment entry either has no limit or contains the value.
		return true;
	}
	/**
	 * 対象バイタルデータ（体重）の入力項目のチェックを行う
	 *
	 * @param show エラー時にダイアログを表示する場合はtrue
	 * @return true : 入力値が変更されていない、または範囲内
	 */
	public boolean checkCurrentWeight(final boolean show) {
		// 再検証
        float current = currentWeight.currentValue();
        // In kg the initial value is rounded to one decimal before the comparison, because the kg
        // field shows one decimal. Example: initial 65.04 becomes Math.round(650.4) / 10 = 65.0,
        // which equals a current value of 65.0, so nothing has changed.
        if (currentWeight.getUnit() == 8195) {
            // An unchanged value returns true without checking the range or touching the activity
            // flags.
            if ((float) (Math.round((double) (initialCurrentWeight * 10)) / 10.0) == current) {
                return true;
            }
        } else {
            if (initialCurrentWeight == current) {
                return true;
            }
        }
		((DeviceSettingActivity) getActivity()).isChanged = true;
		((DeviceSettingActivity) getActivity()).isEdited = true;
		// From here on, the local float currentWeight hides the static field, which is why the
		// static one is always written with the class name.
		final int unit = currentWeight.getUnit();
    	// currentWeightText writes "0" into an empty field, so weightText is never empty and
    	// Float.parseFloat gets a number. In stone mode it is the "st.lb" text.
    	final String weightText = this.currentWeightText();
		final float currentWeight = Float.parseFloat(weightText);
		// The limits come from the InputWeightData holder in its current unit, so they match the
		// number the user typed.
		final float max = EquipmentWeightTargetDetailSettingView.currentWeight.maxValue();
		final float min = EquipmentWeightTargetDetailSettingView.currentWeight.minValue();
		boolean error = false;
		// The range is checked only when both limits are non-negative; otherwise error stays false
		// unless the stone branch below sets it.
		if ((max >= 0 && min >= 0) && (weightText.isEmpty()
                || (currentWeight > max || currentWeight < min))) {
   			error = true;
   		}

	    	String maxString = null;
	    	String minString = null;

	    	// Builds the min and max strings for the dialog in the current unit, with the matching
	    	// unit label resource appended.
	    	switch (unit) {
			case 8195:
				if (error) {
					minString = InputWeightData.formatWeight(min, EquipmentWeightTargetDetailSettingView.currentWeight.unit) + getResources().getString(R.string.msg0000803);
					maxString = InputWeightData.formatWeight(max, EquipmentWeightTargetDetailSettingView.currentWeight.unit) + getResources().getString(R.string.msg0000803);
				}
				break;

			case 8208:
				if (error) {
					minString = InputWeightData.formatWeight(min, EquipmentWeightTargetDetailSettingView.currentWeight.unit) + getResources().getString(R.string.msg0000804);
					maxString = InputWeightData.formatWeight(max, EquipmentWeightTargetDetailSettingView.currentWeight.unit) + getResources().getString(R.string.msg0000804);
				}
				break;

			// Stone mode also fails when the pound field holds 14 or more, since 14 lb make a
			// stone. Both limits are then shown as stone and pounds, split by toStonePounds.
			case 8224:
				final EditText subCurrentEdit =
						(EditText)
						(contentView.findViewById(R.id.edit_current_weight_lbs));

				String subCurrentWeightText = subCurrentEdit.getText().toString();

				// Integer.parseInt expects the pound field to hold digits at this point.
				if (error || Integer.parseInt(subCurrentWeightText) >= 14) {
					error = true;
					int[] maxArray = InputWeightData.toStonePounds(InputWeightData.splitIntegerFraction(EquipmentWeightTargetDetailSettingView.currentWeight.maxValue()));
					int[] minArray = InputWeightData.toStonePounds(InputWeightData.splitIntegerFraction(EquipmentWeightTargetDetailSettingView.currentWeight.minValue()));
					minString = String.valueOf(minArray[0]) + getResources().getString(R.string.msg0000805) + " " + String.valueOf(minArray[1]) + getResources().getString(R.string.msg0000804);
					maxString = String.valueOf(maxArray[0]) + getResources().getString(R.string.msg0000805) + " " + String.valueOf(maxArray[1]) + getResources().getString(R.string.msg0000804);
				}
				break;
			}


		// With show false, as updateTargetDisplay calls it, the result is only returned and no
		// dialog opens.
		if (error) {
			if (show) {
				showRangeErrorDialog(minString, maxString);
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 目標体重の入力項目のチェックを行う
	 *
	 * @return true : 入力値が変更されていない、または範囲内
	 */
	public boolean checkTargetWeight() {
		// Stays true unless the target falls outside the allowed band below.
		boolean isValid = true;
		// 再検証
		float target = targetWeight.currentValue();
		// Uses the same kg one-decimal rounding as checkCurrentWeight. An unchanged target returns
		// true before the activity is marked as edited.
		float initial = currentWeight.getUnit() == 8195 ?
                (float) (Math.round((double) (initialTargetWeight * 10)) / 10.0) : initialTargetWeight;
        if (target == initial) {
            return true;
        }
		((DeviceSettingActivity) getActivity()).isChanged = true;
		((DeviceSettingActivity) getActivity()).isEdited = true;
		// メッセージ表示用：現在体重
		float dispWeight = Float.valueOf(String.valueOf(convertedWeight.currentValue()));
		// Upper bound: the target may not be above the current weight.
		float weightValue = currentWeight.currentValue();

		// lbの場合、現在体重は、小数点以下を切り捨てとする。
		if (currentWeight.getUnit() == 8208) {
			// In lb both bounds are floored to whole pounds to match the integer lb display.
			// Example: lower 115.7 and current 150.9 become 115 and 150.
			dispWeight = (float) Math.floor(dispWeight);
			weightValue = (float) Math.floor(weightValue);

		}
		DebugLog.debug(TAG, "checkInputTarget = " + target);
		// A negative target, such as the -1 that updateTargetDisplay stores when the current
		// weight is already below the limit, skips the check. Otherwise the target must lie
		// between the lower limit and the current weight. Example: lower 52.3, current 70, target
		// 50 is invalid.
		if ((target >= 0)
				&& ((target < dispWeight) || (weightValue < target))) {
			TextView tv = (TextView) contentView.findViewById(R.id.text_hint);
			String msgToShow = tv.getText().toString();
			// The dialog reuses the hint text that updateTargetDisplay last set, and only opens
			// when that text is not empty.
			if (!(msgToShow == null || msgToShow.isEmpty())) {
				showInformationDialog(tv.getText().toString());
			}
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Order matters here: the holders are loaded and converted to kg before the initial values are
	 * taken, and the fields get their text after their watchers are attached. That way the setText
	 * calls already run updateTargetDisplay.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Rebuilt on each call. updateTargetDisplay appends these labels to numbers; the stone
		// entry is empty because that branch writes its own "st" and "lbs" text.
		unitLabels = new HashMap<Integer, String>() {
			{
				put(8195, "kg");
				put(8208, "lbs");
				put(8224, "");
			}
		};
        // Reset before loading so the check methods never compare against values left over from an
        // earlier view.
        initialCurrentWeight = -1;
        initialTargetWeight = -1;
        // kg and lb share one padding; stone uses a wider one.
        paddings[0] = (int) getResources().getDimension(R.dimen.size_15);
        paddings[1] = (int) getResources().getDimension(R.dimen.size_15);
        paddings[2] = (int) getResources().getDimension(R.dimen.size_20);

		Bundle args = getArguments();
		// getArguments() is expected to be the Bundle from newInstance; without it this line would
		// throw.
		targetReduction = args.getFloat("WEIGHT_REDUCTION_TARGET_KEY");
		contentView = inflater.inflate(
				R.layout.information_input_weight_goal_view,
				container, false);
		final UserSetting userSetting = SettingManager.getInstance().getUserSetting(getActivity());

		// Clears the shared static holders so values from another instance do not leak in.
		currentWeight.loadDefaults();
		targetWeight.loadDefaults();
		int unit = args.getInt("WEIGHT_UNIT_REDUCTION_TARGET_KEY", 8195);
		// savedWeightText is set by saveWeightReduction. When it is present, the earlier entry
		// wins over the user settings and both weights are read in savedUnit.
		if (savedWeightText != null) {
			currentWeight.setWeight(Float.parseFloat(savedWeightText), savedUnit);
			targetWeight.setWeight(targetReduction, savedUnit);
		} else {
			// Falls back to the user setting when nothing has been saved.
			float value = userSetting.getWeight();
			int settingUnit = userSetting.getWeightUnit();
			// A non-positive stored weight or unit code means no usable setting, so the default
			// weight for the argument unit is used. unit itself defaults to 8195 when the argument
			// is missing.
			if (value <= 0 || settingUnit <= 0) {
				value = DataUtil.getDefaultWeight(unit);
                settingUnit = unit;
			}
			currentWeight.setWeight(value, settingUnit);
            targetWeight.setWeight(targetReduction, unit);
		}
		// Both holders are switched to kg before the initial values are recorded, so
		// initialCurrentWeight and initialTargetWeight are in kg. This matches the kg rounding in
		// the check methods.
		currentWeight.setUnit(8195);
		targetWeight.setUnit(8195);
        // Taken after the unit change, so these are the kg values the user starts from.
        initialCurrentWeight = currentWeight.currentValue();
        initialTargetWeight = targetWeight.currentValue();

		// Stored height is converted to unit 4098 and kept in the static height value for the
		// lower-limit calls.
		heightData.load();
		heightData.setValue(userSetting.getHeight() , userSetting.getHeightUnit());
		heightData.setUnit(4098);
		height = heightData.getValue();
		// Set listeners to current weight unit spinner
		final Spinner weightUnitSpinner
				= (Spinner) (contentView.findViewById(R.id.spinner_current_weight));
		// Both spinners use the same unit array, whose positions 0, 1 and 2 match the kg, lb and
		// stone branches in weightUnitListener.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.weight_unit_array, R.layout.spinner_item_small);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		weightUnitSpinner.setAdapter(adapter);
		// The same listener is shared by both spinners, so changing the unit in one moves the
		// other as well.
		weightUnitSpinner.setOnItemSelectedListener(weightUnitListener);
		final Spinner targetUnitSpinner
				= (Spinner) (contentView.findViewById(R.id.spinner_target_weight));
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(getActivity(), R.array.weight_unit_array, R.layout.spinner_item_small);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		targetUnitSpinner.setAdapter(adapter2);
		targetUnitSpinner.setOnItemSelectedListener(weightUnitListener);


		// Current weight field. Its watcher only reacts outside stone mode; the pound field has
		// its own watcher.
		EditText weightInput = (EditText) contentView.findViewById(R.id.edit_current_weight);
		// Fires currentWeightWatcher, because the watcher is attached below; the text is set again
		// by configureCurrentWeightEdit once the watcher is in place.
		weightInput.setText(String.valueOf(currentWeight.currentValue()));

		// Event for text focus change
		weightInput.setOnFocusChangeListener(focusChangeListener);
		weightInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER
				| android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
		/** Text-Change listener for Current weight */
		weightInput.addTextChangedListener(currentWeightWatcher);
		// Pound part of a stone weight, shown only in stone mode.
		EditText weightSubInput = (EditText) contentView.findViewById(R.id.edit_current_weight_lbs);
		// Event for text focus change
		weightSubInput.setOnFocusChangeListener(focusChangeListener);
		weightSubInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER
				| android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
		/** Event for Text-Change */
		weightSubInput.addTextChangedListener(currentWeightLbsWatcher);
		EditText targetInput = (EditText) contentView.findViewById(R.id.edit_target_weight);
		targetInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER
				| android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
		/** Event for Text-Change */
		targetInput.addTextChangedListener(targetWeightWatcher);

		// The pound part of the target shares targetWeightWatcher, which always reads both target
		// fields.
		targetInput = (EditText) contentView.findViewById(R.id.edit_target_weight_lbs);
		targetInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER
				| android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
		/** Event for Text-Change */
		targetInput.addTextChangedListener(targetWeightWatcher);


        // Spinner positions and field visibility follow the unit currentWeight now has, which was
        // set to kg above. The extra stone fields are hidden for kg and lb.
        if (currentWeight.getUnit() == 8195) {
            weightUnitSpinner.setSelection(0);
            targetUnitSpinner.setSelection(0);
            ((FrameLayout) contentView.findViewById(R.id.frame_current_weight_lbs)).setVisibility(View.GONE);
            ((TextView) contentView.findViewById(R.id.text_current_weight)).setVisibility(View.GONE);
            ((FrameLayout) contentView.findViewById(R.id.frame_target_weight_lbs)).setVisibility(View.GONE);
            ((TextView) contentView.findViewById(R.id.text_target_weight)).setVisibility(View.GONE);
        } else if (currentWeight.getUnit() == 8208) {
            weightUnitSpinner.setSelection(1);
            targetUnitSpinner.setSelection(1);
            ((FrameLayout) contentView.findViewById(R.id.frame_current_weight_lbs)).setVisibility(View.GONE);
            ((TextView) contentView.findViewById(R.id.text_current_weight)).setVisibility(View.GONE);
            ((FrameLayout) contentView.findViewById(R.id.frame_target_weight_lbs)).setVisibility(View.GONE);
            ((TextView) contentView.findViewById(R.id.text_target_weight)).setVisibility(View.GONE);
        } else {
            weightUnitSpinner.setSelection(2);
            targetUnitSpinner.setSelection(2);
            ((TextView) contentView.findViewById(R.id.text_current_weight)).setVisibility(View.VISIBLE);
            ((TextView) contentView.findViewById(R.id.text_target_weight)).setVisibility(View.VISIBLE);
        }
        // These calls write the formatted weights into the fields, which runs the watchers and
        // through them updateTargetDisplay, so the hint and target are ready when the view
        // appears.
        configureCurrentWeightEdit(contentView, currentWeight.getUnit());
		configureTargetWeightEdit(contentView, currentWeight.getUnit());

		// The current weight field gets focus and the soft keyboard opens on it.
		weightInput.requestFocus();
		KeyboardUtils.showKeyboard(getActivity().getApplicationContext(), weightInput);
		return contentView;
	}

    /**
     * Nothing extra is saved because the values live in static fields and in savedWeightText.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // No need to save state.
        super.onSaveInstanceState(savedInstanceState);
    }

	//-----------------------------------------------------------------------------
	// Events
	/**
	 * The listener for selecting weight unit
	 *
	 */
	private AdapterView.OnItemSelectedListener weightUnitListener
			= new AdapterView.OnItemSelectedListener() {

		// Runs for both spinners. It rereads the fields in the old unit, switches both holders to
		// the new unit, rewrites the fields and moves the other spinner to match.
		@Override
		public void onItemSelected(final AdapterView<?> parent, final View view,
				final int position, final long id) {

			DebugLog.trace(TAG, "onItemSelected() Start - weight spinner item selected");
			DebugLog.trace(TAG, "onItemSelected() selected item position : " + position);

			// Return if the selected unit is the current unit
		    if (((currentWeight.getUnit() == 8195)
		            && (position == 0))
		            || ((currentWeight.getUnit() == 8208)
		                    && (position == 1))
		            || ((currentWeight.getUnit() == 8224)
		                    && (position == 2))) {
		        // Also stops the second callback that comes from setSelection on the other
		        // spinner, so the two spinners do not keep calling each other.
		        return;
		    }

            /* Unit ST -> KG or LB */
            if (currentWeight.getUnit() == 8224) {
                 // Before leaving stone mode, a one-digit pound field gets a leading zero so
                 // readWeightInputs forms "10.05" for 10 st 5 lb, not "10.5".
                 final EditText currentSubEdit
                         = (EditText)
                         (contentView.findViewById(R.id.edit_current_weight_lbs));
                 String currentSubWeightText = currentSubEdit.getText().toString();
                 if (currentSubWeightText.length() == 1) {
                     currentSubWeightText = "0" + currentSubWeightText;
                 }
                 currentSubEdit.setText(currentSubWeightText);

                 final EditText targetSubEdit
                         = (EditText)
                         (contentView.findViewById(R.id.edit_target_weight_lbs));
                 String targetSubWeightText = targetSubEdit.getText().toString();
                 if (targetSubWeightText.length() == 1) {
                     targetSubWeightText = "0" + targetSubWeightText;
                 }
                 targetSubEdit.setText(targetSubWeightText);
            }

            FrameLayout frameLayout
                    = (FrameLayout) (contentView.findViewById(R.id.frame_current_weight_lbs));
            TextView textView = (TextView) (contentView.findViewById(R.id.text_current_weight));
            FrameLayout frameTargetLayout
                    = (FrameLayout) (contentView.findViewById(R.id.frame_target_weight_lbs));
            TextView targetTextView = (TextView) (contentView.findViewById(R.id.text_target_weight));
            // Reads the fields with the old unit, so the holders hold the typed values before
            // setUnit converts them.
            readWeightInputs(currentWeight.unit);
			// Dynamic layout settings depending on choices of unit spinner

			switch (position) {
			case 1:
                currentWeight.setUnit(8208);
                frameLayout.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                frameTargetLayout.setVisibility(View.GONE);
                targetTextView.setVisibility(View.GONE);
				break;
			case 2:
                currentWeight.setUnit(8224);
                frameLayout.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                frameTargetLayout.setVisibility(View.VISIBLE);
                targetTextView.setVisibility(View.VISIBLE);
				break;
			case 0:
                currentWeight.setUnit(8195);
                frameLayout.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                frameTargetLayout.setVisibility(View.GONE);
                targetTextView.setVisibility(View.GONE);
				break;
			}
			// The target always follows the current weight's unit; the spinners never hold two
			// different units.
			targetWeight.setUnit(currentWeight.getUnit());
			configureCurrentWeightEdit(contentView, currentWeight.getUnit());
            configureTargetWeightEdit(contentView, currentWeight.getUnit());
			// Change selected item
			Spinner weightSpinner = (Spinner) contentView.findViewById(R.id.spinner_current_weight);
			// Moves a spinner only when its position differs, which leaves the early return above
			// as the only effect of the echo callback.
			if (position != weightSpinner.getSelectedItemPosition()) {
				weightSpinner.setSelection(position);
			}
            Spinner targetSpinner = (Spinner) contentView.findViewById(R.id.spinner_target_weight);
            if (position != targetSpinner.getSelectedItemPosition()) {
                targetSpinner.setSelection(position);
            }
			DebugLog.trace(TAG, "onItemSelected() End - weight spinner item selected");
		}

		@Override
		public void onNothingSelected(final AdapterView<?> parent) {}
	};

	/**
	 * 体重入力部分 編集部分を取得、設定します
	 *
	 * @param view View全体
	 */
	private void configureCurrentWeightEdit(final View view, final int position) {

		// Formats currentWeight in its current unit into the field and sets the input filter for
		// that unit. The setText calls fire the watchers.
		final EditText currentEdit = (EditText) view.findViewById(R.id.edit_current_weight);
		final EditText currentSubEdit = (EditText) view.findViewById(R.id.edit_current_weight_lbs);
		// 単位に応じて幅と余白を設定
		configureEditText(currentEdit, position);

		// position is a unit code here, not a spinner index; an unknown code changes only the
		// width and padding.
		switch (position) {
		// 単位kg
		case 8195:
			currentEdit.setFilters(new InputFilter[] {
					new InputNumberFilter(3, 1)});
			// The local declared here is reused by the lb case, since switch cases share one
			// scope.
			String currentWeightText = InputWeightData.formatWeight(currentWeight.currentValue(), currentWeight.unit);
			currentEdit.setText(currentWeightText);
			break;

		// 単位lb
		case 8208:
			currentEdit.setFilters(new InputFilter[] {
					new InputNumberFilter(3)});
			currentWeightText = InputWeightData.formatWeight(currentWeight.currentValue(), currentWeight.unit);
			currentEdit.setText(currentWeightText);
			break;

		// 単位st
		case 8224:
			currentEdit.setFilters(new InputFilter[] {
					new InputNumberFilter(2)});
			currentSubEdit.setFilters(new InputFilter[] {
					new InputNumberFilter(2)});
			// Stone text comes from stonePounds split by toStonePounds into stones and remaining
			// pounds.
			final int[] currentWeightInputs = InputWeightData.toStonePounds(currentWeight.stonePounds);
			currentEdit.setText(String.valueOf(currentWeightInputs[0]));
			currentSubEdit.setText(String.valueOf(currentWeightInputs[1]));
			break;

		default:
			break;
		}
		// カーソルを末尾に持ってくる
		final int pos = currentEdit.getText().length();
		// Moves the cursor to the end of the new text so typing continues after it.
		currentEdit.setSelection(pos);
	}

    /**
     * 目標体重 入力部分 編集部分を取得、設定します
     *
     * @param view View全体
     */
    private void configureTargetWeightEdit(final View view, final int position) {

        // Same steps as configureCurrentWeightEdit, applied to the target fields and targetWeight.
        final EditText targetEdit = (EditText) view.findViewById(R.id.edit_target_weight);
        final EditText targetSubEdit = (EditText) view.findViewById(R.id.edit_target_weight_lbs);
        // 単位に応じて幅と余白を設定
        configureEditText(targetEdit, position);

        switch (position) {
            // 単位kg
            case 8195:
                targetEdit.setFilters(new InputFilter[] {
                        new InputNumberFilter(3, 1)});
                String targetWeightText = InputWeightData.formatWeight(targetWeight.currentValue(), targetWeight.unit);
                targetEdit.setText(targetWeightText);
                break;

            // 単位lb
            case 8208:
                targetEdit.setFilters(new InputFilter[] {
                        new InputNumberFilter(3)});
                targetWeightText = InputWeightData.formatWeight(targetWeight.currentValue(), targetWeight.unit);
                targetEdit.setText(targetWeightText);
                break;

            // 単位st
            case 8224:
                targetEdit.setFilters(new InputFilter[] {
                        new InputNumberFilter(2)});
                targetSubEdit.setFilters(new InputFilter[] {
                        new InputNumberFilter(2)});
                // Both target fields are set in stone mode, and each setText runs
                // targetWeightWatcher.
                final int[] targetWeightInputs = InputWeightData.toStonePounds(targetWeight.stonePounds);
                targetEdit.setText(String.valueOf(targetWeightInputs[0]));
                targetSubEdit.setText(String.valueOf(targetWeightInputs[1]));
                break;

            default:
                break;
        }
        // カーソルを末尾に持ってくる
        final int pos = targetEdit.getText().length();
        targetEdit.setSelection(pos);
    }

    /**
     * Copies the field text into the holders in the given unit; it must run before a unit change,
     * or the typed values would be lost.
     */
    private void readWeightInputs(int position) {
        final EditText currentEdit = (EditText) contentView.findViewById(R.id.edit_current_weight);
        final EditText currentSubEdit = (EditText) contentView.findViewById(R.id.edit_current_weight_lbs);
        final EditText targetEdit = (EditText) contentView.findViewById(R.id.edit_target_weight);
        final EditText targetSubEdit = (EditText) contentView.findViewById(R.id.edit_target_weight_lbs);
        switch (position) {
            // 単位kg・lb
            case 8195:
            case 8208:
                currentWeight.setWeightText(currentEdit.getText().toString());
                targetWeight.setWeightText(targetEdit.getText().toString());
                break;

            // 単位st
            case 8224:
                // Stone input is passed as "stones.pounds" text, and setWeightText parses that
                // form.
                currentWeight.setWeightText(currentEdit.getText().toString() + "." + currentSubEdit.getText().toString());
                targetWeight.setWeightText(targetEdit.getText().toString() + "." + targetSubEdit.getText().toString());
                break;
            default:
                break;
        }
    }

	/**
	 * Set the width and the right padding of the text field for the unit
	 *
	 * @param view View
	 * @param position Weight unit
	 */
	private void configureEditText(final EditText view, final int position) {
		// A missing field is ignored, so layouts without it do not crash.
		if (view == null) {
			return;
		}
		// Unknown unit codes fall back to index 0, the kg sizing.
		int index = 0;
		switch (position) {
			case 8195:
				index = 0;
				break;
			case 8208:
				index = 1;
				break;
			case 8224:
				index = 2;
				break;
		}
		// Only the width and the right padding change; the other paddings are kept.
		view.setEms(ems[index]);
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), paddings[index], view.getPaddingBottom());
	}

    /** テキスト入力用リスナ */
    private TextWatcher currentWeightWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                final int after) {
            return;
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before,
                final int count) {
            return;
        }

        @Override
        public void afterTextChanged(Editable edit) {
            // An empty field leaves the stored weight as it was, so deleting all digits does not
            // reset the target.
            if (edit.length() == 0) {
                return;
            }
            // In stone mode the main field holds only stones; currentWeightLbsWatcher rebuilds the
            // weight from both fields instead.
            if (currentWeight.getUnit() == 8224) {
                return;
            }
            String weight = edit.toString();
            // A lone "." cannot be parsed, so the field is cleared. The clearing fires this
            // watcher again, which returns at the empty check.
            if (weight.equals(".")) {
                final EditText oldEdit
                        = (EditText) (contentView.findViewById(R.id.edit_current_weight));
                weight = "";
                oldEdit.setText(weight);
            } else {
                // Float.valueOf takes the text as typed, such as "65." or "65.5".
                float value = Float.valueOf(weight);
                currentWeight.setWeight(value, currentWeight.getUnit());

                // A zero weight does not trigger updateTargetDisplay, so the target and hint stay
                // as they were.
                if (currentWeight.currentValue() != 0) {
                    updateTargetDisplay(currentWeight.getUnit());
                }
            }
        }

    };
    /** テキスト入力用リスナ */
    private TextWatcher currentWeightLbsWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                final int after) {
            return;
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before,
                final int count) {
            return;
        }

        @Override
        public void afterTextChanged(Editable edit) {
            // Empty pound text is ignored, like in the main field watcher.
            if (edit.length() == 0) {
                return;
            }

            String weight = edit.toString();
            float value = Float.valueOf(weight);

            // In stone mode updateTargetDisplay rebuilds currentWeight from both fields, so this
            // value is always overwritten there.
            currentWeight.setWeight(value, currentWeight.getUnit());

            // Stone mode always updates, even at 0, because a 0 in the pound field can still be
            // part of a valid stone weight such as 10 st 0 lb.
            if (currentWeight.currentValue() != 0 || currentWeight.getUnit() == 8224) {
                updateTargetDisplay(currentWeight.getUnit());
            }
        }
    };

    /** テキスト入力用リスナ */
    private TextWatcher targetWeightWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                final int after) {}

        @Override
        public void onTextChanged(final CharSequence s, final int start,
                final int before, final int count) {}

        @Override
        public void afterTextChanged(Editable edit) {
            // Runs for both target fields; an empty field leaves targetWeight unchanged.
            if (edit.length() == 0) {
                return;
            }

            // Only the main target field is cleared for a lone ".".
            if (edit.toString().equals(".")) {
                final EditText oldEdit
                        = (EditText) (contentView.findViewById(R.id.edit_target_weight));
                oldEdit.setText("");
            } else {
                // Reads the whole target from the fields, not just the field that changed, so it
                // works for either of them.
                final float weight = calcTargetValue(R.id.edit_target_weight, R.id.edit_target_weight_lbs, currentWeight.getUnit());
                // A stone target is stored as total pounds in lb and then switched to stone, so
                // InputWeightData does the conversion. Example: 10 st 5 lb gives 145 lb.
                if (currentWeight.getUnit() != 8224) {
                    targetWeight.setWeight(weight, currentWeight.getUnit());
                } else {
                    targetWeight.setWeight(weight, 8208);
                    targetWeight.setUnit(8224);
                }

            }
        }


        // Returns the typed target: the main field as a number in kg or lb, or stones × 14 +
        // pounds in stone mode. Empty fields count as 0.
        private float calcTargetValue(int stId, int lbsId, int kgUnit) {
            float weight = 0;
            if (kgUnit != 8224) {
                EditText targetEdit = (EditText)contentView.findViewById(stId);
                Editable targeText = targetEdit.getText();
                if (targeText.length() > 0) {
                    String targetValue = targeText.toString();
                    weight = Float.parseFloat(targetValue);
                }
            } else {
                EditText targetEdit = ((EditText)contentView.findViewById(stId));
                EditText targetSubEdit = ((EditText)contentView.findViewById(lbsId));
                float st = 0;
                if (targetEdit.getText().length() != 0) {
                    String targetWeightValueInUS = targetEdit.getText().toString();
                    // Each stone is 14 pounds, so 10 st becomes 140 before the pound part is
                    // added.
                    st = Float.parseFloat(targetWeightValueInUS) * 14;
                }
                float lbs = 0;
                if (targetSubEdit.getText().length() != 0) {
                    String targetSubValue = targetSubEdit.getText().toString();
                    lbs = Float.parseFloat(targetSubValue);
                }
                weight = st + lbs;
            }
            return weight;
        }
    };
	/** フォーカス変更用リスナ */
    private View.OnFocusChangeListener focusChangeListener
            = new View.OnFocusChangeListener() {
        // Does nothing on focus changes; it is attached to both current weight fields.
        @Override
        public void onFocusChange(final View view, final boolean hasFocus) {
            return;
        }
    };

    /**
     * Called with the min and max limit strings from checkCurrentWeight, whatever the parameter
     * names say. The OK button only logs.
     */
    protected void showRangeErrorDialog(String currentWeight, String targetWeight) {
        DialogHelper.createRangeDialog(getActivity(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        DebugLog.trace(TAG, "onClick() Start - OK Button Clicked");
                        DebugLog.trace(TAG, "onClick() End - OK Button Clicked");
                    }
                }, null, currentWeight, targetWeight).show();
    }

    /**
     * Shows the hint text from checkTargetWeight in a message dialog; the click and dismiss
     * handlers do nothing besides logging.
     */
    private void showInformationDialog(String message) {
        AlertDialog alertDialog = DialogHelper.createMessageDialog((BaseActivity) getActivity(),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                DebugLog.info(TAG, "checkAndShowInformationDialogAutoTime() callback");
            }
        }, null, message);

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        alertDialog.show();
    }

    /**
     * Static, but it reads the static currentWeight to decide whether the stone labels are shown
     * too.
     */
    private static void setTargetVisibility(View view, boolean visible) {
        EditText target = (EditText) view.findViewById(R.id.edit_target_weight);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner_target_weight);
        TextView targetLabel = (TextView) view.findViewById(R.id.text_target);
        TextView labelKg = (TextView) view.findViewById(R.id.label_target_kg);
        EditText targetSubEdit = (EditText) view.findViewById(R.id.edit_target_weight_lbs);
        TextView targetTextLbs = (TextView) view.findViewById(R.id.text_target_weight);
        TextView targetTextSubLbs = (TextView) view.findViewById(R.id.text_target_weight_lbs);
        // Returns early when one of the four main target views is missing. The stone-only views
        // are not part of that check.
        if (target == null || spinner == null || targetLabel == null || labelKg == null) {
            return;
        }
        target.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The target spinner is hidden whether visible is true or false.
        spinner.setVisibility(View.GONE);
        targetLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        labelKg.setVisibility(visible ? View.VISIBLE : View.GONE);
        targetSubEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (currentWeight.getUnit() == 8224) {
            targetTextLbs.setVisibility(visible ? View.VISIBLE : View.GONE);
            targetTextSubLbs.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds currentWeight from the fields and computes the lower-limit weight for the height.
     * It clamps the target between that limit and the current weight, writes it back and sets the
     * hint and target visibility. targetUnit is the unit code currently in use.
     */
    private void updateTargetDisplay(int targetUnit) {
        // Label
        final String unitLabel = unitLabels.get(targetUnit);
        EditText currentEdit = (EditText) contentView.findViewById(R.id.edit_current_weight);
        EditText targetEdit = (EditText) contentView.findViewById(R.id.edit_target_weight);
        // targetWeight is brought to the same unit before its value is read for clamping.
        targetWeight.setUnit(targetUnit);
        float targetWeightValue = targetWeight.currentValue();

        // A target already below the lower limit for this height is replaced by -1, so clampTarget
        // raises it to the limit.
        if (EquipmentHJA405TStrategy.isBelowLowerLimit(targetWeightValue, height)) {
            targetWeightValue = -1;
        }

        String bmiText = "";
        String weightText = "";
        int weightInt = 0;
        float currentWeightValue = 0.0f;
        String text = "";
        // kg branch: the lower limit is rounded to one decimal, for example 52.345 gives
        // Math.round(523.45) / 10 = 52.3.
        if (targetUnit == 8195) {

            /* kg: lower weight rounded to one decimal place */
            text = String.valueOf(Float.parseFloat(currentEdit.getText().toString()));
            currentWeight.setWeight(Float.parseFloat(currentEdit.getText().toString()), targetUnit);
            float weight = 0;
            if (!text.isEmpty()) {
                weight =  Float.valueOf(text);
            }
            // The lower limit becomes the display text and convertedWeight, which
            // checkTargetWeight uses as the minimum.
            float lowerWeight = (float) (Math.round(EquipmentHJA405TStrategy.calcLowerLimitWeight(weight, height) * 10.0) / 10.0);
            bmiText = Float.toString(lowerWeight);
            /* Add unit label*/
            bmiText += " " + unitLabel;
            weightText = text + " " + unitLabel;
            convertedWeight.setWeight(lowerWeight, targetUnit);
            // Example: target -1, current 70 and lower 52.3 give 52.3; target 80 becomes 70.
            float target = clampTarget(targetWeightValue, weight, lowerWeight);
            target = (float) (Math.round(target * 10.0) / 10.0);
            // Writing the target runs targetWeightWatcher, which stores the same value again.
            targetEdit.setText(String.valueOf(target));
            targetWeight.setWeight(target, targetUnit);
        } else if (targetUnit == 8208) {
            /* Convert lbs -> kg */
            text = String.valueOf(currentEdit.getText().toString());
            // lb branch: the weight is stored in lb and read back in kg, because
            // calcLowerLimitWeight takes kg.
            currentWeight.setWeight(Float.parseFloat(currentEdit.getText().toString()), targetUnit);
            currentWeight.setUnit(8195);
            // The kg lower limit is then converted to lb and rounded to a whole pound for display
            // and clamping.
            convertedWeight.setWeight((float) EquipmentHJA405TStrategy.calcLowerLimitWeight(currentWeight.currentValue(), height), 8195);

            /* Change to lb */
            convertedWeight.setUnit(targetUnit);
            // Named bmi, but it holds the lower-limit weight in whole pounds.
            int bmi = Math.round(convertedWeight.currentValue());
            bmiText = String.valueOf(bmi) + " " + unitLabel;
            weightText = text + " " + unitLabel;

            currentWeight.setUnit(targetUnit);
            currentWeightValue = currentWeight.currentValue();

            // The target is written as a float; currentWeight was set back to lb just before, so
            // both bounds are in lb.
            targetEdit.setText(String.valueOf(clampTarget(targetWeightValue, currentWeightValue, bmi)));

        } else {
            /* Convert st -> kg */
            text = String.valueOf(currentEdit.getText().toString());
            if (!text.isEmpty()) {
                weightInt = Integer.parseInt(text);
            }
            final EditText currentSubEdit = (EditText) contentView.findViewById(R.id.edit_current_weight_lbs);
            final EditText targetSubEdit = (EditText) contentView.findViewById(R.id.edit_target_weight_lbs);
            String currentWeightTextFoLbs = currentSubEdit.getText().toString();
            int weightSubInt = 0;
            if (!currentWeightTextFoLbs.isEmpty()) {
                weightSubInt = Integer.parseInt(currentWeightTextFoLbs);
            }
            // Stone branch: the weight is counted in total pounds, so 11 st 3 lb gives 157.
            currentWeightValue = weightInt * 14 + weightSubInt;
            currentWeight.setWeight(currentWeightValue, 8208);
            // Convert to kg
            currentWeight.setUnit(8195);
            convertedWeight.setWeight((float) EquipmentHJA405TStrategy.calcLowerLimitWeight(currentWeight.currentValue(), height), 8195);

            /* Change st to label */
            convertedWeight.setUnit(8208);
            // The rounded lower limit in pounds is split back into stones and pounds; 130 lb is
            // shown as 9 st 4 lbs.
            int bmi = Math.round(convertedWeight.currentValue());
            bmiText = String.valueOf(bmi / 14) + " st " + bmi % 14 + " lbs";
            weightText = weightInt + " st " + weightSubInt + " lbs";

            targetWeight.setUnit(8208);
            // Clamping works in pounds: targetWeight is switched to lb first, so all three values
            // share one unit.
            float weightValue = clampTarget(targetWeight.currentValue(), currentWeightValue, bmi);
            // Splits the clamped pounds into stones and the remainder; the fraction is dropped by
            // the int cast. Example: 145.6 becomes 10 st 5 lb.
            int weightIntValue = (int) weightValue / 14;
            int weightSubIntValue = (int) weightValue % 14;
            // All three holders go back to stone, so the rest of the view keeps seeing the unit
            // the user picked.
            targetWeight.setUnit(8224);
            currentWeight.setUnit(8224);
            convertedWeight.setUnit(8224);

            targetEdit.setText(String.valueOf(weightIntValue));
            targetSubEdit.setText(String.valueOf(weightSubIntValue));
        }

        // Error check
        String errorString = null;

        // Reads the kg value by switching to kg and back, leaving the unit as it was for
        // checkCurrentWeight and the hint labels.
        int currentUnit = currentWeight.getUnit();
        if (currentUnit != 8195) {
            currentWeight.setUnit(8195);
        }
        // Used for the lower-limit check below, which works in kg.
        float currentWeightKg = currentWeight.currentValue();
        if (currentUnit != 8195) {
            currentWeight.setUnit(currentUnit);
        }
        TextView textView = (TextView) contentView.findViewById(R.id.text_hint);
        // With show false no dialog opens, but a current weight that differs from the initial one
        // still marks the activity as changed and edited.
        if (!this.checkCurrentWeight(false)) {
            // 現在体重が範囲外の場合
            errorString = String.format(contentView.getResources().getString(R.string.msg2020034),
                    currentWeight.minValue() + unitLabel, currentWeight.maxValue() + unitLabel);
            // Shows the range message with the min and max in the current unit and hides the
            // target inputs.
            textView.setText(errorString);
            // The target stays hidden while the current weight is out of range.
            setTargetVisibility(contentView, false);
        } else if (!EquipmentHJA405TStrategy.isBelowLowerLimit(currentWeightKg, height)) {
            // 下限体重と現在体重を表示する場合
            errorString = String.format(contentView.getResources().getString(R.string.msg0020392),
                    bmiText, weightText);
            // Normal case: the hint gives the lower limit and the current weight, and the target
            // inputs are shown.
            textView.setText(errorString);
            setTargetVisibility(contentView, true);
        } else {
            // 現在体重が下限を下回る場合
            targetWeight.setWeight(-1, targetUnit);
            // The fixed message replaces the numbers, and the target inputs are hidden.
            errorString = contentView.getResources().getString(R.string.msg0010065);
            textView.setText(errorString);
            setTargetVisibility(contentView, false);
        }
    }

    /**
     * Clamp the target weight between the lower value and the current weight.
     * @param targetValue Target weight
     * @param weightValue Weight (upper bound)
     * @param bmi Lower bound
     * @return Clamped target
     */
    private static float clampTarget(float targetValue, float weightValue, float bmi) {
        // The upper bound is checked first, so when the lower bound is above the current weight a
        // large target ends at the current weight. Example: clampTarget(80, 70, 75) returns 70.
        DebugLog.debug(TAG, "targetWeight=" + targetValue + " /weightValue=" + weightValue + " /lowerValue=" + bmi);
        // Only one bound applies per call, via the else-if.
        if (targetValue > weightValue) {
            targetValue = weightValue;
        } else if (targetValue < bmi) {
            targetValue = bmi;
        }
        return targetValue;
    }

    /**
     * 現在体重をキログラムで取得します
     *
     * @return 現在の体重値
     */
    private float currentWeightInKg() {
        // Converts from the holder's current unit, so it works in any mode without changing the
        // unit.
        return DataUtil.convertWeight(currentWeight.currentValue(), currentWeight.getUnit(), 8195);
    }

    /**
     * 現在体重入力欄の値を取得します
     *
     * @return 現在体重入力値
     */
    private String currentWeightText() {
        // Returns the current weight as text, writing "0" into empty fields so callers always get
        // a number they can parse.
        final EditText weightEdit = (EditText)
                (contentView.findViewById(R.id
                        .edit_current_weight));
        String concatWeightText = "";
        String weightText = "";
        // A filled field is used as it is.
        if (weightEdit.getText().length() != 0) {
            weightText = weightEdit.getText().toString();
            concatWeightText = weightText;
        } else {
            // An empty field becomes "0" both in the result and on screen; the setText fires
            // currentWeightWatcher, which ignores a zero weight.
            weightText = "0";
            concatWeightText = weightText;
            // This write keeps the displayed field in step with the returned text.
            weightEdit.setText(weightText);
        }

        // kg and lb need only the main field.
        if ((currentWeight.getUnit() == 8195)
                || (currentWeight.getUnit() == 8208)) {
            concatWeightText = weightEdit.getText().toString();
        } else if (currentWeight.getUnit() == 8224) {
            final EditText weightSubEdit = (EditText)
                    (contentView.findViewById(R.id
                            .edit_current_weight_lbs));
            // Stone mode appends the pound field after ".", using two digits: an empty pound field
            // gives "10.0" and is set to "0".
            if (weightSubEdit.getText().length() == 0) {
                concatWeightText = concatWeightText + ".0";
                weightSubEdit.setText("0");
            } else if (weightSubEdit.getText().length() == 1) {
                // A single pound digit is zero-padded, so 10 st 5 lb gives "10.05" and not "10.5".
                concatWeightText = concatWeightText + ".0" + weightSubEdit.getText().toString();
            } else {
                concatWeightText = concatWeightText + "." + weightSubEdit.getText().toString();
            }
        }
        // The returned text is the number that checkCurrentWeight parses for its range check.
        return concatWeightText;
    }

	/**
	 * Saves the current weight and its unit for the next onCreateView, then hands both weights to
	 * DeviceSettingActivity.
	 */
	public float saveWeightReduction() {

		// Saved in the current unit; onCreateView reads it back with savedUnit.
		savedWeightText = String.valueOf(currentWeight.currentValue());
		savedState = 0;
		// Recorded before the switch to kg below, so the unit the user saw is kept.
		savedUnit = currentWeight.getUnit();

			// 現在体重をkgに変換
			currentWeight.setUnit(8195);

			// currentWeight was switched to kg just above and stays in kg after this method
			// returns.
			float currentWeightInKg = currentWeight.currentValue();
			// The kg value is scaled to an integer with 2 as the scale, matching the -2 passed
			// with it to setWeightTarget.
			int units = UnitConvertUtil.roundToScaledInt(currentWeightInKg, Math.abs(-2));
			// The target is passed as text in its own unit, with no conversion.
			float targetWeightValue = targetWeight.currentValue();
			int targetUnit = targetWeight.getUnit();
			((DeviceSettingActivity) getActivity()).setWeightTarget(units,
					-2,
					8195,
					String.valueOf(targetWeightValue),
					targetUnit);
			// Returns the planned loss in kg: current minus the target converted to kg. Example:
			// 70 kg and a 65 kg target return 5.
			return (currentWeightInKg - DataUtil.convertWeight(targetWeightValue, targetUnit, 8195));

	}
}
