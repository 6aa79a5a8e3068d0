/*
 * Runs a step-by-step input flow for one device, driven by the launching intent. initFromIntent
 * builds flowSteps, a map of item codes keyed 1..n, and flowStep always names the next key to
 * show. getNextFragment shows a view and advances flowStep, while the Back and Up handlers
 * decrement it and pop one back stack entry. Input views report through onNextClicked2; once no
 * step remains, the activity returns a result code, opens the next screen through the view
 * controller, or for equipment value 6 registers or updates the device settings and continues on a
 * worker thread. flowStep, the InputStruct and the sonic flag survive recreation through the saved
 * instance state.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.Equipment.EquipmentCommonStrategy;
import jp.co.ixdadex.healthcare.ixdadex_connect.Equipment.EquipmentHJA405TStrategy;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.VitalDataItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.PrefectureData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingDatabaseManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.UserState;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContinuousRegistSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputBirthView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InformationInputChoiceGenderView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStruct;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.MicrophonePermissionView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.FragmentUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * This activity provides registration for information required to perform calculation for the measurement data.<br>
 */
public class InputMainActivity extends OptionMenuActivity
{
    /**
     * Tag passed to every DebugLog call in this class and to AnalyticsUtil.sendUnexpectedError, so
     * logs and error events from this screen share one label.
     */
    private static final String logTag = DebugLog.describeClass(InputMainActivity.class);

    public static int sharedState = 0;
    /** Height of the input screens' header, measured once and then given to each title. */
    public static int titleHeight = 0;
    /** True while the microphone permission step is shown. */
    private boolean microphonePermissionShown = false;
    
    /** Key of result data                    */
    private InputStruct inputStruct = new InputStruct();
    /**
     * Read from the intent or the restored state, kept across recreation by onSaveInstanceState,
     * and forwarded unchanged to the next screen by startNextFlowView.
     */
    private boolean sonicDeviceRegist = false;
    /** According to this flow counter the InformationInputViews is showing */
    private int flowStep = 1;
    /** UserInputInfo to identify already inputted data                            */
    private UserInputInfo userInputInfo = null;
    /** Input item                                */
    private SparseIntArray flowSteps = new SparseIntArray();

    /**
     * Read through isInputCompleted by the back handler; while it is false, Back steps the flow
     * back instead of finishing directly.
     */
    private boolean inputCompleted = false;

    /** Device ID.                                */
    int deviceId = -1;
    /**
     * Serial id from the intent; copied into inputStruct.weightText and used as the database key
     * for the athlete-mode and body-temperature lookups, both of which log and skip on a null or
     * empty value.
     */
    String equipmentSerialId = "";
    /**
     * -1 unless the intent supplies it; when positive, the athlete-mode lookup is narrowed to this
     * user's stored settings, and its value is copied into inputStruct.heightCode.
     */
    int equipmentUserId = -1;
    /**
     * Local name from pairing; a non-empty value selects display pattern 3 in startNextFlowView.
     * It is cleared after the next screen opens, except in easy pairing.
     */
    String localName = null;
    /**
     * Copied from the intent and passed on unchanged as reRegisterType to the next screen.
     */
    int reRegisterType = -1;
    /**
     * Set by onCreate when no input view is needed at start, and forwarded as no_input_struct so
     * the next screen knows nothing was asked.
     */
    public boolean noInputStruct;
    /**
     * Copied from the intent and forwarded unchanged as re_register_from_dashboard.
     */
    boolean reRegisterFromDashboard = false;
    /**
     * Decides whether onCreateOptionsMenu shows Skip while the birthday view is attached; starts
     * as the equipment's input-required flag and can be changed by setBirthSkipEnabled.
     */
    private boolean isBackActiveOnBirthdayView = false;
    /**
     * Decides whether Skip is shown for the gender view; starts false and changes only through
     * setGenderSkipEnabled.
     */
    private boolean isBackActiveOnGenderView = false;
    
    /**
     * Sticky flag: once any onNextClicked2 call reports out of range it stays true for the rest of
     * the flow and is sent on as is_out_of_range.
     */
    private boolean outOfRange=false;
    /**
     * From the intent; when true and neither the OCR nor the ECG select-type case applies,
     * onNextClicked2 ends the flow through finishWithViewController.
     */
    private boolean ecgDuplicationRegistration=false;
    /**
     * -1 means not supplied; set only when the intent's flow id is 111, and then used by
     * startNextFlowView to override stride value and goal.
     */
    private float currentWeight = -1;
    /**
     * Target weight from the same intent; -1 makes startNextFlowView fall back to the current
     * weight for the goal.
     */
    private float targetWeight = -1;
    /**
     * Gates both the Back callback and the Up button, and is pushed to the action bar by
     * updateActionBarTitle. In easy pairing it is off while the first step is showing.
     */
    private boolean navigationEnabled;

    /**
     * The four user states are read from the intent in initFromIntent and passed through unchanged
     * to the next screen.
     */
    public UserState userState1;
    public UserState userState2;
    public UserState userState3;
    public UserState userState4;
    /**
     * From the intent; turns off navigation on the first step, keeps localName after opening the
     * next screen, and makes non-2001 error dialogs close the activity too.
     */
    public boolean easyPairingFlag;
    /**
     * Filled once in the fresh-start path of onCreate and attached to the registration tracking in
     * startBackgroundSetup; the restore path returns before loading it.
     */
    private ArrayList settingsList = null;

    /**
     * Shared listener for system error dialogs; it reads mSystemErrorCode when the button is
     * clicked, so the code stored most recently decides whether the activity closes.
     */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            DebugLog.logUser(logTag, "onClick() Error dialog : " + mSystemErrorCode);
            dialog.dismiss();
            // 2001 is the code reportSystemError receives when initFromIntent fails in onCreate;
            // with no usable setup there is nothing to show, so the activity always finishes.
            if (mSystemErrorCode == 2001)
            {
                finish();
            }
            else {
                // Any other code keeps the activity open, except in easy pairing, where the dialog
                // ends the activity as well.
                if(easyPairingFlag) {
                    finish();
                }
            }
        }
    };
    /**
     * Read only on the fresh-start path of onCreate and forwarded by startNextFlowView; after a
     * restore from saved state it keeps its default false.
     */
    private boolean fromScanPairing;

    /** onCreate Process.
     *  @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Back handling mirrors the Up button: it steps flowStep back, recomputes navigation and
        // the microphone flag, then either pops one fragment or finishes when the first view was
        // showing or only one back stack entry remains.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start" );
                // Back is ignored entirely while navigation is off, so in easy pairing the first
                // view cannot be left with Back.
                if (navigationEnabled == false) {
                    return;
                }
                // With input marked completed, the step-back path is skipped and the activity
                // simply finishes below.
                if (isInputCompleted() != true) {
                    // Example: with steps 1..3 and the second view showing, flowStep is 3 and Back
                    // makes it 2; in easy pairing flowStep - 1 == 1 then marks the first view, so
                    // navigation switches off again.
                    flowStep--;
                    if (easyPairingFlag && flowStep - 1 == 1) {
                        navigationEnabled = false;
                    } else {
                        navigationEnabled = true;
                    }
                    updateActionBarTitle();
                    int itemKey = 0;
                    // flowSteps is keyed from 1, so reading at flowStep only when it is below the
                    // step count keeps the key in range; otherwise itemKey stays 0, which is no
                    // step code.
                    if (flowStep < flowSteps.size()) {
                        itemKey = flowSteps.get(flowStep);
                    }
                    // Item 10 is the code getNextFragment uses for the appended microphone
                    // permission step.
                    setMicrophonePermissionShown(itemKey == 10 ? true : false);
                    // flowStep at 1 or below means the first view was the one showing, so the
                    // activity closes rather than popping to an empty container.
                    if (flowStep <= 1) {
                        finish();
                        DebugLog.logUser(logTag, "onBackPressed() End");
                        return;
                    }
                    // Pops only when more than one entry exists, so the first fragment is never
                    // removed this way; with one entry the code falls through and finishes.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                        DebugLog.logUser(logTag, "handleOnBackPressed() popBackStack");
                        getSupportFragmentManager().popBackStack();
                        return;
                    }
                }
                // Reached when input is completed or the back stack holds a single entry.
                DebugLog.logUser(logTag, "onBackPressed() End");
                finish();
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };
        // Registered with this activity as lifecycle owner, so the callback is removed together
        // with the activity.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        // Resizes the window when the soft keyboard opens so input fields in the container stay
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        // Set main layout. There is a container area for the Fragment to be switched.
        setContentView(2131558755);

        // The container is the area replaceFragment swaps input views into; insets are applied to
        // it with the action bar taken into account.
        View containerContainer = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(containerContainer, this, true);

        Intent intent = getIntent();
        // Weights are read only when the flow id extra is 111; otherwise both stay -1 and
        // startNextFlowView leaves stride value and goal to the settings.
        if ((intent != null) && (intent.getIntExtra("weight_target_reregistration_equipment_flow_id", -1) == 111)) {
            currentWeight = intent.getFloatExtra("weight_target_reregistration_equipment_current_weight", -1);
            targetWeight = intent.getFloatExtra("weight_target_reregistration_equipment_target_weight", -1);
        }

        // Restore the saved input state.
        if (savedInstanceState != null) {
            // Defaults to 1, the first step, when the key is missing.
            this.flowStep = savedInstanceState.getInt("INPUT_ITEM_POSITION_KEY", 1);
            // Restored values are read from savedInstanceState, where onSaveInstanceState stored
            // them. When an InputStruct is found, the init runs again and
            // onCreate returns without adding a fragment. The back stack stays as the fragment
            // manager restored it, and flowStep keeps the restored position.
            this.inputStruct = (InputStruct)savedInstanceState.getSerializable("input_user_information");
            this.sonicDeviceRegist = savedInstanceState.getBoolean("sonic_device_regist", false);

            // A null InputStruct in the saved state falls through to the fresh-start path below,
            // which builds a default struct and shows the first view again.
            if (this.inputStruct != null) {
                // initFromIntent rewrites equipmentId, weightText and heightCode in the restored
                // struct from the intent and rebuilds flowSteps from the equipment configuration.
                if (this.initFromIntent() == false) {
                    reportSystemError(2001);
                    return;
                }
                return;
            }
        }

        // Remember whether started from the scan pairing device select screen.
        this.fromScanPairing = intent.getBooleanExtra("fromScanPairingDeviceSelectActivity", false);

        //Creates the instance for the input value.
        this.inputStruct = DataUtil.createDefaultInputStruct();
        // A missing device id, restriction info, equipment info or user input info makes init
        // fail; the dialog then closes the activity because its code is 2001.
        if (this.initFromIntent() == false) {
            reportSystemError(2001);
            return;
        }

        // Get all equipment setting data
        settingsList = Utility.getAllEquipmentSettingDataList2(this);

        //get the desired input fragment
        Fragment toFragment = getNextFragment();
        DebugLog.logDebugLogcat("EasyPairing_TEST", "InputMain toFragment = " + toFragment);
        // With at least one step the first view is shown and onCreate stops; the end cases below
        // run only when getNextFragment found nothing to ask, and then flowSteps has no step.
        if (toFragment != null) {
            //at least one Fragment need to be added
            replaceFragment(toFragment);
            return;
        } else {
            // Forwarded as no_input_struct by startNextFlowView.
            noInputStruct = true;
        }

        // Equipment value 6 goes through the sonic registration methods: an existing settings
        // entry found by model name is updated, otherwise the device is registered. Both then
        // start the background setup, which opens the next screen.
        if (DataUtil.getEquipmentValue(inputStruct.equipmentId) == 6)
        {
            int result;

            // A null model name leaves data null, so the register path is chosen.
            String modelName = Utility.getEquipmentModelName(inputStruct.equipmentId);
            EquipmentSettingData data = null;
            if (modelName != null) 
            {
                data = Utility.findSettingDataByName(modelName);
            }
            if (data != null)
            {
                //if already registered then do the update process
                result = updateSonicDevice2(data);
            }
            else
            {
                //if not yet registered then do the regist process
                result = registerSonicDevice();
            }
            
            // Non-zero results come from the settings write or the removal of an old device, and
            // are mapped to a system error code by showSystemError.
            if (result != 0) {
                showSystemError(result);
                return;
            }
        }
        else if (Utility.isOcrCategory(inputStruct.equipmentId)) {
            // Devices in the OCR category skip any further screen and hand result 4 back to the
            // caller.
            finishWithSkipResult();
        } else if ((EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(inputStruct.equipmentId) == 2)
                || (EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(inputStruct.equipmentId) == 3)) {
            // ECG select type 2 returns result 6 and type 3 returns result 5 to the caller.
            finishWithResult(EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(inputStruct.equipmentId));
        } else {
            // Every other device goes on to the next screen of the registration flow.
            startNextFlowView();
        }
    }

    /**
     * Called when initializing the item of the Action bar. <br>
     *
     * @param menu Menu object
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Each attached fragment either shows or hides the Skip button, so the last fragment in
        // the manager's list decides its final state.
        ActionBar actionBar = getSupportActionBar();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments)
        {
            if (fragment instanceof InformationInputBirthView)
            {
                // Skip appears only when the action bar exists and the birthday flag is set;
                // otherwise the button is hidden through inVisibleSkipButton.
                if((null != actionBar) && true == this.isBackActiveOnBirthdayView) {
                    createCustomActionBarTextButton(actionBar, R.string.STRID_SKIP, R.color.stamp_0000, R.drawable.pref_browse_user_bt_bg);
                } else {
                    inVisibleSkipButton();
                }
            }
            else if (fragment instanceof InformationInputChoiceGenderView)
            {
                if((null != actionBar) && true == isBackActiveOnGenderView) {
                    createCustomActionBarTextButton(actionBar, R.string.STRID_SKIP, R.color.stamp_0000, R.drawable.pref_browse_user_bt_bg);
                } else {
                    inVisibleSkipButton();
                }
            }
            else
            {
                inVisibleSkipButton();
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The Skip button advances whichever birthday or gender view is attached by calling that
     * view's own proceed method; any other attached fragment only logs.
     */
    @Override
    protected void customActionBarButtonClickEvent() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Every attached fragment is visited, so with both views attached both would be advanced.
        for (Fragment fragment: fragments) {
            if (fragment instanceof InformationInputBirthView) {
                DebugLog.logUser(logTag, "customButtonClick() InformationInputBirthView");
                ((InformationInputBirthView) fragment).proceedToInputMain();
            } else if (fragment instanceof InformationInputChoiceGenderView) {
                DebugLog.logUser(logTag, "customButtonClick() InformationInputChoiceGenderView");
                ((InformationInputChoiceGenderView) fragment).proceedToNextScreen();
            } else {
                DebugLog.logErrorMessage(logTag, "customActionBarButtonClickEvent() Skip Process Fail");
            }
        }
        super.customActionBarButtonClickEvent();
    }

    /**
     * A method for processing the termination of Activity when selected a menu item.<br>
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        DebugLog.logVerboseLogcat(logTag, "onOptionsItemSelected() Start : " + flowStep);
        DebugLog.logUser(logTag, "onOptionsItemSelected() Start" );
        int key = item.getItemId();
        // Up button: with no steps the activity just closes; otherwise it follows the Back logic
        // but pops first and then decrements flowStep.
        if (key == android.R.id.home) {
            if (this.flowSteps.size() == 0) {
                finish();
                DebugLog.logWarning(logTag, "onOptionsItemSelected() no InputInfo finish return");
                return true;
            } else {
                // Up is swallowed while navigation is off, matching the Back handler.
                if (navigationEnabled == false) {
                    return true;
                }
                // More than one entry is needed to pop; with a single fragment Up closes the
                // activity.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStack();
                    flowStep--;
                    // Example in easy pairing: popping from the second view gives flowStep 2, and
                    // flowStep - 1 == 1 marks the first view, so Up is disabled again. Without
                    // easy pairing it stays enabled.
                    if (easyPairingFlag) {
                        if ((flowStep - 1) == 1) {
                            navigationEnabled = false;
                        } else {
                            navigationEnabled = true;
                        }
                    } else {
                        navigationEnabled = true;
                    }
                    // Pushes the new navigationEnabled to the home and up buttons.
                    updateActionBarTitle();
                    int itemKey = 0;
                    if (flowStep < flowSteps.size()) {
                        itemKey = flowSteps.get(flowStep);
                    }
                    setMicrophonePermissionShown(itemKey == 10 ? true : false);

                    DebugLog.logUser(logTag, "onOptionsItemSelected() End");
                    return true;
                } else {
                    finish();
                    DebugLog.logUser(logTag, "onOptionsItemSelected() End");
                    return true;
                }
            }
        }
        // Items other than home are left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     *  Fragment switch process execution method, and switch fragment.
     *   @param fragment replacement Fragment
     */
    private void replaceFragment(Fragment fragment)
    {
        // Every replacement is added to the back stack, so its depth equals the number of views
        // shown; onNextClicked2 and both back handlers rely on that count.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.addToBackStack(null);

        try
        {
            // commit throws IllegalStateException once the state has been saved; the exception is
            // printed and this view change does not happen.
            transaction.commit();
        }
        catch (IllegalStateException ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Used only for hidden-menu flows: when the equipment takes touch input, it loads the stored
     * athlete mode into inputStruct and appends item 12 as the last step.
     */
    private void appendSonicDeviceStep() {
        if (!this.userInputInfo.isInputTouching()) {
            return;
        }

        //Load the information of Athlete measurement mode.
        loadAthleteMeasurementMode(deviceId, equipmentSerialId);

        // size() + 1 keeps the keys contiguous from 1, so getNextFragment reaches the new step
        // right after the existing ones.
        this.flowSteps.put(flowSteps.size() + 1, 12);
    }

    /**
     * Writes the default settings bundle for deviceId, sends an add analytics event, then
     * refreshes the existing panel or adds a new one. Returns the registration result, which is 0
     * on success.
     */
    private int addSonicDevice2() {

        Context context = getApplicationContext();

        //Acquires the device name.
        String nickName = Utility.getEquipmentName(deviceId);
        //Read the all setting data.
        Bundle bundleMain = createSettingBundle();

        DebugLog.logDebugLogcat(logTag, "addSonicDevice() equipmentId = " + deviceId);
        DebugLog.logDebugLogcat(logTag, "addSonicDevice() bundleMain = " + bundleMain.toString());
        // A non-zero result stops here, before any analytics event or panel change.
        int result = VitalDataManager.getInstance(context).registerEquipmentSettings(deviceId, nickName, bundleMain);
        if (result != 0) {
            return result;
        }

        // Sent only after a successful settings write.
        FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendStmDeviceRegistrationEvent(deviceId, "add");
        
        // When a panel is already registered its info is refreshed with the current name;
        // otherwise a new panel is added under nickName.
        if(Utility.isSonicPanelRegistered()) {
           MainController mainCtrl = MainController.getInstance(context);
           mainCtrl.updateSonicPanelInfo(context, deviceId, Utility.getEquipmentName(deviceId));
        } 
        else {
            MainController mainCtrl = MainController.getInstance(context);
            mainCtrl.addSonicPanel(context, deviceId, nickName, 1);
        }

        return result;
    }

    /**
     * Runs post-registration work off the UI thread: dispatches a success ResultInfo with code 0,
     * applies the user input, sends tracking, settles tracking consent and opens the next screen.
     * showSystemError and startNextFlowView are therefore called from this worker thread.
     */
    private void startBackgroundSetup() {
        Thread runner = new Thread(new Runnable() {
            @Override
            public void run() {
                // The dispatch uses result code 0 and the current device name for deviceId.
                MainController.getInstance(getApplicationContext()).dispatchEquipmentRegistrationComplete(new ResultInfo(0, null), deviceId, Utility.getEquipmentName(deviceId), 1);

                // When mInputStruct is unset, inputStruct is lent to it for the setUserInput call
                // and cleared afterwards, so the field is left as it was found.
                if (mInputStruct == null) {
                    mInputStruct = inputStruct;
                    setUserInput();
                    mInputStruct = null;
                } else {
                    setUserInput();
                }
                // The disabled-setting state is sent with the device id and the settings list
                // loaded in onCreate.
                boolean onOff = Utility.isSettingDisabled(getApplicationContext());
                Utility.sendEquipmentRegistrationTracking(deviceId, 1, onOff, settingsList);

                // A failed consent update shows an error dialog and the next screen is not opened.
                int result = initTracking();
                if (result != 0) {
                    showSystemError(result);
                    return;
                }
                // Reached only after tracking was set up without error.
                startNextFlowView();
            }
        });
        runner.start();
    }

    /**
     * Builds a nested bundle: bundleMain holds bundleWork under key "0", and bundleWork holds one
     * bundle per setting, keyed by the setting number in hex. Each entry carries data as a string
     * plus unit, exponent and userId. For example setting 11 is stored under "b" and 12 under "c".
     */
    private Bundle createSettingBundle() {

        //Generates a bundle to store the class.
        Bundle bundleMain = new Bundle();
        Bundle bundleWork = new Bundle();

        EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo(deviceId);
        // Setting 0 is the only entry written with userId 1; every other entry uses 0.
        int layoutType = 1;
        String value = null;
        Bundle bundleType = null;

        value = String.valueOf(layoutType);
        bundleType = new Bundle();
        bundleType.putString("data", value);
        bundleType.putInt("unit", 0);
        bundleType.putInt("exponent", 0);
        bundleType.putInt("userId", 1);
        bundleWork.putBundle(Integer.toHexString(0), bundleType);

        // Setting 1 is written with the fixed value 2, independent of the equipment.
        value = String.valueOf(2);
        bundleType = new Bundle();
        bundleType.putString("data", value);
        bundleType.putInt("unit", 0);
        bundleType.putInt("exponent", 0);
        bundleType.putInt("userId", 0);
        bundleWork.putBundle(Integer.toHexString(1), bundleType);

        // Without equipment info the method returns before bundleWork is added, so the result
        // holds no entries, even for settings 0 and 1.
        if (null == equipmentInfo)
        {
            return bundleMain;
        }
        //Layout type.
        value = String.valueOf(equipmentInfo.getLayoutType());
        bundleType = new Bundle();
        bundleType.putString("data", value);
        bundleType.putInt("unit", 0);
        bundleType.putInt("exponent", 0);
        bundleType.putInt("userId", 0);
        bundleWork.putBundle(Integer.toHexString(2), bundleType);

        //Maximum value.
        value = String.valueOf(equipmentInfo.getMaxValue());
        bundleType = new Bundle();
        bundleType.putString("data", value);
        bundleType.putInt("unit", 0);
        bundleType.putInt("exponent", 0);
        bundleType.putInt("userId", 0);
        bundleWork.putBundle(Integer.toHexString(3), bundleType);

        //Model image.
        String imageId = equipmentInfo.getModelImageName();
        value = imageId;
        bundleType = new Bundle();
        bundleType.putString("data", value);
        bundleType.putInt("unit", 0);
        bundleType.putInt("exponent", 0);
        bundleType.putInt("userId", 0);
        bundleWork.putBundle(Integer.toHexString(4), bundleType);

        //Current time.
        long alpha = Calendar.getInstance().getTimeInMillis();
        bundleType = new Bundle();
        bundleType.putString("data", String.valueOf(alpha));
        bundleType.putInt("unit", 0);
        bundleType.putInt("exponent", 0);
        bundleType.putInt("userId", 0);
        bundleWork.putBundle(Integer.toHexString(11), bundleType);
        //Timezone acquisition.
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        String currentTimeZone = timeZone.getID();
        // An empty zone id is reported to analytics but still stored as it is.
        if (TextUtils.isEmpty(currentTimeZone)) {
            DebugLog.logWarning(logTag, "createSettingData() TimeZone is Empty.");
            FirebaseAnalyticsManager.getInstance(this).sendInvalidTimezoneEvent("system", deviceId);
        }
        bundleType = new Bundle();
        bundleType.putString("data", currentTimeZone);
        bundleType.putInt("unit", 0);
        bundleType.putInt("exponent", 0);
        bundleType.putInt("userId", 0);
        bundleWork.putBundle(Integer.toHexString(12), bundleType);

        // The inner bundle is stored under "0" only after all entries are in place.
        bundleMain.putBundle(String.valueOf(0), bundleWork);

        return bundleMain;
    }
    
    /**
     * Removes steps that need no input: item 8 when a cuff type is already known, item 5 when a
     * weight target can be applied from stored settings, and item 9 always. It works on a clone
     * and rebuilds flowSteps only when something was removed, so keys stay 1..n.
     */
    private void pruneFlowSteps() {
        SparseIntArray clonedArray = this.flowSteps.clone();
        // indexOfValue finds the first occurrence only, so each item code is removed at most once.
        int index = clonedArray.indexOfValue(8);
        if (index >= 0 && inputStruct.cuffType >= 0)
        {
            clonedArray.removeAt(index);
        }
        int index5 = clonedArray.indexOfValue(5);
        // hasWeightTargetSetting also writes the target values into inputStruct while it checks,
        // so this test changes the struct.
        if (index5 >= 0 && hasWeightTargetSetting(clonedArray)) {
            clonedArray.removeAt(index5);
        }
        // Item 9 is dropped whenever present in hidden-menu flows.
        int index9 = clonedArray.indexOfValue(9);
        if (index9 >= 0) {
            clonedArray.removeAt(index9);
        }

        // Renumbering example: {1:8, 2:3, 3:4} with item 8 removed becomes {1:3, 2:4}, so flowStep
        // 1 again names the first remaining step.
        if (clonedArray.size() != this.flowSteps.size()) {
            this.flowSteps.clear();
            for (int n = 0; n < clonedArray.size(); n++) {
                int position = clonedArray.keyAt(n);
                if (position >= 0) {
                    this.flowSteps.append(flowSteps.size() + 1, clonedArray.get(position));
                }
            }
        }
    }

    /**
     * Returns the view for the step at flowStep and advances flowStep, so flowStep always names
     * the next step to show. When all steps are used, equipment value 6 without granted microphone
     * permission that was never asked gets one extra step 10; otherwise null signals the end of
     * input.
     */
    private Fragment getNextFragment() {
        //Get the desired input fragment according to [flowStep].
        Fragment toFragment;
        // Keys run from 1 to size, so flowStep <= size means a step is still left.
        if (this.flowSteps.size() > 0 && this.flowStep <= this.flowSteps.size()) {
            int positiion = this.flowSteps.get(this.flowStep);
            this.flowStep++;

            // Example: after showing step 1, flowStep is 2 and flowStep - 1 == 1, so in easy
            // pairing the first view has Back and Up disabled.
            if (easyPairingFlag && ((this.flowStep - 1) == 1)) {
                navigationEnabled = false;
            } else {
                navigationEnabled = true;
            }
            updateActionBarTitle();
            // The item code picks which input view FragmentUtil creates.
            toFragment = FragmentUtil.getInformationInputView2(positiion);
        } else {
            // indexOfValue(10) == -1 ensures the microphone step is added at most once per flow.
            if (DataUtil.getEquipmentValue(inputStruct.equipmentId) == 6 &&
                    checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED &&
                    !SettingManager.getInstance().getSystemSetting(mActivity).isMicrophonePermissionAsked() && this.flowSteps.indexOfValue(10) == -1) {
                // Example: with three steps and flowStep 4, the microphone step is added at key 4
                // and flowStep becomes 5, the same invariant as the normal path. navigationEnabled
                // keeps its previous value in this branch.
                this.flowSteps.put(flowSteps.size() + 1, 10);
                this.flowStep++;
                toFragment = new MicrophonePermissionView();
            } else {
                toFragment = null;
            }
        }
        // Both branches record whether the microphone view is the one now being shown.
        setMicrophonePermissionShown(toFragment instanceof MicrophonePermissionView);
        return toFragment;
    }

    /**
     * Copies launch extras into fields, checks configuration, fills equipmentId, weightText and
     * heightCode in inputStruct, and builds flowSteps. Returns false, after logging the reason, on
     * a missing device id, restriction info, equipment info or user input info; later steps are
     * then skipped.
     */
    private boolean initFromIntent() {
        //Take the information which Activity was started with.
        boolean hideInputMenu = false;
        Intent intent = getIntent();
        if (intent != null)
        {
            // -1 is the missing-value default, checked below once all extras are read.
            this.deviceId = intent.getIntExtra("device_id", -1);
            this.equipmentSerialId = intent.getStringExtra("setting_equipment_serial_id");

            this.userState1 = (UserState) intent.getSerializableExtra("user_state1");
            this.userState2 = (UserState) intent.getSerializableExtra("user_state2");
            this.userState3 = (UserState) intent.getSerializableExtra("user_state3");
            this.userState4 = (UserState) intent.getSerializableExtra("user_state4");

            this.easyPairingFlag = intent.getBooleanExtra("easy_pairing_flag", false);
            DebugLog.logDebugLogcat("EasyPairing_TEST", "InputMainActivity mIsEasyPairing = " + this.easyPairingFlag);

            this.equipmentUserId = intent.getIntExtra("setting_equipment_user_id", -1);
            this.localName = intent.getStringExtra("local_name");
            this.reRegisterType = intent.getIntExtra("reRegisterType", -1);
            this.reRegisterFromDashboard = intent.getBooleanExtra("re_register_from_dashboard", false);
            this.sonicDeviceRegist = intent.getBooleanExtra("sonic_device_regist", false);
            this.ecgDuplicationRegistration = intent.getBooleanExtra("ecg_device_duplication_registration", false);
            hideInputMenu = intent.getBooleanExtra("hide_input_menu",false);

            // Hidden-menu flows collect the distinct categories of the device's vital data items
            // with item codes above 0; category 5 loads the stored body-temperature values into
            // inputStruct.
            if (hideInputMenu == true) {
                //find the vital data items of the device
                ArrayList inputItems = null;
                List equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
                for (Object equipmentItem : equipmentInfoList) {
                    EquipmentInfo equipmentInfo = (EquipmentInfo) equipmentItem;
                    int equipmentId = equipmentInfo.getEquipmentId();
                    if (this.deviceId == equipmentId) {
                        inputItems = equipmentInfo.getVitalDataItemList();
                        break;
                    }
                }
                ArrayList inputRequiredItems = new ArrayList<Integer>();
                if (inputItems != null) {
                    VitalDataItemInfo inputInfo;
                    Iterator iterator = inputItems.iterator();
                    while (iterator.hasNext()) {
                        inputInfo = (VitalDataItemInfo) iterator.next();
                        int itemCode = inputInfo.getIndex();
                        // The contains check keeps each category once, so loadBodyTemperatureInfo
                        // runs at most once.
                        if (itemCode > 0) {
                            int item = Utility.getIndexCategory(itemCode);
                            if (inputRequiredItems.contains(item) == false) {
                                inputRequiredItems.add(item);
                            }
                        }
                    }
                }

                //check temperature item
                Iterator iterator = inputRequiredItems.iterator();
                // Scans the collected categories; an empty list loads nothing.
                while (iterator.hasNext()) {
                    Integer integer = (Integer) iterator.next();
                    if (integer.intValue() == 5) {
                        loadBodyTemperatureInfo(this.deviceId, this.equipmentSerialId);
                    }
                }
            }
        }
        
        // Checked after the extras, so a missing device_id fails even when the intent exists, and
        // a null intent also fails here.
        if (deviceId == -1) {
            DebugLog.logErrorMessage(logTag, "onCreate() mDeviceId error");
            return false;
        }

        // Regional restriction info is required for any input flow.
        if (ConfigManager.getInstance().getRegionalConfig().getUserInputRestrictInfo() == null) {
            DebugLog.logErrorMessage(logTag, "onCreate() mUserInputRestrictInfo null error");
            return false;
        }

        // From here on, inputStruct.equipmentId carries the device id, weightText the serial id and
        // heightCode the equipment user id. Later DataUtil, EcgUtil and Utility lookups key on
        // equipmentId.
        this.inputStruct.equipmentId = deviceId;
        this.inputStruct.weightText = equipmentSerialId;
        this.inputStruct.heightCode = equipmentUserId;

        //Complete the information for the handover.
        EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo(deviceId);
        if (equipmentInfo == null) {
            DebugLog.logErrorMessage(logTag, "onCreate() EquipmentInfo null error");
            return false;
        }

        this.userInputInfo = equipmentInfo.getUserInput();
        if (userInputInfo == null) {
            DebugLog.logErrorMessage(logTag, "onCreate() UserInputInfo null error");
            return false;
        }

        // Needs equipmentId to be set above, since hasUserInputInfoFlag looks up the equipment
        // through it. The birthday Skip button starts enabled when input is required;
        // setBirthSkipEnabled can change it later.
        this.isBackActiveOnBirthdayView = hasUserInputInfoFlag();

        //Collect the input items required for the device.
        this.flowSteps = DataUtil.getInputRequiredItems(this, userInputInfo, equipmentInfo.getTimeout(), hideInputMenu, equipmentInfo.getEquipmentId());
        // Hidden-menu flows drop steps that are already satisfied and may append step 12; device
        // 38 also gets sexCode 2.
        if (hideInputMenu == true) {
            pruneFlowSteps();
            appendSonicDeviceStep();
            // Runs after pruning and appending, so the sex code is set regardless of which steps
            // remain.
            if (deviceId == 38) {
                this.inputStruct.sexCode = 2;
            }
        } else {
            // Otherwise flagW is set from the weight accuracy only for single-user equipment: with
            // app type 1008 when the device note is JP or TW, or with any app type other than 1013
            // when it is TW.
            SettingManager settingManager = SettingManager.getInstance();
            int useInputItem = settingManager.getSystemSetting(getApplicationContext()).getAppType();
            String modelNumber = equipmentInfo.getDeviceNote();
            if (DataUtil.isSingleUserEquipment(equipmentInfo)) {
                if (useInputItem == 1008) {
                    if (modelNumber.equals("JP") || modelNumber.equals("TW")) {
                        this.inputStruct.flagW = PrefectureData.getAreaCodeForOtherCountry2(
                                equipmentInfo.getWeightAccuracy());
                    }
                } else if (useInputItem != 1013 && modelNumber.equals("TW")) {
                    this.inputStruct.flagW = PrefectureData.getAreaCodeForOtherCountry2(
                            equipmentInfo.getWeightAccuracy());
                }
            }
        }

        return true;
    }

    /**
     * Returns false for unknown equipment, otherwise the equipment's input-required flag.
     */
    private boolean hasUserInputInfoFlag()
    {
        boolean result = false;

        EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo(this.inputStruct.equipmentId);
        if (equipmentInfo == null)
        {
            return false;
        }

        UserInputInfo userInputInfo = equipmentInfo.getUserInput();
        // The user input info is used without a null check here; initFromIntent has already
        // rejected equipment without one.
        result = userInputInfo.isInputRequired();

        return  result;
    }

    /**
     * Tries the weight-target list from SettingManager first and returns true if that fills at
     * least three target items. Otherwise, when the user has a positive weight goal, it looks for
     * a stored flag-17 setting for this device and serial and applies the whole stored list.
     */
    private boolean hasWeightTargetSetting(SparseIntArray sparseIntArray2) {
        boolean result = false;
        ArrayList targetList = SettingManager.getInstance().getWeightTargetSettingList();
        // Values written by a failed attempt stay in inputStruct even when the stored list is
        // tried next.
        if (targetList != null && targetList.size() > 0) {
            result = applyWeightTargetItems(targetList);
            if (result == true) {
                return true;
            }
        } 

        // A weight goal of 0 or below ends the check with false without reading the stored data.
        if (SettingManager.getInstance().getUserSetting(getApplicationContext()).getWeightGoal() > 0) {
            EquipmentSettingData data;
            ArrayList dataArray = Utility.getEquipmentData5(getApplicationContext(), this.inputStruct.equipmentId, this.equipmentSerialId);
            Iterator iterator = dataArray.iterator();
            while (iterator.hasNext()) 
            {
                data = (EquipmentSettingData)iterator.next();
                if (data.getSettingFlag() == 17) {
                    result = applyWeightTargetItems(dataArray);
                    return result;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Collects the matching mode setting for the device and serial, narrowed to equipmentUserId
     * when positive. The mode is applied to both the saved and the current field only if every
     * matching entry parses and all agree.
     */
    private void loadAthleteMeasurementMode(int equipmentId, String serialId) {
        if (serialId != null && serialId.length() > 0) {
            ArrayList settingDataList;
            // User ids of 0 or below fall back to all users' settings for this serial.
            if (equipmentUserId > 0) {
                settingDataList = Utility.getEquipmentData4(getApplicationContext(), equipmentId, serialId, equipmentUserId);
            } else {
                settingDataList = Utility.getEquipmentData5(getApplicationContext(), equipmentId, serialId);
            }
            if (settingDataList != null) {
                Integer athleteMode = null;
                Iterator iterator = settingDataList.iterator();
                while (iterator.hasNext()) {
                    EquipmentSettingData data = (EquipmentSettingData) iterator.next();
                    if (data.getSettingFlag() != 268439578) {
                        continue;
                    }
                    int parsedMode;
                    try {
                        parsedMode = Integer.parseInt(data.getSettingValue());
                    } catch (NumberFormatException e) {
                        DebugLog.logWarning(logTag, "setAthleteMeasurementModeFromDB() NumberFormatException");
                        return;
                    }
                    // Differing values among the users are not applied.
                    if (athleteMode != null && athleteMode.intValue() != parsedMode) {
                        // Example: entries 2 and 2 apply mode 2, but entries 2 and 3 return here
                        // and apply nothing.
                        return;
                    }
                    athleteMode = parsedMode;
                }
                // No matching entry leaves inputStruct unchanged.
                if (athleteMode != null) {
                    this.inputStruct.savedAthleteMeasurementMode = athleteMode;
                    this.inputStruct.athleteMeasurementMode = athleteMode;
                }
                return;
            }
            return;
        }
        // Reached only for a null or empty serial id.
        DebugLog.logErrorMessage(logTag, "setAthleteMeasurementModeFromDB() invalid parameter.");
    }

    /**
     * Reads seven stored values for the device and serial and copies each non-null one into
     * inputStruct; missing values keep their defaults. A cuff type of 0 or more read here lets
     * pruneFlowSteps drop item 8 later.
     */
    private void loadBodyTemperatureInfo(int equipmentId, String serialId) {
        if (serialId == null || serialId.length() <= 0) {
            DebugLog.logErrorMessage(logTag, "setBodyTemperatureInfoFromDB() invalid parameter.");
            return;
        }
        EquipmentSettingDatabaseManager databaseManager = EquipmentSettingDatabaseManager.getInstance(getApplicationContext());
        // Each lookup is keyed by device, serial and one setting number.
        Integer cuffTypeValue = databaseManager.getDbEquipmentValue(equipmentId, serialId, 268455941);
        if (cuffTypeValue != null) {
            this.inputStruct.cuffType = cuffTypeValue;
        }
        Integer setting01 = databaseManager.getDbEquipmentValue(equipmentId, serialId, 268455937);
        if (setting01 != null) {
            this.inputStruct.bodyTempSetting01 = setting01;
        }
        Integer setting02 = databaseManager.getDbEquipmentValue(equipmentId, serialId, 268455938);
        if (setting02 != null) {
            this.inputStruct.bodyTempSetting02 = setting02;
        }
        Integer setting07 = databaseManager.getDbEquipmentValue(equipmentId, serialId, 268455943);
        if (setting07 != null) {
            this.inputStruct.bodyTempSetting07 = setting07;
        }
        Integer setting04 = databaseManager.getDbEquipmentValue(equipmentId, serialId, 268455940);
        if (setting04 != null) {
            this.inputStruct.bodyTempSetting04 = setting04;
        }
        Integer setting03 = databaseManager.getDbEquipmentValue(equipmentId, serialId, 268455939);
        if (setting03 != null) {
            this.inputStruct.bodyTempSetting03 = setting03;
        }
        Integer setting06 = databaseManager.getDbEquipmentValue(equipmentId, serialId, 268455942);
        if (setting06 != null) {
            this.inputStruct.bodyTempSetting06 = setting06;
        }
    }

    /**
     * Registers the device, records it in the continuous-registration setting by adding an entry
     * and decrementing the remaining count, stores the first registration time if none exists,
     * then starts the background setup and returns 0.
     */
    private int registerSonicDevice() {

        // A non-zero result returns at once, before any setting change or background work.
        int result = addSonicDevice2();
        if (result != 0)
        {
            DebugLog.logErrorMessage(logTag, "registSonicDevice() result = " + result);
            return result;
        }

        //Success of registration.
        if (result == 0) {
            String equipNickname = Utility.getEquipmentName(deviceId);
            // One new entry and one decrement for a device that was not registered before.
            ContinuousRegistSetting setting = SettingManager.getInstance().getContinuousRegistSetting();
            setting.addEntry(Utility.buildEquipmentQuery(deviceId, equipNickname, 1));
            setting.decrementRemaining();
        }

        //Save the registration time if none is stored yet.
        SettingManager settingManager = SettingManager.getInstance();
        long effectiveDate = settingManager.getRegisteredTime(getApplicationContext(), "typeSonic");

        // 0 means no time stored, so an existing registration time is never overwritten.
        if (effectiveDate == 0L) {
            effectiveDate = Calendar.getInstance().getTimeInMillis();
            settingManager.setRegisteredTime(getApplicationContext(), effectiveDate, "typeSonic");
        }

        // The worker thread opens the next screen later; the caller only sees 0 here.
        startBackgroundSetup();
        return result;
    }
    
    /**
     * Rewrites the default settings for deviceId; when the stored entry belongs to a different
     * device id, it removes that old device, refreshes the panel and sends an exchange event. With
     * the same id only the settings write happens.
     */
    private int updateDBForSonicDevice2(EquipmentSettingData settingData) {

        Context context = getApplicationContext();

        //Acquires the device name.
        String nickName = Utility.getEquipmentName(deviceId);
        //Reading all setting data.
        Bundle bundleMain = createSettingBundle();

        DebugLog.logDebugLogcat(logTag, "updateDBForSonicDevice() equipmentId = " + deviceId);
        DebugLog.logDebugLogcat(logTag, "updateDBForSonicDevice() bundleMain = " + bundleMain.toString());
        // A failed write returns before the old device is touched.
        int result = VitalDataManager.getInstance(context).registerEquipmentSettings(deviceId, nickName, bundleMain);
        if (result != 0) {
            return result;
        }

        // With no stored entry there is nothing to compare or remove.
        if (settingData == null) {
            return result;
        }

        // The stored device type is compared with the new device id to detect a swapped model.
        int registeredId = settingData.getDeviceType();
        if (registeredId != deviceId) {
            //If ID is different, delete the old device.
            DebugLog.logUser(logTag, "updateDBForSonicDevice() registeredEquipmentId = " + registeredId);
            DebugLog.logDebugLogcat(logTag, "updateDBForSonicDevice() registeredEquipmentId = " + registeredId);
            result = Utility.removeEquipment(context, registeredId, settingData.getDeviceSerialId(), settingData.getUserId());
            if (result != 0) {
                return result;
            }

            MainController mainCtrl = MainController.getInstance(context);
            mainCtrl.updateSonicPanelInfo(context, deviceId, Utility.getEquipmentName(deviceId));

            FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendStmDeviceRegistrationEvent(deviceId, "exchange");
        }

        return result;
    }

    /**
     * After a successful update, replaces the old serial's continuous-registration entry with one
     * for deviceId; the remaining count is decremented only when no entry for the old serial
     * existed, so replacing an entry leaves the count unchanged.
     */
    private int updateSonicDevice2(EquipmentSettingData settingData) {
        int result = updateDBForSonicDevice2(settingData);
        if (result != 0)
        {
            DebugLog.logErrorMessage(logTag, "updateSonicDevice() result = " + result);
            return result;
        }

        //Success of registration.
        if (result == 0) {
            String preSerialId = settingData.getDeviceSerialId();
            ContinuousRegistSetting setting = SettingManager.getInstance().getContinuousRegistSetting();
            // The removal result tells whether the old serial held an entry.
            boolean existingEntry = setting.removeEntry(preSerialId);
            if (!existingEntry) {
                setting.decrementRemaining();
            }
            String equipNickname = Utility.getEquipmentName(deviceId);
            setting.addEntry(Utility.buildEquipmentQuery(deviceId, equipNickname, 1));
        }
        
        // Runs even when the device id did not change, so the next screen is always opened after a
        // successful update.
        startBackgroundSetup();
        return result;
    }
        
    /**
     * Called when the next button of an input view is clicked.
     * Shows the next input view, or finishes the input flow.
     */
    public void onNextClicked2(InputStruct inputStruct3, boolean isOutOfRange) {
        // Example: after three views the back stack depth is 3 and flowStep is 4, so the next view
        // is shown only while depth equals flowStep - 1.
        DebugLog.logUser(logTag, "onNextClicked() isOutOfRange = " + isOutOfRange);
        if(isOutOfRange) {
            outOfRange = true;
        }

        //Keep the passed data.
        this.inputStruct = inputStruct3;

        // The struct is stored before this check, so a call from an older view still keeps its
        // data even though nothing else happens.
        if(getSupportFragmentManager().getBackStackEntryCount() == flowStep - 1) {
            Fragment toFragment = getNextFragment();
            if (toFragment != null)
            {
                replaceFragment(toFragment);
                return;
            }
        }
        else {
            // In case of back pressing
            return;
        }

        // No steps left: the same end cases as onCreate apply, plus the ECG duplication case.
        if (Utility.isOcrCategory(inputStruct.equipmentId)) {
            finishWithSkipResult();
        } else if ((EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(inputStruct.equipmentId) == 3)
                || (EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(inputStruct.equipmentId) == 2)) {
            finishWithResult(EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(inputStruct.equipmentId));
        } else if (ecgDuplicationRegistration == true) {
            inputStruct = DataUtil.fillInputStructFromSetting(inputStruct, this.userInputInfo);
            // Marked on the view controller before leaving, so the next screen sees the pending
            // state.
            mViewController.setEcgPending(true);
            finishWithViewController();
        } else {
            if (DataUtil.getEquipmentValue(this.inputStruct.equipmentId) == 6)
            {
                int result;
    
                String modelName = Utility.getEquipmentModelName(inputStruct.equipmentId);
                EquipmentSettingData data = null;
                if (modelName != null) 
                {
                    data = Utility.findSettingDataByName(modelName);
                }
                if (data != null)
                {
                    //if already registered then do the update process
                    result = updateSonicDevice2(data);
                }
                else
                {
                    //if not yet registered then do the regist process
                    result = registerSonicDevice();
                }
                
                if (result != 0) {
                    showSystemError(result);
                    return;
                }
            }
            else {
                //Move view when performing a process other than Sonic.
                startNextFlowView();
            }
        }
    }

    /**
     * Records whether the microphone permission view is on screen; set by getNextFragment and both
     * back handlers.
     */
    private void setMicrophonePermissionShown(boolean shown) {
        this.microphonePermissionShown = shown;
    }

    /** Hides the skip button of the action bar, when one was added. */
    private void inVisibleSkipButton() {
        if (isSetCustomActionBarButton(R.drawable.pref_browse_user_bt_bg)) {
            setEnabledCustomActionBarButton(R.drawable.pref_browse_user_bt_bg, 0.0F);
        }
    }

    /**
     * Takes effect the next time onCreateOptionsMenu builds the menu.
     */
    public void setBirthSkipEnabled(boolean skipEnabled) {
        this.isBackActiveOnBirthdayView = skipEnabled;
    }

    /**
     * Like setBirthSkipEnabled, read only when the options menu is built.
     */
    public void setGenderSkipEnabled(boolean skipEnabled) {
        this.isBackActiveOnGenderView = skipEnabled;
    }

    /**
     * View end process execution method, and start the following Activity.<br>
     */
    private void startNextFlowView()
    {
        // Picks display pattern 4 for equipment value 6, 3 when pairing provided a local name,
        // else 2, then asks the view controller for the target screen; -1 closes the activity.
        int toScreenId = -1;
        Intent nextIntent = new Intent();
        float bmi;

        //Decisions for the following setting processing.
        int displayPatternId = 2;
        // Equipment value 6 takes priority over any local name.
        int monitroEquipmentValue = DataUtil.getEquipmentValue(this.inputStruct.equipmentId);
        if(monitroEquipmentValue == 6) {
            //When Sonic.
            displayPatternId = 4;
        } else {
            //When there is a local name from pairing.
            if((this.localName != null) && !this.localName.isEmpty()) {
                displayPatternId = 3;
            }
        }

        //Obtain the screen ID to move to.
        toScreenId = mViewController.getMoveToActivity2(mActivity, 10, getFlowId(), displayPatternId);
        // Without a target screen, nothing is sent and the activity closes.
        if(toScreenId == -1) {
           finish();
           return;
        } 
        
        //Updates the value based on inputStruct.
        this.inputStruct = DataUtil.fillInputStructFromSetting(inputStruct, userInputInfo);

        //Apply the weights passed for the weight target re-registration.
        if(this.currentWeight != -1) {
            // Stride value carries the current weight for the weight-target re-registration flow.
            inputStruct.strideValue = currentWeight;

            // If getBmi returns 24.2 and a target exists, goalType takes the target weight; a BMI
            // of 18.5 or lower, or a missing target, keeps the current weight. Both are rounded
            // with the scale held in activityLevel.
            bmi = (float)EquipmentCommonStrategy.getBmi(this.currentWeight, this.inputStruct.heightValue);
            if((this.targetWeight != -1) && !(bmi <= 18.5F)){
                //Use the target weight unless the BMI is 18.5 or lower.
                inputStruct.goalType = UnitConvertUtil.roundToScaledInt(this.targetWeight, this.inputStruct.activityLevel);
            } else {
                //Otherwise it is set to the current value.
                inputStruct.goalType = UnitConvertUtil.roundToScaledInt(this.currentWeight, this.inputStruct.activityLevel);
            }
        }

        //Set the data to Intent.
        nextIntent.putExtra("flow_id", getFlowId());
        // The filled struct and flow context go to the next screen as extras.
        nextIntent.putExtra("input_user_information", inputStruct);
        nextIntent.putExtra("sonic_device_regist", this.sonicDeviceRegist);
        nextIntent.putExtra("local_name", this.localName);
        nextIntent.putExtra("is_out_of_range", outOfRange);
        nextIntent.putExtra("fromScanPairingDeviceSelectActivity", fromScanPairing);
        nextIntent.putExtra("reRegisterType", reRegisterType);
        nextIntent.putExtra("re_register_from_dashboard", reRegisterFromDashboard);
        nextIntent.putExtra("setting_equipment_serial_id", this.equipmentSerialId);

        nextIntent.putExtra("user_state1", this.userState1);
        nextIntent.putExtra("user_state2", this.userState2);
        nextIntent.putExtra("user_state3", this.userState3);
        nextIntent.putExtra("user_state4", this.userState4);

        nextIntent.putExtra("easy_pairing_flag", this.easyPairingFlag);
        nextIntent.putExtra("no_input_struct", this.noInputStruct);
        DebugLog.logDebugLogcat("EasyPairing_TEST", "InputMainActivity putExtra mIsEasyPairing = " + this.easyPairingFlag);
        
        // is_urlscheme and the reset flag are copied from the launching intent and default to
        // false when it is absent.
        boolean isUrlScheme = false;
        Intent inputIntent = getIntent();
        if (inputIntent != null) {
            isUrlScheme = inputIntent.getBooleanExtra("is_urlscheme", false);

            //Passed the reset reason to the next screen.
            nextIntent.putExtra("reset_keep_using_device_flag", inputIntent.getBooleanExtra("reset_keep_using_device_flag", false));
        }

        nextIntent.putExtra("is_urlscheme", isUrlScheme);

        // Opens the next screen with every extra set above.
        mViewController.openScreenWithIntent(mActivity, toScreenId, nextIntent);

        // In easy pairing the local name is kept, so a later call still picks display pattern 3.
        if (easyPairingFlag == false) {
            this.localName = null;
        }
        // Closes only when the flow had no steps; otherwise the activity is left running after the
        // next screen opens.
        if (this.flowSteps.size() == 0) {
            finish();
            return;
        }
    }

    /**
     * Complete processing in the display process.
     * @param eqCategory Device type information
     */
    private void finishWithResult(int eqCategory) {

        //Set input data.
        this.inputStruct = DataUtil.fillInputStructFromSetting(inputStruct, this.userInputInfo);

        //Set the data to Intent.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("input_user_information", inputStruct);
        resultIntent.putExtra("local_name", this.localName);
        resultIntent.putExtra("is_out_of_range", outOfRange);

        // Select type 2 returns result code 6; any other type, 3 in the shown calls, returns 5.
        if (eqCategory == 2) {
            setResult(6, resultIntent);
        } else {
            setResult(5, resultIntent);
        }
        finish();
    }

    /**
     * Moves to the next screen of the ECG device registration.
     */
    private void finishWithViewController() {
        // set last DeviceId in ViewController
        ViewController.setDeviceId(deviceId);

        //Set the data to Intent.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("flow_id", getFlowId());
        resultIntent.putExtra("input_user_information", inputStruct);
        resultIntent.putExtra("local_name", this.localName);
        resultIntent.putExtra("equipmentId", this.deviceId);
        resultIntent.putExtra("is_out_of_range", outOfRange);

        // Pattern 3 unless the device's ECG select type is 2 or 3; from onNextClicked2 those types
        // are handled earlier, so there the pattern stays 3.
        int settingScreenPattern = 3;

        // Check type of ECG/Pulse device
        int ecgDeviceType = EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(deviceId);
        if ((ecgDeviceType == 2) ||
                (ecgDeviceType == 3)) {
            settingScreenPattern = 2;
        }

        // The target screen is looked up with 9 and the flow id; -1 closes the activity.
        int toScreenId = mViewController.getMoveToActivity2(mActivity, 9, getFlowId(), settingScreenPattern);
        if (toScreenId == -1) {
            finish();
            return;
        }

        boolean isUrlScheme = false;
        Intent inputIntent = getIntent();
        if (inputIntent != null) {
            isUrlScheme = inputIntent.getBooleanExtra("is_urlscheme", false);
        }
        resultIntent.putExtra("is_urlscheme", isUrlScheme);

        mViewController.openScreenWithIntent(mActivity, toScreenId, resultIntent);

        // Unlike startNextFlowView, the local name is always cleared here, easy pairing or not.
        this.localName = null;
        if (this.flowSteps.size() == 0) {
            finish();
            return;
        }
    }

    /**
     * Completion processing in the case of skip.
     */
    private void finishWithSkipResult() {

        //Set input data.
        this.inputStruct = DataUtil.fillInputStructFromSetting(inputStruct, this.userInputInfo);

        //Set the data to Intent.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("input_user_information", inputStruct);
        resultIntent.putExtra("local_name", this.localName);
        resultIntent.putExtra("is_out_of_range", outOfRange);

        // Result code 4 separates this end from the ECG results 5 and 6.
        setResult(4, resultIntent);
        finish();
    }
    
    /**
     * Copies weight-target settings into inputStruct and counts those applied; returns true only
     * when at least three were applied. An invalid 4104, 18 or 17 entry returns false at once,
     * keeping the writes made before it.
     */
    private boolean applyWeightTargetItems(ArrayList dataArray) {
        EquipmentSettingData data;
        int setDetailCounter = 0;
        Iterator iterator = dataArray.iterator();
        while (iterator.hasNext()) 
        {
            int weight = -1;
            int exercise = -1;
            data = (EquipmentSettingData)iterator.next();

            // Other flags are ignored; one entry can match at most one of the three checks.
            if (data.getSettingFlag() == 4104) 
            {
                try 
                {
                    // A parse failure leaves exercise at -1 before it is converted.
                    exercise = Integer.parseInt(data.getSettingValue());
                }
                catch (NumberFormatException e) 
                {
                    DebugLog.logDebugLogcat(logTag, "setInputStructWeightTargetItem() Exception 3:" + e.getMessage());
                }

                float weightTarget = -1.0f;
                // A converted value of 0 or below rejects the whole list.
                weightTarget = ConvertDataUtil.convertLongToFloat(exercise, data.getUnitId());
                if (weightTarget <= 0) {
                    return false;
                } else {
                    // Stride value holds the converted target and ageMin the entry's data id.
                    this.inputStruct.strideValue = weightTarget;
                    this.inputStruct.ageMin = data.getDataId();
                    ++setDetailCounter;
                }
            }
            if (data.getSettingFlag() == 18) 
            {
                try 
                {
                    weight = Integer.parseInt(data.getSettingValue());
                }
                catch (NumberFormatException e) 
                {
                    DebugLog.logDebugLogcat(logTag, "setInputStructWeightTargetItem() Exception 2:" + e.getMessage());
                    weight = -1;
                }

                if (weight < 0) 
                {
                    return false;
                }
                else 
                {
                    // A parsed value of 0 or more is stored in bloodType; a negative or unparsable
                    // value returns false.
                    this.inputStruct.bloodType = weight;
                    ++setDetailCounter;
                }
            }

            // The goal entry also fills goalType, activityLevel, stepCount and goalSteps.
            if (data.getSettingFlag() == 17) 
            {
                float weightGoal;
                double stepValue = 0;

                //Acquire the target value.
                try 
                {
                    weightGoal = Float.parseFloat(data.getSettingValue());
                }
                catch (NumberFormatException e) 
                {
                    DebugLog.logDebugLogcat(logTag, "setInputStructWeightTargetItem() Exception 1:" + e.getMessage());
                    weightGoal = -1.0f;
                }

                // Unparsable goals are set to -1 and so fail this check.
                if (weightGoal <= 0) {
                    return false;
                }

                UserSetting userSetting = SettingManager.getInstance().getUserSetting(getApplicationContext());
                int unitId = data.getUnitId();
                // Unit 0: the goal is multiplied by 10 three times, scaled to exponent -3; for
                // example 65.5 becomes 65500 with activityLevel -3. The int cast truncates any
                // remaining fraction.
                if (unitId == 0) 
                {
                    //Scale to the exponent -3.
                    float scaledGoal = weightGoal;
                    for (int inputActivityLevel = -3; inputActivityLevel < 0; inputActivityLevel++) 
                    {
                        scaledGoal *= 10;
                    }

                    this.inputStruct.goalType = (int)scaledGoal;
                    this.inputStruct.activityLevel = -3;

                    // stepCount holds the reducible weight from the user's goal and this goal,
                    // rounded at exponent -3.
                    stepValue = EquipmentHJA405TStrategy.calculateReducibleWeight(userSetting.getWeightGoal(), weightGoal);
                    this.inputStruct.stepCount = UnitConvertUtil.roundToScaledInt((float)stepValue, -3);
                }
                else 
                {
                    // Other units: the goal is truncated to int, so 65.7 stores 65, with unitId
                    // kept as activityLevel.
                    this.inputStruct.goalType = (int)weightGoal;
                    // The truncated value is converted back to float by its unit for the
                    // reducible-weight calculation.
                    float convertedGoal = ConvertDataUtil.convertLongToFloat(this.inputStruct.goalType, unitId);
                    this.inputStruct.activityLevel = unitId;
                    
                    stepValue = EquipmentHJA405TStrategy.calculateReducibleWeight(userSetting.getWeightGoal(), convertedGoal);
                    this.inputStruct.stepCount = UnitConvertUtil.roundToScaledInt((float)stepValue, -3);
                }
                // goalSteps is -3 in both unit cases.
                this.inputStruct.goalSteps = -3;
                ++setDetailCounter;
            }
        }
        // Repeated flags count again, so the threshold counts applied entries, not distinct kinds.
        return (setDetailCounter >= 3) ? true : false;
        
    }

    /**
     * Stores the code as given, reports it to analytics with 1, and shows the dialog with the
     * shared listener.
     */
    private void reportSystemError(final int systemErrorCode) {
        this.mSystemErrorCode = systemErrorCode;
        AnalyticsUtil.sendUnexpectedError(systemErrorCode, logTag, 1);
        showSystemErrorDialog(this.mSystemErrorCode, null, this.errorDialogListener, null);
    }

    /**
     * Unlike reportSystemError, the code is first mapped through SystemErrorCode.toErrorCode and
     * reported with 2.
     */
    private void showSystemError(final int systemErrorCode) {
        this.mSystemErrorCode = SystemErrorCode.toErrorCode(systemErrorCode);
        AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 2);
        showSystemErrorDialog(this.mSystemErrorCode, null, this.errorDialogListener, null);
    }

    private void showErrorWithDetails(final int systemErrorCode, final String systemErrorString) {

        // The FAQ URL is looked up per error code from the regional common config.
        String urlscheme = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(systemErrorCode);
        this.mSystemErrorCode = systemErrorCode;

        // Without a url scheme, the dialog is displayed without a details button.
        if ((urlscheme == null) || (urlscheme.isEmpty() == true)) {
            showSystemErrorDialog(systemErrorCode, systemErrorString, errorDialogListener, null);
            return;
        }

        // With an FAQ URL the dialog gets a details button that opens the FAQ; the shared listener
        // serves the other button.
        DialogInterface.OnClickListener detailsDialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                DebugLog.logUser(logTag, "onClick() Start - Details Button Clicked");
                dialogInterface.dismiss();

                // Resetting to -1 lets completeEquipmentRegistration show errors again, since it
                // only reacts while the code is -1.
                mSystemErrorCode = -1;

                moveToFaq(systemErrorCode);

                // In easy pairing, opening the FAQ also closes this activity.
                if(easyPairingFlag) {
                    finish();
                }

                DebugLog.logUser(logTag, "onClick() End - Details Button Clicked");
            }
        };
        showSystemErrorDialog(systemErrorCode, systemErrorString, detailsDialogListener, errorDialogListener);
    }

    /**
     * Shows an error dialog when the equipment registration has failed.
     */
    @Override
    public void completeEquipmentRegistration(ResultInfo resultInfo, int deviceId, String deviceNickname, int activityId) {
        // Shows an error only for result codes other than 0 and 1, and only when the app is in the
        // foreground and no error is recorded yet.
        if(resultInfo == null)
        {
            DebugLog.logErrorMessage(logTag, "completeEquipmentRegistration() ResultInfo is null");
            return;
        }
        // While mSystemErrorCode holds another code, new results are ignored, so only one error
        // dialog is raised at a time.
        if(!DataUtil.isBackground() && mSystemErrorCode == -1 )
        {
            final int resultCode = resultInfo.getResultCode();
            DebugLog.logVerboseLogcat(logTag, "completeEquipmentRegistration() mActivity :" + mActivity);
            // Posts to the UI thread so the dialog is shown there, whatever thread calls this.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Codes 0 and 1 show nothing; others are mapped and shown with their detail
                    // text.
                    if (resultCode != 0 && resultCode != 1)
                    {
                        mSystemErrorCode = SystemErrorCode.toErrorCode(resultCode);
                        showErrorWithDetails(mSystemErrorCode, resultInfo.getDetailInfo());
                        DebugLog.logDebugLogcat(logTag, "completeEquipmentRegistration() system error ");
                    }
                }
            });
        }
        else
        {
            DebugLog.logErrorMessage(logTag, "completeEquipmentRegistration() background return");
        }
    }

    /**
     * Returns the input data.
     */
    public InputStruct getInputStruct() {
        // Returns the struct as last stored by onNextClicked2 or the finishing methods.
        return inputStruct;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored in outState; onCreate reads them back through savedInstanceState.
        outState.putInt("INPUT_ITEM_POSITION_KEY", this.flowStep);
        outState.putSerializable("input_user_information", inputStruct);
        outState.putBoolean("sonic_device_regist", this.sonicDeviceRegist);
        super.onSaveInstanceState(outState);
    }

    public boolean isInputCompleted() {
        return this.inputCompleted;
    }

    /**
     * Posts to the UI thread; navigationEnabled is read when the Runnable runs, not when it is
     * posted.
     */
    private void updateActionBarTitle() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setHomeButtonEnabled(navigationEnabled);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(navigationEnabled);
                }
            }
        });
    }

    /**
     * When tracking is not yet agreed, it enables the tracking setting, forces agreement and
     * initializes tracking, returning any setting error. When already agreed it only starts
     * tracking and returns 0.
     */
    private int initTracking() {

        SettingManager settingManager = SettingManager.getInstance();

        // The agreement flag comes from the system setting for this app context.
        boolean enabledThisUser = settingManager.getSystemSetting(this.getApplicationContext()).isTrackingAgreed();
        if(enabledThisUser == false)
        {
            // The tracking mode is reset to 0 only after the tutorial has been shown.
            if (ViewController.isTutorialShown()) {
                settingManager.setTrackingMode(this, 0);
            }

            int result = settingManager.updateTrackingSetting(this.getApplicationContext(), true);
            //Back if an error occurs.
            if (result != 0)
            {
                return result;
            }

            // Agreement is forced only after the setting update succeeded.
            TrackingUtility.forceAgreement();

            TrackingUtility tracking = TrackingUtility.getInstance();
            tracking.initializeTracking(this.getApplicationContext());
            return result;
        }
        else
        {
            // With agreement already given, tracking only needs to start.
            TrackingUtility tracking = TrackingUtility.getInstance();
            tracking.startTracking(this.getApplicationContext());
        }
        return 0;
    }
}
