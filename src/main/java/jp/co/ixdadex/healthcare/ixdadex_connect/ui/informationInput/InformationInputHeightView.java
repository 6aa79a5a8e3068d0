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
import android.widget.FrameLayout;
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
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class InformationInputHeightView extends InformationInputBaseView {

	private static final String logTag = DebugLog.describeClass(InformationInputHeightView.class);

	//Variable to store height value
	private InputHeightData heightData = new InputHeightData();

	private boolean titleAdjusted = false;
	private DetectableSoftKeyLayout softKeyLayout;

	/**
	 * Method to get log TAG
	 * @return String - log TAG
	 */
	static String getLogTag() {

		return logTag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.input_view_height, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		//Check if the regional configuration is missing.
		if(isRegionalConfigMissing()){

			showErrorDialog();

			//Do not execute further
			return;
		}

		softKeyLayout = (DetectableSoftKeyLayout) getView().findViewById(R.id.container);
		softKeyLayout.setListener(softKeyShownListener);

		// set activity navigation properties
		setupActivityNavigation(1);

		//Resizing the title if needed
		calculateHeightTitle2(getView(), softKeyLayout);

		Button nextButton = (Button) getView().findViewById(R.id.input_button_next);

		//Check if the flow is from settings
		if (((BaseActivity)getActivity()).getFlowId() == 17) {
            // In the settings flow Next is hidden and disabled; saving happens through
            // customButtonClickEvent2.
            nextButton.setVisibility(View.GONE);
			nextButton.setEnabled(false);

			//Restore height data from setting
			if (null == inputData) {
				// Settings are read only when no inputData exists yet, so data kept from a later
				// screen is not overwritten on return.
				inputData = new InputStruct();

				UserSetting userSetting = SettingManager.getInstance().getUserSetting(getActivity());
				int heightUnit = AppSettingItems.HEIGHT.getCurrentValue(getActivity());

				//Check if a saved height of the user exists.
				if(userSetting.getHeightCm() > 0.0F){

					//Check if the unit of the saved height is different than the current unit.
					if(userSetting.getStepGoal() != heightUnit){

						//Set the saved height with its unit
						heightData.setValue(userSetting.getHeightCm(), userSetting.getStepGoal());

						//Select desired height unit for current region
						heightData.setUnit(heightUnit);

						//Update input data.
						inputData.heightValue = heightData.getValue();
						inputData.flagZ = heightData.getUnit();
					}else{

						//Update input data.
						inputData.heightValue = userSetting.getHeightCm();
						inputData.flagZ = userSetting.getStepGoal();
					}
				}else{

					//No saved height: use the current unit
					if(heightUnit != -1){

						//Initialize with no value.
						heightData.load();

						//Select desired height unit for current region
						heightData.setUnit(heightUnit);

						//Update input data.
						inputData.heightValue = heightData.getValue();
						inputData.flagZ = heightData.getUnit();
					}
				}
			}
		} else {
			//Disable the 'Next' button in registration flow
			nextButton.setEnabled(false);
			//Setting click listener
			nextButton.setOnClickListener(nextClickListener);
		}

		//Initialize with no value.
		heightData.load();

		//Check if the user data persists
		if (inputData.heightValue != -1.0F && inputData.flagZ != -1) {
			// heightData was just reset, so a stored value and flag replace it; without both, the
			// default unit flag is copied into inputData so the rest of setup has a unit.
			heightData.setValue(inputData.heightValue, inputData.flagZ);
		} else {
			//Otherwise store the default unit flag to the inputData.
			inputData.flagZ = heightData.getUnit();
		}
		Spinner spinner = (Spinner) getView().findViewById(R.id.input_unit_spinner_height);
		spinner.setAdapter(BodyDataAdapter.createFromResource(getActivity(), R.array.height_metric_unit));
		spinner.setOnItemSelectedListener(itemSelectedListener);

        EditText inputField1 = (EditText) getView().findViewById(R.id.edittext_height);
        EditText inputField2 = (EditText) getView().findViewById(R.id.edittext_height1);
		inputField1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		inputField2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		inputField1.setOnFocusChangeListener(focusChangeListener);
		inputField1.addTextChangedListener(textWatcher);
		inputField2.setOnFocusChangeListener(focusChangeListener);
		inputField2.addTextChangedListener(textWatcher);

        TextView unitLabel2 = (TextView) getView().findViewById(R.id.right_unit_label_height);
		FrameLayout textLayout2 = (FrameLayout) getView().findViewById(R.id.second_input);
		int paddingInPixels = (int) getResources().getDimension(R.dimen.layout_padding);

		// Flag 4098 selects spinner index 0 with one field; any other flag selects index 1 and
		// shows the second field with its unit label.
		if (inputData.flagZ == 4098) {
			spinner.setSelection(0);
			textLayout2.setVisibility(View.GONE);
			unitLabel2.setVisibility(View.GONE);
		} else {
			//Other than metric unit display two text boxes.
			spinner.setSelection(1);
			textLayout2.setVisibility(View.VISIBLE);
			unitLabel2.setVisibility(View.VISIBLE);
			paddingInPixels = (int) getResources().getDimension(R.dimen.layout_padding_withRightText);
		}
		// Only the right padding changes; it grows when the right unit label is visible so text
		// does not run under it.
		inputField1.setPadding(inputField1.getPaddingLeft(), inputField1.getPaddingTop(),
				paddingInPixels, inputField1.getPaddingBottom());

		//Setting input text field and top message appropriately on specific condition.
		updateInputFields(inputData.flagZ);

		showKeyboardDelayed(getActivity(), (EditText) getView().findViewById(R.id.edittext_height), delayMillis);

		//Restoring object, in case of back pressed from next screen
		if (savedInstanceState != null) {
			// settingChanged survives recreation through the saved state and starts as false
			// otherwise.
			settingChanged = savedInstanceState.getBoolean("SETTING_CHANGED_KEY",false);

		} else {
			settingChanged = false;
		}
	}

	/**
	 * Method to get height value from text fields and return it as a String.
	 * A single digit inch value gets a leading '0'
	 * eg: 5 ft 2 inch is returned as "5.02".
	 * @return String - height value
	 */
	private String getHeightText() {
		EditText height = (EditText) getView().findViewById(R.id.edittext_height);
		EditText heightFraction = null;

		String heightString = null;

		/** Get value of the first field */
		if (height.getText().length() != 0) {
			heightString = height.getText().toString();
		} else {
			//If user don't set the text value to edit box, default value '0' is assign.
			height.setText("0");
			heightString = "0";
		}

		if(inputData.flagZ == 4098) {
			//add rest value
			return height.getText().toString();
		} else if (inputData.flagZ == 4160) {

			//get value of the next field as Fraction
			heightFraction = (EditText) getView().findViewById(R.id.edittext_height1);

			//check if no digit is entered.
			if (heightFraction.getText().length() == 0) {
				// In feet and inches the string is "feet.inches" with two inch digits: an empty
				// inch field gives "5.0", one digit "2" gives "5.02", and two digits "11" give
				// "5.11". Empty fields are also written back as "0", so later parsing of either
				// field never sees an empty string.
				heightString = heightString + "." + "0";

				//Set '0' to text field.
				heightFraction.setText("0");

			//Single digit value
			} else if (heightFraction.getText().length() == 1) {
				//add rest value
				heightString = heightString + "." + "0" +
						heightFraction.getText().toString();
			} else {
				//add rest value
				heightString = heightString + "." + heightFraction.getText().toString();
			}

		}
		return heightString;
	}

	/**
	 * Update input layout fields based on unit selected in Spinner
	 * @param flag - unit flag based on which UI is updated.
	 */
	private void updateInputFields(int flag) {

		EditText inputField1 = (EditText) getView().findViewById(R.id.edittext_height);
		EditText inputField2 = (EditText) getView().findViewById(R.id.edittext_height1);


		//Check if flag is metric
		if (flag == 4098) {
			//Restrict number of digits of the cm field
			inputField1.setFilters(new InputFilter[]{new InputNumberFilter(3, 1)});
			inputField2.setFilters(new InputFilter[]{new InputNumberFilter(2)});

			//Set cm value to input text field.
			inputField1.setText(Float.toString(heightData.getValue()));
		}else if(flag == 4160) {
			//Restrict feet field to 1 digit and inch field to 2 digits
			inputField1.setFilters(new InputFilter[]{new InputNumberFilter(1)});
			inputField2.setFilters(new InputFilter[]{new InputNumberFilter(2)});

			//Set feet and inch value to input text fields.
			int [] ftInValue = heightData.ftInValue;
			inputField1.setText(String.valueOf(ftInValue[0]));
			inputField2.setText(String.valueOf(ftInValue[1]));
		}

		//Move Cursor to last index after setting value to text view.
		inputField1.setSelection(inputField1.getText().length());

	}

	/**
	 * Method to store the values of the text fields into the height data
	 * @param flag unit Flag
	 */
	private void storeInputHeight(int flag) {

		EditText height = (EditText) getView().findViewById(R.id.edittext_height);
		EditText heightFraction = (EditText) getView().findViewById(R.id.edittext_height1);
		//update input object
		if (flag == 4098) {
			heightData.setText(height.getText().toString());
		}else if(flag == 4160) {
			String tempStringValue =  height.getText().toString() + "."+ heightFraction.getText().toString();
			heightData.setText(tempStringValue);
		}
	}

	@Override
	protected void customButtonClickEvent2() {

		DebugLog.logUser(getLogTag(), "customButtonClickEvent() Start");

		//Check if the flow is from settings
		if(((BaseActivity)getActivity()).getFlowId() == 17){

			//Move to setting main screen
			if(validateInput()){
				// With no change the height is saved right away, and the screen closes only if all
				// equipment is in range. A change asks for confirmation first.
				if(!settingChanged){
					DebugLog.logDebugLogcat(getLogTag(),"customButtonClickEvent() no change setting return");

					saveSetting();

					boolean isEquipmentInRange = isAllEquipmentInRange();

					if(isEquipmentInRange){
						getActivity().finish();
					}
				} else {
					//show Confirm dialog
					showConfirmDialog();
				}
			}
		}

		DebugLog.logUser(getLogTag(), "customButtonClickEvent() End");
	}

	@Override
	protected float getMaxValue(UserInputInfo userInfo) {

		// Both limits are converted to the 4098 unit using the same touch count as their source
		// flag.
		return DataUtil.convertDeviceValue(
				userInfo.getTouchStartX(), userInfo.getTouchCount(), 4098);
	}

	@Override
	protected float getMinValue(UserInputInfo userInfo) {

		return DataUtil.convertDeviceValue(
				userInfo.getTouchStartY(), userInfo.getTouchCount(), 4098);
	}

	@Override
	protected float getInputValue() {

		//Function call to get height as string
		String heightAsString = getHeightText();

		// The entered value is converted to the 4098 unit, the same unit getMaxValue and
		// getMinValue return, so range checks always compare like with like.
		return DataUtil.convertDeviceValue(Float.parseFloat(heightAsString), inputData.flagZ, 4098);
	}

	protected void saveSetting() {

		SettingManager settingManager = SettingManager.getInstance();

		//Function call to get height as string.
		String heightString = getHeightText();

		//Function call to update value to heightData
		heightData.setText(heightString);
		// The parsed value and its flag are written back to inputData before saving, so the stored
		// height and its flag always match.
		inputData.heightValue = heightData.getValue();
		inputData.flagZ = heightData.getUnit();

		settingManager.saveHeight(getActivity(), inputData.heightValue, inputData.flagZ);
		settingManager.saveHeightFlag(getActivity(), inputData.flagZ);

		// The stored unit setting is 4098 for metric and 4144 for every other flag, while the
		// height itself keeps the flag from heightData.
		if (inputData.flagZ == 4098) {
			settingManager.saveHeightUnitSetting(getActivity(), 4098);
		} else {
			settingManager.saveHeightUnitSetting(getActivity(), 4144);
		}
	}

	/**
	 * Method used to calculate the title height
	 * @param rootView root view
	 * @param softKeyLayoutParam - the soft key layout
	 */
	public void calculateHeightTitle2(View rootView, DetectableSoftKeyLayout softKeyLayoutParam) {

		try {
			// titleAdjusted makes the title sizing run once; resetHeightTitle2 and the Next click
			// clear it so it runs again. An already adjusted title also reaches the else branch
			// below.
			if (!titleAdjusted && rootView != null) {

				//Get the Title TextView object from rootView.
				TextView title = (TextView) rootView.findViewById(R.id.input_layout_title);

				//Determine the height for the header to be displayed below the title TextView
				if(InputMainActivity.titleHeight>0)
				{
					//Set the title Height
					ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
					layoutParams.height = InputMainActivity.titleHeight;
					title.setLayoutParams(layoutParams);
				}
				else
				{
					//Set the title Height
					TitleViewHelper titleViewHelper = new TitleViewHelper(rootView.getContext(), softKeyLayoutParam);
					int headerSize = titleViewHelper.getHeaderSize();
					titleViewHelper.setHeightOnPreDraw(title, headerSize);
				}

				titleAdjusted = true;
			} else {

				DebugLog.logErrorMessage(logTag, "calculateHeightTitle() rootView is null");
			}
		} catch (Exception e) {
			DebugLog.logErrorMessage(logTag, "calculateHeightTitle() " + e.getMessage());
		}
	}

	/**
	 * Method to validate entered input
	 * @return Boolean
	 */
	public boolean validateInput() {

		boolean isValid = true;
		//Function call to get height as string
		String heightAsString = getHeightText();
		float touchedValue = Float.parseFloat(heightAsString);

		//Retrieve current active maximum and minimum height
		float max = heightData.getMax();
		float min = heightData.getMin();

		//Range check applies only when both limits are set
		if (!(max < 0.0F) && !(min < 0.0F) &&
				(heightAsString.isEmpty() || touchedValue > max || touchedValue < min)) {
			isValid = false;
		}

		String maxString = null;
		String minString = null;

		//Check if the current unit is metric or not
		if (inputData.flagZ == 4098) {
			//Build max and min value to display to user.
			if (!isValid) {
				maxString = String.valueOf(max) + getResources().getString(R.string.HEIGHT_NUM_CM);
				minString = String.valueOf(min) + getResources().getString(R.string.HEIGHT_NUM_CM);
			}

		}else if (inputData.flagZ == 4160) {
			//Convert cm to Ft and Inch value to display to user.
			int[] ftInMax = InputHeightData.toFeetInches(heightData.getMax());
			int[] ftInMin = InputHeightData.toFeetInches(heightData.getMin());

			//Check if last field(Inch field) value is 12 or greater.
			EditText editTextInch = (EditText) getView().findViewById(R.id.edittext_height1);
			String strHeight1 = editTextInch.getText().toString();

			// Reaching here after getHeightText means an empty inch field already holds "0". An
			// inch value of 12 or more is rejected even when the total lies inside the limits, and
			// the limits are then shown in feet and inches.
			if (!isValid || Integer.parseInt(strHeight1) >= 12) {

				isValid = false;
				//Getting correct value for min and max range to display as message.
				maxString = String.valueOf(ftInMax[0]) + getResources().getString(R.string.HEIGHT_NUM_FT) + " " + String.valueOf(ftInMax[1]) + getResources().getString(R.string.HEIGHT_NUM_INCH);
				minString = String.valueOf(ftInMin[0]) + getResources().getString(R.string.HEIGHT_NUM_FT) + " " + String.valueOf(ftInMin[1]) + getResources().getString(R.string.HEIGHT_NUM_INCH);
			}
		}

		//If value is not valid
		if(!isValid) {
			showMessageDialog(minString, maxString);
		}

		return isValid;
	}

	/**
	 * Method used to reset the title Height
	 * @param rootView root view
	 * @param keyboardHeight - keyboard Height
	 */
	public void resetHeightTitle2(View rootView, int keyboardHeight) {

		try {
			if (rootView != null) {
				titleAdjusted = false;
				TextView title = (TextView) rootView.findViewById(R.id.input_layout_title);
				ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
				int maxHeight = TitleViewHelper.easyInputViewOffsetPortrait;

				//Determine the height for the header to be displayed below the title TextView
				int headerHeight = (rootView.getContext().getResources().getDimensionPixelSize(R.dimen.remark_layout_height_with_padding));
				headerHeight += (rootView.getContext().getResources().getDimensionPixelSize(R.dimen.remark_text));
				headerHeight += (rootView.getContext().getResources().getDimensionPixelSize(R.dimen.common_gap));

				int topHeight = rootView.findViewById(R.id.toolbar).getHeight();
				int buttonHeight = rootView.findViewById(R.id.button_panel_num).getHeight();
				// Example: a 1000 px default height minus a 100 px toolbar, a 150 px button panel,
				// a 400 px keyboard and a 200 px header leaves a 150 px gap for the title.
				int maxGapSize = maxHeight - topHeight - buttonHeight - keyboardHeight - headerHeight;

				// A title taller than the gap shrinks to the gap if its text still fits, otherwise
				// it wraps its content.
				if (layoutParams.height > maxGapSize) {
					float textHeight = TitleViewHelper.measureTextHeight(title.getText(), title);

					if (maxGapSize > textHeight) {
						layoutParams.height = maxGapSize;
						title.setLayoutParams(layoutParams);
					} else {
						layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						title.setLayoutParams(layoutParams);
					}
				}
			} else {
				DebugLog.logErrorMessage(logTag, "resetHeightTitle() rootView is null");
			}
		} catch (Exception e) {
			DebugLog.logErrorMessage(logTag, "resetHeightTitle() " + e.getMessage());
		}
	}

	/**
	 * Implementation of TextWatcher listener to allow only single decimal point to get entered
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			DebugLog.logUser(getLogTag(), "onTextChanged() Start - EditText input changed");
			DebugLog.logUser(getLogTag(), "onTextChanged() input text : " + s);

			EditText editText1 = (EditText) getView().findViewById(R.id.edittext_height);

			//If first entered value is '.' then set value to ''
			if (s.toString().equals(".")) {
				editText1.setText("");
			}

			//Check if the flow is from settings
			if (((BaseActivity)getActivity()).getFlowId() == 17) {
				settingChanged = true;
				return;
			}


			Spinner spinner = (Spinner) getView().findViewById(R.id.input_unit_spinner_height);
			Button nextButton = (Button) getView().findViewById(R.id.input_button_next);
			//get unit selected
			int index = spinner.getSelectedItemPosition();

			if(index == 0){

				//validating metric format.
				if (editText1.getText().length() != 0 && (Float.parseFloat(editText1.getText().toString()) != 0.0F &&
						!(editText1.getText().subSequence(0, 1).toString().equals(".")))) {
					//Save the input height to member data object after validating
					heightData.setText(editText1.getText().toString());
					inputData.heightValue = heightData.getValue();
					inputData.flagZ = heightData.getUnit();

					//Enabling next button after validating all fields.
					nextButton.setEnabled(true);

				} else {
					//Disabling next button.
					nextButton.setEnabled(false);
				}
			}else {
				//Validating imperial format

				//get value of the next field as Fraction
				EditText editText2 = (EditText) getView().findViewById(R.id.edittext_height1);
				// In feet and inches either field being nonzero is enough, so 0 ft 10 in enables
				// Next.
				if ((editText1.getText().length() != 0 &&(Float.parseFloat(editText1.getText().toString()) != 0.0F &&
						!(editText1.getText().subSequence(0, 1).toString().equals(".")))) ||
						(editText2.getText().length() != 0 &&(Float.parseFloat(editText2.getText().toString()) != 0.0F &&
								!(editText2.getText().subSequence(0, 1).toString().equals("."))))) {

					//Add both integer and decimal values to save.
					String heightString = editText1.getText().toString() + "."+ (editText2.getText().length() == 1 ? "0" : "") + editText2.getText().toString();
					heightData.setText(heightString);
					inputData.heightValue = heightData.getValue();
					inputData.flagZ = heightData.getUnit();

					//Enabling next button after validating all fields.
					nextButton.setEnabled(true);
				} else {
					//Disabling next button.
					nextButton.setEnabled(false);
				}
			}
			DebugLog.logUser(getLogTag(),"onTextChanged() End - EditText input changed");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Listener on unit spinner, used to update data along with values on edit text
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView< ? > adapterView, View view, int position, long id) {
			DebugLog.logUser(getLogTag(), "onItemSelected() Start - height spinner item selected");
			DebugLog.logUser(getLogTag(), "onItemSelected() selected item position : " + position);

			//If condition used to make sure that, the event of setting the indeterminant value to spinner, is not processed.

			//If previous position is zero[index 0 => Metric] and logic is trigged automatically then need to ignore execution,
			// logic executed manually, needs to execute the logic with saved data.
			if(inputData.flagZ == 4098 && position == 0){
				return;
			}

			//If previous position is one[index 1 => Imperial] and logic is trigged automatically then need to ignore execution,
			// logic executed manually, needs to execute the logic with saved data.
			if(inputData.flagZ == 4160 && position == 1){
				return;
			}

			//Adds '0' if single digit value exist.
			if(inputData.flagZ == 4160) {
				EditText editTextInch = (EditText) getView().findViewById(R.id.edittext_height1);
				String value = editTextInch.getText().toString();

				//prefix '0' to single digit value of inch
				if(value.length() == 1){
					// storeInputHeight joins feet and inches as "ft.in" without padding, so a
					// single inch digit is padded first: 5 ft 2 in becomes "5.02" rather than
					// "5.2", which would read as a different inch value.
					value = "0" + value;
				}
				editTextInch.setText(value);
			}

			settingChanged = true;

			//Initialization of variables required to update UI based on the unit selected
			TextView unitLabel = (TextView) getView().findViewById(R.id.right_unit_label_height);
			FrameLayout textLayout = (FrameLayout) getView().findViewById(R.id.second_input);

			//Store the input values for the unit of the height data.
			storeInputHeight(heightData.unit);

			int paddingInPixels = (int) getResources().getDimension(R.dimen.layout_padding);

			//Setting input values and top message appropriately on specific condition.
			switch (position)
			{
				//Flag set to Centimeter
				case 0:
					inputData.flagZ = 4098;
					textLayout.setVisibility(View.GONE);
					unitLabel.setVisibility(View.GONE);
					break;

				//Flag set to feet and inches
				case 1:
					inputData.flagZ = 4160;
					textLayout.setVisibility(View.VISIBLE);
					unitLabel.setVisibility(View.VISIBLE);
					paddingInPixels = (int) getResources().getDimension(R.dimen.layout_padding_withRightText);
					break;
			}
			EditText temprory = (EditText) getView().findViewById(R.id.edittext_height);
			temprory.setPadding(temprory.getPaddingLeft(), temprory.getPaddingTop(),
					paddingInPixels, temprory.getPaddingBottom());

			//Convert height data to the selected unit
			heightData.setUnit(inputData.flagZ);
			inputData.heightValue = heightData.getValue();
			inputData.flagZ = heightData.getUnit();

			//Setting input text field and top message appropriately on specific condition.
			updateInputFields(inputData.flagZ);

			DebugLog.logUser(getLogTag(), "onItemSelected() End - height spinner item selected");
		}

		@Override
		public void onNothingSelected(AdapterView< ? > parent) {
		}
	};

	/**
	 * Listener called on click of next button
	 */
	private View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			DebugLog.logUser(getLogTag(), "onClick() Start - Next Button Clicked");

			//disable button for pre-determined time
			Utility.disableViewTemporarily(v);

			try{
				// validateInput shows its own message dialog, and the range check runs only when
				// it passes.
				if(validateInput() && checkInputRange2(inputData.equipmentId, false)) {
					titleAdjusted = false;

					((InputMainActivity) getActivity()).onNextClicked2(inputData, false);
				}
			} catch (ClassCastException e) {
				//if there is no listener's activity
				DebugLog.logWarning(getLogTag(), "no listener activity");
			}

			DebugLog.logUser(getLogTag(), "onClick() End - Next Button Clicked");
		}
	};

	/**
	 * EditText Focus change listener to identify the focus state.
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			// Focus changes are passed on only while input is not locked; in the settings flow it
			// is locked while the keyboard is shown.
			if (!isInputLocked()) {
				focusListener.onFocusChange(v, hasFocus);
			}
		}
	};

	/**
	 * Used for soft key shown listener callback
	 */
	protected DetectableSoftKeyLayout.OnSoftKeyShownListener softKeyShownListener = new DetectableSoftKeyLayout.OnSoftKeyShownListener() {

		@Override
		public void onSoftKeyShown(boolean showing, int keyboardHeight) {

			//true:when soft keyboard shown
			if (showing) {
				resetHeightTitle2(getView(), keyboardHeight);

				//Next Button gone
				getView().findViewById(R.id.input_button_next).setVisibility(View.GONE);

			} else { //false:when soft keyboard dismissed

				calculateHeightTitle2(getView(), softKeyLayout);

				//Check if flow is from settings
				if (((BaseActivity)getActivity()).getFlowId() == 17) {
					// In the settings flow Next stays hidden and only the input lock below is
					// updated.
					return;
				}
				//Next Button shown
				getView().findViewById(R.id.input_button_next).setVisibility(View.VISIBLE);

				// decide enable of next button
				EditText editText1 = (EditText) getActivity().findViewById(R.id.edittext_height);

				// After the keyboard closes, Next is enabled again when the first field holds a
				// valid value; it is not disabled here.
				if ((editText1.getText().length() != 0 &&
						((Float.parseFloat(editText1.getText().toString()) != 0.0F) &&
								(!(editText1.getText().subSequence(0, 1).toString().equals(".")))))) {
					Button nextButton = (Button) getView().findViewById(R.id.input_button_next);
					nextButton.setEnabled(true);

				}
			}

			try{
				// Check if launched from settings
				if (((BaseActivity)getActivity()).getFlowId() == 17) {

					// manage input locking/unlocking while dismissing/opening soft keyboard
					setInputLocked(showing);
				}
			} catch (ClassCastException e) {
				//if there is no listener's activity
				DebugLog.logErrorMessage(getLogTag(), "no listener activity");
			}
		}
	};
}
