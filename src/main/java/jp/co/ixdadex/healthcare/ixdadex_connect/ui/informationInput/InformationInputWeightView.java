/*
 * Lets the user enter a body weight in one of three unit codes picked from a spinner (8195, 8208,
 * or the two-field 8224) and keeps it in the shared inputData, where ageMin holds the unit code
 * and strideValue the value. Every edit, unit switch and save passes the text through inputData2
 * (setUnit, setWeightText or setWeight) and copies its currentValue and getUnit back into
 * inputData. Outside flow 17 a Next button, enabled by the text watcher, validates the value and
 * hands inputData to InputMainActivity.onNextClicked2. In flow 17 that button is hidden, edits set
 * settingChanged, and customButtonClickEvent2 saves through SettingManager or asks for
 * confirmation. A soft-keyboard listener shrinks the title while the keyboard is up and restores
 * it when the keyboard hides.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.util.Locale;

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
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * This is a purpose view that shows Weight Input
 */
public class InformationInputWeightView extends InformationInputBaseView
{
	/**
	 * Log tag.
	 */
	private static final String   logTag                  = DebugLog.describeClass(InformationInputWeightView.class);

	/**
	 * Membership variable that shows a flag of whether the Title height has been calculated
	 */
	private boolean titleHeightCalculated = false;

	/** Input data */
	private InputWeightData inputData2 = new InputWeightData();

	/** Layout to detect softkey */
	private DetectableSoftKeyLayout softKeyLayout;
	/**
	 * Text watcher for EditText.
	 */
	private TextWatcher textWatcher = new TextWatcher()
	{

		@Override
		public void afterTextChanged(final Editable s)
		{
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count,
									  final int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, final int start, final int before, final int count)
		{
			// The watcher is attached to both weight_input and weight_input_fract, so s may come
			// from either field, while the checks below always read the fields themselves.
			DebugLog.logUser(logTag, "onTextChanged() Start - EditText input changed" );
			DebugLog.logUser(logTag, "onTextChanged() input text : " + s );
			EditText editText = (EditText) getView().findViewById(R.id.weight_input);

			String text = s.toString();
			// Float.parseFloat(".") throws, so a lone "." clears the integer field; that setText
			// fires this watcher again with empty text before the rest of this call runs.
			if (text.equals(".")){
				editText.setText("");
			}

			// In flow 17 an edit only marks the setting as changed; inputData is brought up to
			// date later by saveSetting.
			if(((BaseActivity) getActivity()).getFlowId() == 17) {
                settingChanged = true;
				return;
			}

			Spinner spinner = (Spinner) getView().findViewById(R.id.unit_spinner);
			Button nextButton = (Button) getView().findViewById(R.id.next_button);

			// Positions 0 and 1 map to unit codes 8195 and 8208 (see onItemSelected) and use the
			// integer field alone. Empty, zero or leading-"." text keeps Next disabled; for
			// example "0.0" parses to 0 and disables it, while "62.5" is copied into inputData and
			// enables it.
			if (spinner.getSelectedItemPosition() == 0 || spinner.getSelectedItemPosition() == 1) {
				if (editText.getText().length() == 0 || Float.parseFloat(editText.getText()
						.toString()) == 0
						|| editText.getText().subSequence(0, 1).toString().equals(".")) {
					nextButton.setEnabled(false);
				} else {
					// The current unit code goes to inputData2 before the text, and the value and
					// unit it then reports are copied back, keeping inputData in step with each
					// keystroke.
					inputData2.setUnit(inputData.ageMin);
                    inputData2.setWeightText(editText.getText().toString());

					inputData.strideValue = inputData2.currentValue();
					inputData.ageMin = inputData2.getUnit();

					nextButton.setEnabled(true);
				}
			} else if (spinner.getSelectedItemPosition() == 2) {
				// Position 2 is unit code 8224, which also reads the fraction field.
				EditText edittext2 = (EditText) getView().findViewById(R.id.weight_input_fract);

				// For unit 8224 an empty fraction field or an all-zero weight keeps the button
				// disabled, whichever field changed.
				if (edittext2.getText().length() == 0 || (Float.parseFloat(edittext2.getText()
						.toString()) == 0 && (editText.getText().length() == 0
						|| Float.parseFloat(editText.getText().toString()) == 0))
						|| edittext2.getText().subSequence(0, 1).toString().equals(".")) {
					nextButton.setEnabled(false);
				} else {
					inputData2.setUnit(inputData.ageMin);
                    // A one-digit fraction gets a leading zero: integer "10" with fraction "5"
                    // gives "10.05", and fraction "12" gives "10.12", the same joining
                    // getInputText uses.
                    inputData2.setWeightText(editText.getText().toString() +
                            (edittext2.getText().length() == 1 ? ".0" : ".") + edittext2.getText().toString());

					inputData.strideValue = inputData2.currentValue();
					inputData.ageMin = inputData2.getUnit();

					nextButton.setEnabled(true);
				}
			}

			DebugLog.logUser(logTag, "onTextChanged() End - EditText input changed" );
		}
	};
	/** Listener that listens an event when user selects a spinner item. */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
								   final long id)
		{
			DebugLog.logUser(logTag, "onItemSelected() Start - weight spinner item selected");
			DebugLog.logUser(logTag, "onItemSelected() selected item position : " + position);

			// Reselecting the position of the current unit changes nothing. This is the case when
			// onViewCreated calls setSelection for the stored unit.
			if ((inputData.ageMin == 8195 && position == 0)
					|| (inputData.ageMin == 8208 && position == 1)
					|| (inputData.ageMin == 8224 && position == 2)) {
				return;
			}

			// Leaving unit 8224, a one-digit fraction such as "5" is rewritten as "05", because
			// saveInputValue joins the fields with a bare ".", so "10" and "05" give "10.05". This
			// setText fires the text watcher.
			if(inputData.ageMin == 8224){
				EditText fractionValue = (EditText) getView().findViewById(R.id.weight_input_fract);
				String fraction = fractionValue.getText().toString();
				if(fraction.length() == 1)
					fractionValue.setText("0" + fraction);
				else
					fractionValue.setText(fraction);
			}
			// Any real unit switch counts as a setting change, in every flow.
			settingChanged = true;
			FrameLayout fl = (FrameLayout) getView().findViewById(R.id.fract_scope);
			TextView tv = (TextView) getView().findViewById(R.id.stone_text);
			// Stores the current text under the unit inputData2 still holds, before the new unit
			// is applied below.
			saveInputValue(inputData2.unit);
			EditText inputWeight = (EditText) getView().findViewById(R.id.weight_input);
			// This is the default right padding of the integer field. Case 2 replaces it with
			// another dimension, because fract_scope and stone_text become visible beside the
			// field.
			int spacePadding = (int) getResources().getDimension(2131165291);
			switch (position)
			{
				case 0:
					inputData.ageMin = 8195;
					fl.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);
					break;

				case 1:
					inputData.ageMin = 8208;
					fl.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);
					break;

				case 2:
					inputData.ageMin = 8224;
					fl.setVisibility(View.VISIBLE);
					tv.setVisibility(View.VISIBLE);
					spacePadding = (int) getResources().getDimension(2131165510);
					break;

				default:
					break;
			}
			inputWeight.setPadding(inputWeight.getPaddingLeft(), inputWeight.getPaddingTop(), spacePadding, inputWeight.getPaddingBottom());
			// The new unit goes to inputData2, and its current value and unit are copied into
			// inputData. applyInputFilters then rewrites the fields from inputData2 for that unit.
			inputData2.setUnit(inputData.ageMin);
            inputData.strideValue = inputData2.currentValue();
            inputData.ageMin = inputData2.getUnit();

			applyInputFilters(inputData.ageMin);
			DebugLog.logUser(logTag, "onItemSelected() End - weight spinner item selected");
		}

		@Override
		public void onNothingSelected(final AdapterView<?> parent)
		{
		}

	};
	/** Listener that listens an event when user clicks a next button. */
	private View.OnClickListener nextClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(final View view)
		{
			DebugLog.logUser(logTag, "onClick() Start - Next Button Clicked" );
			Utility.disableViewTemporarily(view);

			try{
				// validateInput shows its own error dialog and returns false when the value fails;
				// checkInputRange2 runs only after it passes. Clearing the flag makes
				// calculateTitleHeight recompute the title the next time it runs.
				if (validateInput() && checkInputRange2(inputData.equipmentId,false)){
					titleHeightCalculated = false;
					((InputMainActivity) (getActivity()))
							.onNextClicked2(inputData, false);
				}
			}
			catch (ClassCastException e) {
                // no listener activity exception
                DebugLog.logWarning(logTag,"no listener activity");
			}


			DebugLog.logUser(logTag, "onClick() End - Next Button Clicked" );
		}
	};
	/**
	 * Focus change listener for the input fields.
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener()
	{

		@Override
		public void onFocusChange(final View view, final boolean hasFocus)
		{
			// While input is locked, focus changes are not forwarded to the base focusListener.
			// The lock is set in flow 17 while the keyboard is shown.
			if( !isInputLocked()) {
                focusListener.onFocusChange(view, hasFocus);
			}
		}
	};

	protected DetectableSoftKeyLayout.OnSoftKeyShownListener softKeyShownListener = new DetectableSoftKeyLayout.OnSoftKeyShownListener()
	{
		@Override
		public void onSoftKeyShown(final boolean isShown, final int keyHeight)
		{
			// if key board is shown
			if (isShown) {
				// With the keyboard up, the title is shrunk to fit and Next is hidden.
				// adjustTitleHeight also clears titleHeightCalculated, so the hide branch
				// recomputes the title.
				adjustTitleHeight(keyHeight);
				View buttonLayout = getView().findViewById(R.id.next_button);
				buttonLayout.setVisibility(View.GONE);
			}
			else {
				// With the keyboard down, the title height is restored. In flow 17 input is
				// unlocked and the method returns, skipping the lock update below.
				calculateTitleHeight(getView(), softKeyLayout);
				if (((BaseActivity) getActivity()).getFlowId() == 17)
				{
					setInputLocked(false);
					return;
				} else {
					View buttonLayout2 = getView().findViewById(R.id.next_button);
					buttonLayout2.setVisibility(View.VISIBLE);

					EditText editText = (EditText) getActivity().findViewById(R.id.weight_input);
					// This only enables Next, and only when the integer field holds a non-zero
					// number that does not start with "."; it never disables the button, which is
					// left to the text watcher.
					if (editText.getText().length() == 0 || Float.parseFloat(editText.getText().toString()) == 0
							|| editText.getText().subSequence(0, 1).toString().equals(".")) {
						// Nothing to do
					} else {
						Button nextButton = (Button) getView().findViewById(R.id.next_button);
						nextButton.setEnabled(true);
					}
				}
			}

			try {
				// Reached only when the keyboard is shown or outside flow 17, so in flow 17 this
				// locks input while the keyboard is up.
				if(((BaseActivity) getActivity()).getFlowId() == 17) {
					setInputLocked(isShown);
				}
			}
			catch (ClassCastException e) {
				DebugLog.logErrorMessage(logTag,"no listener activity");
			}
		}
	};

	/** @InheritDoc */
	@Override
	protected void customButtonClickEvent2()
	{
		DebugLog.logUser(logTag,"customButtonClickEvent() Start");
		// Only flow 17 acts here, and invalid input stops at validateInput's dialog. An unchanged
		// setting is saved at once, and the activity closes if every equipment range check passes;
		// a changed one goes through showConfirmDialog.
		if( ((BaseActivity) getActivity()).getFlowId() == 17) {
			boolean ret = validateInput();
			if( ret ){
				if( !settingChanged ){
					DebugLog.logDebugLogcat(logTag, "customButtonClickEvent() no change setting return");
					saveSetting();
					if( isAllEquipmentInRange() ){
						getActivity().finish();
					}

				} else {
					showConfirmDialog();
				}
			}
		}

		DebugLog.logUser(logTag, "customButtonClickEvent() End");
	}
	/** @InheritDoc */
	@Override
	protected float getMaxValue(final UserInputInfo info)
	{
		// Converts the stored maximum from the info's own weight unit to unit code 8195, so limits
		// and input are compared in one unit.
		return DataUtil.convertDeviceValue(info.getWeightMax(), info.getWeightUnit(), 8195);
	}

	/** @InheritDoc */
	@Override
	protected float getMinValue(final UserInputInfo info)
	{
		// Same conversion for the minimum, also into unit code 8195.
		return DataUtil.convertDeviceValue(info.getWeightMin(), info.getWeightUnit(), 8195);
	}

	/** @InheritDoc */
	@Override
	protected float getInputValue()
	{
		// The text is read in the current unit code and converted to 8195. getInputText may write
		// "0" into empty fields on the way.
		return DataUtil.convertDeviceValue(Float.parseFloat(getInputText()), inputData.ageMin,
				8195);
	}

	/** @InheritDoc */
	protected void saveSetting()
	{
		SettingManager SM = SettingManager.getInstance();
		// getInputText fills empty fields, so the saved text always has a number. The value passes
		// through inputData2 into inputData before both weight and unit are saved.
		String tempWeight = getInputText();

		inputData2.setWeightText(tempWeight);
		inputData.strideValue = inputData2.currentValue();
		inputData.ageMin =inputData2.getUnit();

		SM.saveWeight(getActivity(), inputData.strideValue, inputData.ageMin);
		SM.saveWeightUnit(getActivity(), inputData.ageMin);
	}

	/**
	 * A method to adjust the height of the title display area.
	 */
	public void calculateTitleHeight(View rootView, final DetectableSoftKeyLayout softKeyLayout)
	{
		try {
			// Runs once until titleHeightCalculated is cleared by adjustTitleHeight or the Next
			// click. Any exception is logged, not thrown.
			if ((!titleHeightCalculated) && (rootView != null)) {

				TextView heightTargetTextView = (TextView) rootView
						.findViewById(R.id.home_item_detail_title);

				// A positive InputMainActivity.titleHeight is applied directly. Otherwise
				// TitleViewHelper computes the header size and sets it on pre-draw.
				if (InputMainActivity.titleHeight > 0) {
					ViewGroup.LayoutParams params = heightTargetTextView.getLayoutParams();
					params.height = InputMainActivity.titleHeight;
					heightTargetTextView.setLayoutParams(params);
				} else {
					TitleViewHelper titleViewHelper = new TitleViewHelper(rootView.getContext(), softKeyLayout);
					int height = titleViewHelper.getHeaderSize();
					titleViewHelper.setHeightOnPreDraw(heightTargetTextView, height);
				}
				titleHeightCalculated = true;
			} else {
				String logMessage = "calculateHeightTitle() rootView is null";
				DebugLog.logErrorMessage(logTag,logMessage);
			}
		} catch (Exception e) {
			String logMessage = "calculateHeightTitle() " + e.getMessage();
			DebugLog.logErrorMessage(logTag,logMessage);
		}
	}

	/**
	 * Obtain entered value from all edit text view.
	 * 
	 * @return Entered value text.
	 */
	private String getInputText()
	{
		EditText editText = (EditText) getView().findViewById(R.id.weight_input);
		String tempWeight;

		// An empty integer field is also set to "0" on screen, so callers that parse the result,
		// such as validateInput, always get a number.
		if (editText.getText().length() != 0) {
			tempWeight = editText.getText().toString();
		} else {
			editText.setText("0");
			tempWeight = "0";
		}

		if ((inputData.ageMin == 8195)
				|| (inputData.ageMin == 8208)) {
			tempWeight = editText.getText().toString();
		}
		else if (inputData.ageMin == 8224) {
			EditText editFrac = (EditText) getView().findViewById(R.id.weight_input_fract);
			if (editFrac.getText().length() != 0) {
				// For unit 8224 the fraction is joined as two digits: "10" and "5" give "10.05",
				// and "10" and "12" give "10.12". An empty fraction gives "10.0" and sets the
				// field to "0".
				if(editFrac.getText().length() == 1) {
					tempWeight += ".0" + editFrac.getText().toString();
				} else {

					tempWeight += "." + editFrac.getText().toString();
				}
			} else {
				tempWeight += ".0";
				editFrac.setText("0");
			}
		}

		return tempWeight;
	}



	/**
	 * Adjust height of title by Virtual key board size.
	 * @param screenHeight	Height of the soft keyboard
	 */
	private void adjustTitleHeight(int screenHeight) {
		// Cleared so calculateTitleHeight restores the full title once the keyboard hides.
		titleHeightCalculated = false;
		View rootView = getView();
		TextView titleTextView = (TextView) rootView.findViewById(R.id.home_item_detail_title);
		ViewGroup.LayoutParams titleLayouParams = titleTextView.getLayoutParams();

		// Three fixed dimensions are summed here and subtracted from the room left for the title.
		int titleTextSize = context.getResources().getDimensionPixelSize(2131166172)
							+ context.getResources().getDimensionPixelSize(2131166168)
							+ context.getResources().getDimensionPixelSize(2131166708);
		View header = rootView.findViewById(R.id.header);
		int headerHeight = header.getHeight();
		View footer = rootView.findViewById(R.id.footer_layout);
		int footerHeight = footer.getHeight();

		int minHeight = titleLayouParams.height;

		// The room is the portrait offset minus header, footer, keyboard and that sum, for example
		// 1500 - 200 - 150 - 700 - 100 = 350. For "ru" the unit spinner height and one more
		// dimension are also subtracted.
		int height = 0;
		if(Locale.getDefault().getLanguage().equals("ru")){
			View unit = rootView.findViewById(R.id.unit_spinner);
			int unitHeight = unit.getHeight();
			int headerWeight = context.getResources().getDimensionPixelSize(2131166691);
			height = TitleViewHelper.easyInputViewOffsetPortrait - headerHeight - footerHeight - unitHeight - headerWeight - screenHeight - titleTextSize;
		}
		else {
			height = TitleViewHelper.easyInputViewOffsetPortrait - headerHeight - footerHeight - screenHeight - titleTextSize;
		}
		// The title only shrinks. With room 350, a height of 500 becomes 350 if 350 exceeds the
		// measured text height, otherwise WRAP_CONTENT. A title already at or below the room is
		// left alone.
		if (minHeight > height) {
			int titleTextHeight =  TitleViewHelper.measureTextHeight(titleTextView.getText(), titleTextView);
			if(height > titleTextHeight) {
				titleLayouParams.height = height;
				titleTextView.setLayoutParams(titleLayouParams);
			}else {
				titleLayouParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				titleTextView.setLayoutParams(titleLayouParams);
			}
		}
	}

	/**
	 * Save input value
	 *
	 * @param unit Unit of the entered value
	 */
	private void saveInputValue(int unit) {

		EditText EtIntegerPlace = (EditText) getView().findViewById(R.id.weight_input);
		EditText EtFractionalPlace = (EditText) getView().findViewById(R.id.weight_input_fract);

		// (1) unit kgs or pounds
        if ((unit ==  8208) || (unit == 8195)) {
            inputData2.setWeightText(EtIntegerPlace.getText().toString());

            // (2) unit is stone
        } else if (unit == 8224) {
            inputData2.setWeightText(
                    EtIntegerPlace.getText().toString()
                            + "."
                            + EtFractionalPlace.getText().toString());
        }
    }

	/**
	 * Apply input filters to EditText fields and set their text
	 */
	private void applyInputFilters(int unit) {
		EditText EtIntegerPlace = (EditText) getView().findViewById(R.id.weight_input);
		EditText EtFractionalPlace = (EditText) getView().findViewById(R.id.weight_input_fract);

		// Each unit code gets its own InputNumberFilter, and unit 8224 filters both fields. The
		// fields are then rewritten from inputData2, which fires the text watcher.
		if(unit == 8195)
		{
			EtIntegerPlace.setFilters(new InputFilter[]{new InputNumberFilter(3, 1)});
			EtIntegerPlace.setText(InputWeightData.formatWeight(inputData2.currentValue(), inputData2.unit));
		}
		else if(unit == 8208) {

			EtIntegerPlace.setFilters(new InputFilter[]{new InputNumberFilter(3)});
			EtIntegerPlace.setText(InputWeightData.formatWeight(inputData2.currentValue(), inputData2.unit));
		}
		else if(unit == 8224) {

			EtIntegerPlace.setFilters(new InputFilter[]{new InputNumberFilter(2)});
			EtFractionalPlace.setFilters(new InputFilter[]{new InputNumberFilter(2)});
			// toStonePounds splits inputData2.stonePounds into the integer and fraction field
			// values.
			int[] sp = InputWeightData.toStonePounds(inputData2.stonePounds);

			EtIntegerPlace.setText(String.valueOf(sp[0]));
			EtFractionalPlace.setText(String.valueOf(sp[1]));

		}

		// Moves the cursor to the end of the rewritten integer text.
		EtIntegerPlace.setSelection(EtIntegerPlace.getText().length());
	}

	/**
	 * Validate input data.
	 * 
	 * @return TRUE if input data is validate.
	 */
	public boolean validateInput()
	{
		boolean isInValidRange = false;

        String strErrorMax = null;
        String strErrorMin = null;

		// getInputText fills empty fields with "0", so the parse always has text to read.
		String  currentValue = getInputText();
		float inputValue = Float.parseFloat(currentValue);

		float minValue = inputData2.minValue();
		float maxValue = inputData2.maxValue();

		// A negative minimum or maximum skips the range check, leaving only the 8224 fraction
		// check. With min 30 and max 200, an input of 25 fails, while 30 and 200 pass.
		if (!(minValue < 0) && !(maxValue < 0)) {
			if (currentValue.isEmpty() || inputValue < minValue || inputValue > maxValue) {
				isInValidRange = true;
			}
		}

		switch (inputData.ageMin)
		{
			case 8195: {
				if (isInValidRange) {
					strErrorMax = InputWeightData.formatWeight(maxValue, inputData2.unit) + getResources().getString(2131952390);
					strErrorMin = InputWeightData.formatWeight(minValue, inputData2.unit) + getResources().getString(2131952390);
				}
			}
			break;
			case 8208: {
				if (isInValidRange) {
					strErrorMax = InputWeightData.formatWeight(maxValue, inputData2.unit) + getResources().getString(2131952391);
					strErrorMin = InputWeightData.formatWeight(minValue, inputData2.unit) + getResources().getString(2131952391);
				}
			}
			break;
			case 8224: {
				EditText editFrac = (EditText) getView().findViewById(R.id.weight_input_fract);
				String fractionalPlace = editFrac.getText().toString();
				// For unit 8224 a fraction of 14 or more fails even inside the range.
				// Integer.parseInt has text because getInputText sets an empty fraction to "0".
				// For the message, the limits are split by splitIntegerFraction and toStonePounds
				// into two numbers each.
				if ((isInValidRange)||(Integer.parseInt(fractionalPlace) >= 14)) {
					int[] sp = InputWeightData.toStonePounds(InputWeightData.splitIntegerFraction(minValue));
					int[] mxSp = InputWeightData.toStonePounds(InputWeightData.splitIntegerFraction(maxValue));

					strErrorMax = String.valueOf(mxSp[0]) + getResources().getString(2131952392) + " " + String.valueOf(mxSp[1]) + getResources().getString(2131952391);
					strErrorMin = String.valueOf(sp[0]) + getResources().getString(2131952392) + " " + String.valueOf(sp[1]) + getResources().getString(2131952391);

					isInValidRange = true;
				}
			}
			break;
		}

		// Both limit strings go to one dialog, and callers must stop on false.
		if (isInValidRange) {
			showMessageDialog(strErrorMin,strErrorMax);
			return false;
		}
		return true;
	}

	/** @InheritDoc */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState)
	{
		// Inflated with a null parent, so no layout params from a container are applied to the
		// root.
		return inflater.inflate(2131558758, null);
	}

	/** @InheritDoc */
	@Override
	public void onPause()
	{
		super.onPause();
	}

	/** @InheritDoc */
	@Override
	public void onResume()
	{
		super.onResume();
	}

	/** @InheritDoc */
	@Override
	
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Without regional configuration only the error dialog shows, and none of the setup below
		// runs.
		if (isRegionalConfigMissing()) {
			showErrorDialog();
			return;
		}
		setupActivityNavigation(1);

		// The container reports the keyboard showing or hiding to softKeyShownListener.
		softKeyLayout = (DetectableSoftKeyLayout) getView().findViewById(R.id.container);
		softKeyLayout.setListener(softKeyShownListener);

		calculateTitleHeight(getView(), softKeyLayout);

		Button nextButton = (Button) getView().findViewById(R.id.next_button);

		// Flow 17 hides Next and, if no inputData exists yet, builds it from stored user settings.
		// Other flows keep Next disabled until the text watcher enables it.
		if (((BaseActivity) getActivity()).getFlowId() == 17)
		{
			nextButton.setVisibility(View.GONE);
			nextButton.setEnabled(false);
			if( inputData == null ){
				inputData = new InputStruct();

				SettingManager SM = SettingManager.getInstance();
				UserSetting userSetting =SM.getUserSetting(getActivity());
				int currentUnit = AppSettingItems.WEIGHT.getCurrentValue(getActivity());
				// A positive getWeightGoal is read as the stored weight, in the unit from
				// getActivityLevel. If that unit differs from the current AppSettingItems.WEIGHT
				// value, the weight passes through inputData2 under the current unit.
				if( userSetting.getWeightGoal() > 0 ) {
					if (userSetting.getActivityLevel() != currentUnit) // Determining whether unit was changed
					{
						inputData2.setWeight(userSetting.getWeightGoal(), userSetting.getActivityLevel());
						inputData2.setUnit(currentUnit);
						inputData.strideValue = inputData2.currentValue();
						inputData.ageMin = inputData2.getUnit();
					} else {
						inputData.strideValue = userSetting.getWeightGoal();
						inputData.ageMin = userSetting.getActivityLevel();
					}
			    }
				else // No stored weight yet
				{
					// With no stored weight, defaults are used only when a current unit exists,
					// meaning it is not -1.
					if (currentUnit != -1) {
						inputData2.loadDefaults();
						inputData2.setUnit(currentUnit);
						inputData.strideValue = inputData2.currentValue();
						inputData.ageMin = inputData2.getUnit();
					}
				}
			}
		}
		else {
			// Outside flow 17, inputData must already be set, since it is read below without a
			// null check.
			nextButton.setEnabled(false);
			nextButton.setOnClickListener(nextClickListener);
		}

		inputData2.loadDefaults();
		// A -1 in either field means there is no value yet, so only the default unit is taken.
		// Otherwise inputData2 is loaded from inputData, so applyInputFilters can write the value
		// into the fields.
		if( (inputData.strideValue == -1) || (inputData.ageMin == -1) ) {
			inputData.ageMin = inputData2.getUnit();
		} else {
			inputData2.setWeight(inputData.strideValue, inputData.ageMin);
		}

		Spinner unitSpinner = (Spinner) getView().findViewById(R.id.unit_spinner);
		unitSpinner.setAdapter(BodyDataAdapter.createFromResource(getActivity(),2130903103));
		// The listener is set before setSelection, so the first onItemSelected sees the matching
		// unit and returns early.
		unitSpinner.setOnItemSelectedListener(itemSelectedListener);

		EditText EtIntegerPlace = (EditText) getView().findViewById(R.id.weight_input);
		EditText EtFractionalPlace = (EditText) getView().findViewById(R.id.weight_input_fract);

		EtIntegerPlace.setOnFocusChangeListener(focusChangeListener);
		EtIntegerPlace.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		EtIntegerPlace.addTextChangedListener(textWatcher);
		EtFractionalPlace.addTextChangedListener(textWatcher);
		EtFractionalPlace.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		EtFractionalPlace.setOnFocusChangeListener(focusChangeListener);

		// Spinner position, visibility of the fraction parts and right padding follow the unit
		// code. Any code other than 8195 or 8208 takes the 8224 branch.
		if (inputData.ageMin == 8195) {
			unitSpinner.setSelection(0);

			FrameLayout unit = (FrameLayout) getView().findViewById(R.id.fract_scope);
			unit.setVisibility(View.GONE);

			TextView tv = (TextView) getView().findViewById(R.id.stone_text);
			tv.setVisibility(View.GONE);

			// For "ru" locales the integer field is centred here; the 8224 branch aligns it to the
			// end instead.
			if( Utility.getLocaleCode().startsWith("ru")) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				EtIntegerPlace.setLayoutParams(params);
			}

			int spacePadding = (int) getResources().getDimension(2131165291);
			EtIntegerPlace.setPadding(EtIntegerPlace.getPaddingLeft(), EtIntegerPlace.getPaddingTop(), spacePadding, EtIntegerPlace.getPaddingBottom());

		} else if (inputData.ageMin == 8208) {
			unitSpinner.setSelection(1);
			FrameLayout unit = (FrameLayout) getView().findViewById(R.id.fract_scope);
			unit.setVisibility(View.GONE);

			TextView tv = (TextView) getView().findViewById(R.id.stone_text);
			tv.setVisibility(View.GONE);

			if( Utility.getLocaleCode().startsWith("ru")) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				EtIntegerPlace.setLayoutParams(params);
			}

			int spacePadding = (int) getResources().getDimension(2131165291);
			EtIntegerPlace.setPadding(EtIntegerPlace.getPaddingLeft(), EtIntegerPlace.getPaddingTop(), spacePadding, EtIntegerPlace.getPaddingBottom());

		} else {
			unitSpinner.setSelection(2);

			TextView tv = (TextView) getView().findViewById(R.id.stone_text);
			tv.setVisibility(View.VISIBLE);

			if( Utility.getLocaleCode().startsWith("ru")) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.END;
				EtIntegerPlace.setLayoutParams(params);
			}

			int spacePadding = (int) getResources().getDimension(2131165510);
			EtIntegerPlace.setPadding(EtIntegerPlace.getPaddingLeft(), EtIntegerPlace.getPaddingTop(), spacePadding, EtIntegerPlace.getPaddingBottom());
		}

		// setText in applyInputFilters fires the text watcher, which in flow 17 sets
		// settingChanged; the assignment at the end of this method overrides that.
		applyInputFilters(inputData.ageMin);

		showKeyboardDelayed(getActivity(), EtIntegerPlace, delayMillis);

		// settingChanged is restored from saved state or reset only after the fields are filled,
		// so filling them does not count as a change.
		if( savedInstanceState != null ) {
			settingChanged = savedInstanceState.getBoolean("SETTING_CHANGED_KEY", false);
		} else {
			settingChanged = false;
		}
	}

}
