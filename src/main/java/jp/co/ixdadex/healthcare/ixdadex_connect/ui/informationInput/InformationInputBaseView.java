/*
 * Base fragment for the information input screens. It binds each screen to the InputStruct held by
 * InputMainActivity and supplies shared dialogs, range checks and a delayed keyboard helper.
 * onViewCreated sets the action bar title when the flow id is 20 or 1, routes title taps to
 * customButtonClickEvent2 when it is 17, and fetches inputData last. Subclasses must therefore
 * call super.onViewCreated before using inputData. The hooks for custom buttons, returning, saving
 * and the min, max and input values are empty or return 0 here. checkInputRange2 and
 * isAllEquipmentInRange combine the value hooks to test the entered value against each registered
 * equipment's limits.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import com.evdabex.alivecorkitlite.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Base class for information input screen
 */
public class InformationInputBaseView extends BaseFragment {

    /**
     * Debug LogCat display tag
     */
    private static final String logTag59 = DebugLog.describeClass(InformationInputBaseView.class);


    /**
     * Created on the first showKeyboardDelayed call and reused, so later posts go to the same
     * handler and the looper of the thread that created it.
     */
    protected Handler handler = null;
    /**
     * Built once on the first showKeyboardDelayed call, capturing that call's context and
     * EditText; later calls reuse the same task with those values.
     */
    protected Runnable showKeyboardTask = null;
    /**
     * The parameter of the same name in showKeyboardDelayed shadows this field, so the caller's
     * delay is the one used there.
     */
    protected int delayMillis=300;
    /**
     * Read and written here only through isInputLocked and setInputLocked.
     */
    protected boolean inputLocked = false;
    /**
     * Saved in onSaveInstanceState; subclasses read it back under the same key.
     */
    protected boolean settingChanged = false;

    protected ViewController viewController = new ViewController();

    /**
     * Input data object
     */
    protected InputStruct inputData;

    public InformationInputBaseView () {
        // Enables the options menu, so onOptionsItemSelected receives taps on action bar items.
        setHasOptionsMenu(true);
    }

    static String getLogTag() {
        return logTag59;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a BaseActivity, or this cast throws.
        BaseActivity activity = (BaseActivity) getActivity();
        int flowId = activity.getFlowId();

       // Flow ids 20 and 1 get a fixed title; other flows keep the title the activity already has.
       if (getActionBarOrNull() != null && (flowId == 20
               || flowId == 1)) {
           getActionBarOrNull().setTitle(2131952369);
       }

        // Tapping the action bar title triggers the custom button event
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).getFlowId() == 17) {
            // The listener is wired only if the action bar, its custom view and a title view all
            // exist; if any is missing the wiring is skipped silently.
            ActionBar actionBar = getActionBarOrNull();

            if (actionBar != null) {
                View actionBarView = actionBar.getCustomView();
                if (actionBarView != null) {
                    TextView mTitle = actionBarView.findViewById(R.id.title);

                    if (mTitle != null) {
                        mTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                /* Disables the view temporarily avoiding the crash */
                                Utility.disableViewTemporarily(v);

                                // Dispatches to the subclass override; the base version does
                                // nothing.
                                customButtonClickEvent2();
                            }
                        });
                    }
                }
            }
        }

        // Fetched last, so earlier steps here must not rely on inputData. A host that is not an
        // InputMainActivity leaves inputData unset, which is null on first creation.
        try {
            InputMainActivity mainActivity = (InputMainActivity) getActivity();
            inputData = mainActivity.getInputStruct();
        } catch (ClassCastException e) {
            DebugLog.logVerboseLogcat(logTag59, "onViewCreated() exception");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(logTag59, "onOptionsItemSelected() Start");
        // The home item is only logged; returning the superclass result leaves the handling to it.
        switch (item.getItemId()) {
        // ActionBar Tap if the back button is automatically handled by the event
            case android.R.id.home:
                DebugLog.logUser(logTag59, "onOptionsItemSelected() Home(Back) Button Clicked");
                break;
        }
        DebugLog.logUser(logTag59, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Subclasses read this back with getBoolean("SETTING_CHANGED_KEY", false), so the key
        // string must match in both places.
        outState.putBoolean("SETTING_CHANGED_KEY", settingChanged);
    }

    /**
     * Focus change listener
     */
    protected View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Hides the keyboard when a field using this listener loses focus; gaining focus does
            // nothing.
            if (hasFocus == false) {
                InputMethodManager inputMM = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMM.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    /**
     * Overridden for each screen
     */
    protected void customButtonClickEvent2() {}

    /**
     * Return to previous screen
     */
    protected void returnPreviousScreen() {}

    /**
     * Stores the entered value in the settings; the height, weight and stride screens write it
     */
    protected void saveSetting() {}

    /**
     * Obtain the minimum value of each input value
     * @param userInput the userInput
     */
    protected float getMinValue(UserInputInfo userInput) {
        // With 0 here, checkInputRange2 treats the range as unlimited unless a subclass overrides
        // this.
        return 0.0f;
    }

    /**
     * Get the maximum value of each input value
     * @param userInput the userInput
     */
    protected float getMaxValue(UserInputInfo userInput) {
        // A 0 here also turns off the range check.
        return 0.0f;
    }

    /**
     * Get input value
     * @return the inputValue
     */
    protected float getInputValue() {
        // The value that checkInputRange2 compares with the two limits.
        return 0.0f;
    }

    /**
     * Is input locked
     */
    public boolean isInputLocked() {
        return inputLocked;
    }

    /**
     * Whether the regional config or its user input restriction info is missing
     */
    protected boolean isRegionalConfigMissing(){
        // Starts as missing; only a non-null config with non-null restrict info clears it.
        boolean isMissing = true;
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        if (regionalConfig != null) {
            if (regionalConfig.getUserInputRestrictInfo() != null) {
                isMissing = false;
            }
        }
        return isMissing;
    }

    /**
     * Set input lock
     * @param inputLocked the lock
     */
    public void setInputLocked(boolean inputLocked) {
        this.inputLocked = inputLocked;
    }

    /**
     * Discard data dialog
     */
    protected void showDiscardDialog() {
        // Display dialog when confirming cancel
        DialogHelper.createCloseUserInformationDialog(getActivity(), new android.content.DialogInterface.OnClickListener() {

            // Tap your OK button to discard your data and terminate the screen.
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(getLogTag(), "onClick() Start - OK Button Clicked");
                // The subclass hook runs before the activity is finished.
                returnPreviousScreen();
                getActivity().finish();
                DebugLog.logUser(getLogTag(), "onClick() End - OK Button Clicked");
            }
        }, new DialogInterface.OnClickListener() {

            // Tap the Cancel button to destroy the dialog.
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(getLogTag(), "onClick() Start - Cancel Button Clicked");
                // Cancel only closes the dialog, and the screen stays.
                DebugLog.logUser(getLogTag(), "onClick() End - Cancel Button Clicked");
            }
        }).show();
    }

    /**
     * Change setting value dialog
     */
    protected void showConfirmDialog() {
        // Change setting value dialog display
        DialogHelper.createUpdateInformationSettingDialog(getActivity(), new DialogInterface.OnClickListener() {

            // Apply changes to setting data when you tap OK.
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(getLogTag(), "onClick() Start - OK Button Clicked");
                // Saves first, then closes only if every registered equipment accepts the value.
                // Otherwise the out-of-range dialog has already been shown and the screen stays
                // open.
                saveSetting();
                if (isAllEquipmentInRange()) {
                    getActivity().finish();
                }
                DebugLog.logUser(getLogTag(), "onClick() End - OK Button Clicked");
            }
        }, new DialogInterface.OnClickListener() {

            // Tap the Cancel button to destroy the dialog.
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(getLogTag(), "onClick() Start - Cancel Button Clicked");
                DebugLog.logUser(getLogTag(), "onClick() End - Cancel Button Clicked");
            }
        }).show();
    }

    protected void showMessageDialog(String messageTitle, String messageBody) {
        DialogHelper.createInputValueOutOfRangeDialog(getActivity(), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logUser(getLogTag(), "onClick() Start - OK Button Clicked");
                DebugLog.logUser(getLogTag(), "onClick() End - OK Button Clicked");
            }
        }, null, messageTitle, messageBody).show();
    }

    protected void showOutOfRangeDialog(final boolean closeActivity) {
        DialogHelper.createUpdateInformationOutOfRangeDialog(this.getActivity(), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // If closeActivity is true, OK finishes the activity. Otherwise the flow advances
                // with true as onNextClicked2's second argument, unlike the false passed by the
                // next buttons.
                if (closeActivity) {
                    getActivity().finish();
                } else {
                    ((InputMainActivity) InformationInputBaseView.this.getActivity())
                            .onNextClicked2(inputData, true);
                }
            }
        }, new android.content.DialogInterface.OnClickListener() {
            // Cancel does nothing beyond closing the dialog.
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    protected boolean checkInputRange2(int equipment_id, boolean closeActivity) {
        // An equipment id of -1, or an id with no equipment info, counts as in range.
        if (equipment_id == -1) return true;
        EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(equipment_id);
        if (equipmentInfo == null) return true;

        UserInputInfo userInputInfo = equipmentInfo.getUserInput();

        float maxInputValue = getMaxValue(userInputInfo);
        float minInputValue = getMinValue(userInputInfo);
        float value = getInputValue();
        String device_name = equipmentInfo.getDeviceCode();
        DebugLog.logDebugLogcat(logTag59, "checkInputRange()" +
                " name=" + device_name + " value=" + value + " max=" + maxInputValue + " min=" + minInputValue);

        // A 0 at either limit turns the check off. Example: with min 100 and max 220, a value of
        // 250 shows the dialog and returns false, while with min 0 any value returns true.
        if ((minInputValue == 0.0f) || (maxInputValue == 0.0f)) {
            DebugLog.logDebugLogcat(logTag59, "checkInputRange() no limit");
            return true;
        } else {
            // The limits are inclusive: a value equal to min or max passes.
            if((value < minInputValue) || (value > maxInputValue)) {
                DebugLog.logDebugLogcat(logTag59, "checkInputRange() out of range");
                showOutOfRangeDialog(closeActivity);
                return false;
            }
        }
        return true;
    }

    protected boolean isAllEquipmentInRange() {
        // A null or empty list returns true.
        ArrayList<EquipmentSettingData> list = Utility.getRegisteredEquipmentSettings(IxdadexConnectApplication.getContext());
        if ((list != null) && (list.size() > 0)) {
            for (EquipmentSettingData settingData : list) {
                // Stops at the first failing device, so each call shows at most one out-of-range
                // dialog, and its OK closes the activity because closeActivity is true.
                if (checkInputRange2(settingData.getDeviceType(), true) == false) return false;
            }
        }
        return true;
    }

    /**Show keyboard after a delay and hide the done button*/
    protected void showKeyboardDelayed(final Context context, final EditText editText, int delayMillis) {
        if (showKeyboardTask == null) {
            showKeyboardTask = new Runnable() {
                @Override
                public void run() {
                    // Checked when the task runs, because the fragment's view may be gone after
                    // the delay.
                    if (context != null && getView() != null) {
                        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        // Nothing in this class makes the done button visible again.
                        getView().findViewById(R.id.done_material_button).setVisibility(View.GONE);
                    }
                }
            };
        }

        if (handler == null) {
            handler = new Handler();
        }

        // Each call posts another run of the same task without removing earlier pending posts, so
        // rapid calls can run it more than once.
        handler.postDelayed(showKeyboardTask, delayMillis);
    }

    protected void showErrorDialog () {
        String message = getString(2131954807);
        DialogHelper.createSystemErrorDialog(getActivity(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tap the OK button to terminate the screen.
                DebugLog.logUser(getLogTag(), "onClick() Start - OK Button Clicked");
                // OK on the system error dialog always finishes the activity.
                getActivity().finish();
                DebugLog.logUser(getLogTag(), "onClick() End - OK Button Clicked");
            }
        }, null, message).show();
    }
}
