/*
 * Shows a confirmation page for one device in a WebView and, when OK is tapped, registers the
 * device, asks whether to overwrite an existing registration, or reports a duplicate ECG
 * registration, then opens the next screen of the current flow. onCreate reads the device_id and
 * flow extras, builds the page URL and wires the OK button. Most paths end in registerDeviceFlow
 * (a new entry through addDeviceToDatabase) or finishRegistrationWithType (a replacement through
 * updateDevice2), and then in goToNextScreen. State shared by these steps lives in fields: the ECG
 * serialId built in onCreate, registerFailed, which callers test right after registerDeviceFlow,
 * and the overwriteConfirmed and duplicateRegistration flags, which send a later activity result
 * down the replacement path. The back dispatcher callback and the home button check the same cases
 * in the same order: flow 111, then a caller app name, then sonic registration.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.evdabex.alivecorkitlite.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentImageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDeviceDefaultData;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContinuousRegistSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStruct;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewGradientCustom;

/**
 * Uses the inherited mActivity, mViewController, mInputStruct and mSystemErrorCode, which are not
 * declared here. onCreate sets mActivity to this before any click handler or dialog listener can
 * run.
 */
public class RegistDeviceConfirmActivity extends OptionMenuActivity
{
    private static final String logTag = DebugLog.createTag( RegistDeviceConfirmActivity.class );

    /**
     * Stays -1 until onCreate reads device_id. If the extra is missing, onCreate logs and returns
     * before the layout is set, so no page or button is wired.
     */
    private int deviceId = -1;
    private WebViewGradientCustom webViewGradient;
    private String appName;
    /**
     * Filled only when an action bar exists. appName is read from it, so without an action bar
     * appName stays null and back navigation skips the caller-app branch.
     */
    private Bundle extras = null;
    /**
     * finishRegistrationWithType sets this to true before it navigates. goToNextScreen then sends
     * device_update=true and, for devices that are not ECG variety 2 or 3, also calls
     * setBpOverride(true).
     */
    private boolean deviceUpdate = false;
    /**
     * Read only by completeEquipmentRemove: in continuous registration a non-null value is sent
     * back to the URL scheme caller and then cleared to null.
     */
    private Integer pendingResult = null;
    /**
     * Copied from the local_name extra of an accepted activity result and forwarded unchanged by
     * goToNextScreen.
     */
    String localName = null;
    /**
     * Copied from is_out_of_range in an accepted activity result (false when absent) and forwarded
     * by goToNextScreen.
     */
    private boolean outOfRange = false;
    /**
     * Cached from getFlowId() in onCreate. 111 changes the image URL, the button label, back
     * navigation and finishing after navigation. In addFlowExtras and easy pairing, the
     * getFlowId() values 1 and 20 choose what gets added.
     */
    private int flowId;
    private String deviceName;
    /**
     * Taken from the sonic_device_regist extra. It decides the back target through
     * getMoveToActivity2 and is passed on to the next screen.
     */
    private boolean sonicDeviceRegist = false;
    /**
     * Set by the duplicate-registration dialog for ECG device types 2 and 3. A later result code 5
     * or 6 then replaces the existing entry through finishRegistrationWithType instead of adding a
     * second one.
     */
    private boolean duplicateRegistration = false;
    /**
     * Set when the OCR overwrite dialog is accepted and its user-info check comes out false. A
     * later result code 4 then goes to finishRegistrationWithType rather than a fresh
     * registration.
     */
    private boolean overwriteConfirmed = false;
    /**
     * Overwritten by every registerDeviceFlow call. Callers must test it right after the call and
     * stop, because the error dialog is already on screen by then.
     */
    private boolean registerFailed = false;
    /**
     * Read from setting_equipment_serial_id and used only when flow 111 builds the
     * RegisteredEquipmentInfo extra. getStringExtra replaces the empty default with null when the
     * extra is absent.
     */
    private String equipmentSerialId = "";
    /**
     * ECG serial built by createSerialId in onCreate for variety 2 or 3. It stays null otherwise,
     * and then addDeviceToDatabase and updateDevice2 return 2 for the ECG labels.
     */
    private String serialId;
    /**
     * Loaded once in onCreate and passed to Utility.saveRegisteredEquipment after each successful
     * registerEquipment call.
     */
    private ArrayList registeredList = null;

    /**
     * Shared by every system error dialog in this activity. It dismisses the dialog, and only
     * codes 2002 and 3014 go on to onAppFinish. 3014 is the code set when the WebView rejects a
     * URL.
     */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener()
    {
        public void onClick( DialogInterface dialog, int arg )
        {
            dialog.dismiss();
            if ( ( ( mSystemErrorCode == 2002 ) || ( mSystemErrorCode == 3014 ) ) )
            {
                onAppFinish();
            }
        }
    };

    /**
     * Declared as a field so the launcher is registered before the activity starts, as the
     * Activity Result API requires. The callback decides what to do from the result code of the
     * screen that returns.
     */
    private ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
    {
        @Override
        public void onActivityResult( ActivityResult result )
        {
            final Intent data = result.getData();
            int resultCode = result.getResultCode();

            // Null data or result code 0 (RESULT_CANCELED) is ignored. Otherwise the local name,
            // user input and out-of-range flag are taken from the data before the code is
            // examined, so buildRegistrationBundle and goToNextScreen see the new values.
            if( data != null && resultCode != 0 )
            {
                localName = data.getStringExtra( "local_name" );

                // Replaces the inherited input struct. buildRegistrationBundle and
                // setUserInputFromTimestamp dereference it later, so a result without this extra
                // leaves it null.
                mInputStruct = (InputStruct) data.getSerializableExtra( "input_user_information" );

                outOfRange = data.getBooleanExtra( "is_out_of_range", false );

                // Code 4 takes the OCR path. After an overwrite confirmation it replaces the
                // stored entry. Otherwise it registers anew, applies the stored creation time to
                // the user input and moves on.
                if( resultCode == 4 )
                {
                    mViewController.setBpOverride( true );

                    if ( isOverwriteConfirmed() )
                    {
                        finishRegistrationWithType( "OCR" );
                    }
                    else
                    {
                        Intent intent = new Intent();
                        registerDeviceFlow( intent, "OCR" );
                        if ( registerFailed )
                        {
                            return;
                        }

                        // Runs only after a successful registration, because it reads the settings
                        // just stored for mInputStruct.equipmentId.
                        setUserInputFromTimestamp();

                        goToNextScreen( intent );
                    }
                }
                else if( resultCode == 5
                         || resultCode == 6 )
                {
                    // Code 6 maps to ACK-KM1 and code 5 to ACK-KM6. These labels select the ECG
                    // branches in addDeviceToDatabase, updateDevice2 and buildRegistrationBundle.
                    String serialId = "";
                    if( resultCode == 6 )
                    {
                        serialId = "ACK-KM1";
                    }
                    else
                    {
                        serialId = "ACK-KM6";
                    }

                    // A confirmed duplicate replaces the existing ECG entry instead of registering
                    // another one.
                    if ( isDuplicateRegistration() )
                    {
                        finishRegistrationWithType( serialId );
                    }
                    else
                    {
                        Intent intent = new Intent();
                        registerDeviceFlow( intent, serialId );
                        if ( registerFailed )
                        {
                            return;
                        }

                        setUserInputFromTimestamp();

                        mViewController.setEcgOverride( true );

                        // When this activity was opened with is_urlscheme=true, the view
                        // controller is marked as running from a URL scheme before the next screen
                        // opens.
                        boolean reUpdateFlag;
                        Intent eqReceivedIntent = getIntent();
                        if ( eqReceivedIntent != null )
                        {
                            reUpdateFlag = eqReceivedIntent.getBooleanExtra("is_urlscheme", false );
                        }
                        else
                        {
                            reUpdateFlag = false;
                        }

                        if ( reUpdateFlag == true )
                        {
                            ViewController.setUrlSchemeRunning( true );
                        }

                        goToNextScreen( intent );
                    }
                }
            }
        }
    });

    /**
     * Returns the field launcher, so screens started through it report back to the callback above.
     */
    @Override
    public ActivityResultLauncher<Intent> getActivityResultLauncher()
    {
        return resultLauncher;
    }

    /**
     * Its call() body is empty, so invoking it has no effect.
     */
    final DialogCallback dialogCallback = new DialogCallback()
    {

        @Override
        public void call() {
        }
    };

    /**
     * Callback for a finished equipment removal. The work is posted to the UI thread because it
     * may show a dialog, start a screen or finish the activity.
     */
    @Override
    public void completeEquipmentRemove( ResultInfo result, int equipId, String equipSerialId, int regularFlag )
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only OCR devices get navigation or an error dialog here. For other devices only
                // the local data cleanup at the end runs.
                if( Utility.isOcrDevice( deviceId ) )
                {
                    if( result.getResultCode() == 0 )
                    {
                        // In continuous registration nothing happens unless pendingResult is set.
                        // In that case the result goes to the URL scheme caller, continuous mode
                        // is switched off and the activity closes.
                        if ( ViewController.isContinuousRegistration() )
                        {
                            if ( pendingResult != null )
                            {
                                returnResultToUrlScheme( pendingResult );
                                pendingResult = null;
                                ViewController.setContinuousRegistration( false );
                                finish();
                            }
                        } else {
                            // Outside continuous registration, a successful removal turns the
                            // override on and moves to the next screen with the usual flow extras
                            // and user input.
                            mViewController.setBpOverride( true );

                            Intent intent = new Intent();
                            addFlowExtras( intent );
                            goToNextScreen( intent );
                        }
                    }
                    else
                    {
                        // The removal's own result code is converted to a system error code,
                        // reported with source 3 and shown together with the removal's error
                        // message.
                        mSystemErrorCode = SystemErrorCode.convert( result.getResultCode() );
                        AnalyticsUtil.sendSystemError( mSystemErrorCode, logTag, 3 );

                        showSystemErrorDialog( mSystemErrorCode, result.getErrorMessage(), errorDialogListener, null );
                    }
                }

                // Runs for every device type: any successful removal also deletes the local
                // equipment data for the given id and serial.
                if( result.getResultCode() == 0 )
                {
                    DataUtil.deleteEquipmentData( equipId, equipSerialId );
                }
            }
        });
    }

    /**
     * Order matters here. The back callback is registered first, then the extras, action bar and
     * image URL are prepared. Each early return for missing data comes before setContentView, so
     * the activity is left without a layout but with back handling still active.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Checks in order: flow 111 goes to the dashboard, a non-empty caller app name returns
        // result 1 to the URL scheme screen, sonic registration opens the flow's previous screen,
        // and anything else just finishes.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed()
            {
                DebugLog.info( logTag, "handleOnBackPressed() Start" );
                if ( flowId == 111 )
                {
                    goDashboard();
                    return;
                }
                if( ( appName != null ) && !( appName.isEmpty() ) )
                {
                    returnToUrlSchemeWithResult( 1 );
                    return;
                }
                if ( isSonicDeviceRegist() )
                {
                    Intent intent = new Intent();
                    intent.putExtra( "flow_id", getFlowId() );
                    // A return value of -1 means no target screen is configured for this flow, so
                    // the activity finishes instead. Otherwise flow_id is passed to the target.
                    int prevFlowId = mViewController.getMoveToActivity2(mActivity, 9, getFlowId(), 3 );
                    if ( prevFlowId == -1 )
                    {
                        RegistDeviceConfirmActivity.this.finish();
                        return;
                    }
                    mViewController.openScreenWithIntent( mActivity, prevFlowId, intent );
                    return;
                }
                RegistDeviceConfirmActivity.this.finish();
                DebugLog.info( logTag, "handleOnBackPressed() End" );
            }
        };
        getOnBackPressedDispatcher().addCallback( this, callback );

        mActivity = this;

        // Without an intent, deviceId stays -1 and onCreate returns early below. The later
        // getExtras call relies on the intent being present whenever an action bar exists.
        Intent intent = getIntent();
        if( intent != null )
        {
            deviceId = intent.getIntExtra( "device_id", -1 );
            sonicDeviceRegist = intent.getBooleanExtra( "sonic_device_regist", false );
            equipmentSerialId = intent.getStringExtra( "setting_equipment_serial_id" );
        }
        flowId = getFlowId();

        if( getSupportActionBar() != null )
        {
            extras = intent.getExtras();
            if( extras != null )
            {
                appName = extras.getString( "appName" );
            }

            setupNavigation( 1 );

            if ( !TextUtils.isEmpty( appName ) )
            {
                getSupportActionBar().setTitle( appName );
            }

            // Sonic registration and flow 111 both replace the up indicator with another drawable
            // resource. Flow 111 also hides the option menu.
            if( sonicDeviceRegist )
            {
                getSupportActionBar().setHomeAsUpIndicator( 2131231450 );
            }

            if ( flowId == 111 )
            {
                getSupportActionBar().setHomeAsUpIndicator( 2131231450 );

                setOptionMenuVisible( false );
            }
        }

        if( deviceId == -1 )
        {
            DebugLog.error( logTag, "onCreate() DeviceId error" );
            return;
        }

        registeredList = Utility.getRegisteredEquipmentList( this );

        // For ECG variety 2 or 3 the serial comes from the first configured equipment with this
        // id. If none matches, or its device type is empty, serialId stays null.
        int ecgType = EcgUtil.getVarietyInfo( deviceId );

        if ( ( ecgType == 3 ) || ( ecgType == 2 ) )
        {
            ArrayList<EquipmentInfo> equipmentInfos = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
            if ( equipmentInfos != null )
            {
                for ( EquipmentInfo equipmentInfo : equipmentInfos )
                {
                    if ( equipmentInfo.getEquipmentId() == deviceId )
                    {
                        serialId = createSerialId( ecgType, equipmentInfo.getDeviceType() );
                        break;
                    }
                }
            }
        }

        // Without an image config, a usable image URL, equipment info or a display name, onCreate
        // logs and stops before the layout is set.
        EquipmentImageConfig equipmentImageConfig = ConfigManager.getInstance().getEquipmentImageConfig( deviceId );
        if( equipmentImageConfig == null )
        {
            DebugLog.error( logTag, "onCreate() getEquipmentImageConfig error" );
            return;
        }

        String image;
        // Flow 111 prefers the config's image URL and falls back to the top-screen URL when that
        // is empty. Other flows use the top-screen URL directly.
        if ( flowId == 111 )
        {
            image = ConfigManager.getInstance().getEquipmentImageConfig(deviceId).getImageUrl();
            if ( TextUtils.isEmpty( image ) ) {
                image = equipmentImageConfig.getTopScreenUrl();
            }
        }
        else {
            image = equipmentImageConfig.getTopScreenUrl();
        }

        if( ( image == null ) || image.isEmpty() )
        {
            DebugLog.error( logTag, "onCreate() getImageFilePath error" );
            return;
        }

        EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo( deviceId );
        if( equipmentInfo == null )
        {
            DebugLog.error( logTag, "onCreate() equipmentInfo error" );
            return;
        }

        deviceName = equipmentInfo.getDisplayName();
        if( ( deviceName == null ) || deviceName.isEmpty() )
        {
            DebugLog.error( logTag, "onCreate() mDisplayName error" );
            return;
        }

        String gradiantImage = null;

        String devicename = equipmentInfo.getDeviceName();

        // The devicename query value is the display name in display-name mode or when the device
        // name is missing, and the device name otherwise. For example, image top.html with device
        // name S1 gives top.html?devicename=S1. The value is appended as is, without URL encoding.
        if ( ViewController.isDisplayNameMode() || devicename == null || devicename.isEmpty() )
        {
            gradiantImage = image + "?devicename=" + deviceName;
        }
        else
        {
            gradiantImage = image + "?devicename=" + devicename;
        }
        DebugLog.verbose( logTag, "onCreate() url = " + gradiantImage );
        UserInputInfo userInputInfo = equipmentInfo.getUserInput();

        // isNotExistData ends up true if any user setting the device asks for is missing. An empty
        // nickname, or -1 for the other settings, counts as missing.
        UserSetting userSetting = SettingManager.getInstance().getUserSetting( getApplicationContext() );

        boolean isNotExistData = false;

        int lang = ConfigManager.getInstance().getRegionalConfig().getUserInfoMode();

        // Same as: nickname required or mode 1, and the nickname is empty. For example, a nickname
        // that is not required, mode 1 and an empty nickname set the flag, while the same settings
        // in mode 0 do not.
        if ( !( ( !userInputInfo.isNicknameRequired() && lang != 1 ) || !userSetting.getNickname().equals( "" ) ) ) {
            isNotExistData = true;
        }

        // Gender is needed when the device asks for it or the user-info mode is 1, and it counts
        // as missing at -1.
        if ( ( userInputInfo.isGenderInput() || lang == 1 ) && userSetting.getGender() == -1 ) {
            isNotExistData = true;
        }
        if ( userInputInfo.isHeightInput() && userSetting.getHeightCm() == -1.0F ) {
            isNotExistData = true;
        }
        if ( userInputInfo.isWeightInput() && userSetting.getWeight() == -1.0F ) {
            isNotExistData = true;
        }
        if ( userInputInfo.isStrideInput() && userSetting.getStride() == -1.0F ) {
            isNotExistData = true;
        }
        // The wearing position check is skipped only when the app model type is 1008 and DataUtil
        // reports the equipment as a supported model.
        if ( userInputInfo.isWearingPositionRequired() ) {
            int modelType = SettingManager.getInstance().getAppSetting( getApplicationContext() ).getModelType();
            if ( userInputInfo.isWearingPositionRequired()
                 && ( ( modelType != 1008 ) || !DataUtil.isSupportedModel( equipmentInfo ) ) ) {
                if ( userSetting.getWearingPosition() == -1 ) {
                    isNotExistData = true;
                }
            }
        }

        // A device that demands input always sets the flag, whatever the stored settings contain.
        if ( userInputInfo.isInputRequired() ) {
            isNotExistData = true;
        }
        // &nomassage=1 is added only when nothing is missing, for example giving
        // top.html?devicename=S1&nomassage=1.
        if( !isNotExistData ) {
            gradiantImage = gradiantImage + "&nomassage=1";
            DebugLog.verbose( logTag, "onCreate() url = " + gradiantImage );
        }

        setContentView( 2131558859 );

        Utility.setupContainerView( findViewById( R.id.container ), this, true );

        webViewGradient = (WebViewGradientCustom) findViewById( R.id.webview_gradient );
        // JavaScript and file access are both turned on for the confirmation page before it loads.
        WebView webView = webViewGradient.getWebView();
        webView.getSettings().setJavaScriptEnabled( true );
        webViewGradient.getWebView().getSettings().setAllowFileAccess( true );
        DebugLog.info(logTag, "webview load url :" + gradiantImage );
        // Both overloads, the request-based one and the older URL string one, apply the same
        // allow-list check. A rejected URL is not loaded: error 3014 is reported and shown, and
        // errorDialogListener then calls onAppFinish. Returning false lets the WebView load
        // allowed URLs itself.
        webViewGradient.getWebView().setWebViewClient( new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest request )
            {
                if ( !WebViewUtil.isWhiteListUrl2( request.getUrl().toString() ) )
                {
                    mSystemErrorCode = 3014;
                    AnalyticsUtil.sendSystemError( 3014, logTag, 1 );
                    showSystemErrorDialog( mSystemErrorCode, null, errorDialogListener, null );
                    return true;
                }

                return false;
            }
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url )
            {
                if ( !WebViewUtil.isWhiteListUrl2( url ) ) {
                    mSystemErrorCode = 3014;
                    AnalyticsUtil.sendSystemError( 3014, logTag, 1 );
                    showSystemErrorDialog( mSystemErrorCode, null, errorDialogListener, null );
                    return true;
                }

                return false;
            }
        });
        webViewGradient.getWebView().loadUrl( gradiantImage );

        Button okButton = (Button) findViewById( R.id.button_ok );
        okButton.setVisibility( View.VISIBLE );
        // Records whether the OCR-unavailable dialog was shown. When it was, the OK button stays
        // visible but gets no click listener, and dismissing the dialog finishes the activity.
        boolean isFirstCreatingDialog = true;

        if( Utility.isOcrDevice( deviceId )
            && !Utility.isOcrAvailable( this ) )
        {
            // The details button listener exists only when an FAQ URL is configured for 7004.
            // Otherwise the dialog is created with a null listener for it.
            String faqUrl = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl( 7004 );
            DialogInterface.OnClickListener listener = null;
            if ( ( faqUrl != null ) && !faqUrl.isEmpty() )
            {
                listener = new DialogInterface.OnClickListener()
                {
                    public void onClick( DialogInterface dialog, int which ) {
                        DebugLog.info( logTag, "onClick() Start - Details Button Clicked" );
                        dialog.dismiss();
                        mActivity.moveToFaq( 7004 );

                        DebugLog.info( logTag, "onClick() End - Details Button Clicked" );
                    }
                };
            }
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
            {
                public void onDismiss( DialogInterface dialog )
                {
                    finish();
                }
            };
            DialogHelper.createOcrNotAvailableDialog( this, dismissListener, listener ).show();

            isFirstCreatingDialog = false;
        }

        if( isFirstCreatingDialog )
        {
            // Flow 111 shows a different label resource on the OK button.
            if ( flowId == 111 ) {
                okButton.setText( 2131953639 );
            }

            okButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    // From API 31 on, category-2 equipment needs permission to schedule exact
                    // alarms. Without it a permission dialog is shown and the tap does nothing
                    // else. Below API 31, am stays null and the check is skipped.
                    AlarmManager am = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        am = (AlarmManager) IxdadexConnectApplication.h().getSystemService(ALARM_SERVICE);
                    }
                    if(equipmentInfo.getCategoryId() == 2 && am != null && !am.canScheduleExactAlarms()) {
                        DebugLog.debug(logTag, "onClick() activity tracker and do not have SCHEDULE_EXACT_ALARM.");
                        DialogHelper.createExactAlarmPermissionDialog(mActivity).show();
                        return;
                    }

                    DebugLog.info(logTag, "onClick() Start - OK Button Clicked");

                    Utility.disableViewTemporarily( view );

                    // First-time use means flow 1 outside a continuing registration. The same rule
                    // is applied to the view event at the end of onCreate.
                    boolean isFirsetTimeUse = false;
                    if ((!isFlowContinueRegistration()) && flowId == 1) {
                        isFirsetTimeUse = true;
                    }
                    FirebaseAnalyticsManager.getInstance(mActivity).sendRegisterDeviceEvent2(isFirsetTimeUse, deviceId, -1, "Device_Tutorial1", null);

                    // Every branch either returns after showing a dialog or error, or ends in
                    // goToNextScreen(returnIntent). A successful addDeviceToDatabase adds the flow
                    // extras to this intent.
                    final Intent returnIntent = new Intent();
                    if ( Utility.isOcrDevice( deviceId ) )
                    {
                        // An OCR device that is already registered goes through the overwrite
                        // dialog. Otherwise it is registered here only when needsUserInput()
                        // holds, and the flow moves on with returnIntent unless that fails.
                        if ( Utility.isOcrDeviceRegistered() )
                        {
                            showOverwriteConfirmDialog();
                            return;
                        }
                        if ( needsUserInput() )
                        {
                            registerDeviceFlow( returnIntent, "OCR" );
                            if ( registerFailed )
                            {
                                return;
                            }
                        }
                    }
                    else if( Utility.isSonicDevice( deviceId ) )
                    {
                        String keyName = Utility.getDeviceTypeName( deviceId );

                        // A sonic device already registered under its type name asks before
                        // overwriting. OK moves on with returnIntent as it is, Cancel only logs,
                        // and nothing is written to the database in this branch.
                        if ( keyName != null && Utility.getRegisteredEquipment( keyName ) != null )
                        {
                            EquipmentInfo equipmentInfo = Utility.findEquipmentInfo(deviceId);
                            String deviceName = null;
                            if (equipmentInfo != null) {
                                deviceName = equipmentInfo.getDisplayName();
                            }
                            DialogHelper.createSonicDeviceOverwriteDialog(mActivity, deviceName, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DebugLog.info(logTag, "onClick() createSonicDeviceOverWriteDialog-OK");

                                    goToNextScreen(returnIntent);
                                }
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DebugLog.info(logTag, "onClick() createSonicDeviceOverWriteDialog-Cancel");
                                }
                            }).show();
                            return;
                        }
                    }
                    else if( EcgUtil.isEcgEquipment( deviceId ) )
                    {

                        // Duplicate checks and registration run only when at least one ECG setting
                        // exists. With none, the flow reaches goToNextScreen without registering
                        // here.
                        ArrayList infoList = Utility.getEcgEquipmentSettingList(mActivity);
                        EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo(deviceId);
                        if( infoList != null && infoList.size() > 0 )
                        {
                            Iterator varInfoIterator = infoList.iterator();
                            while ( varInfoIterator.hasNext() )
                            {
                                EquipmentSettingData varEquipmentSettingData = (EquipmentSettingData) varInfoIterator.next();

                                // A stored entry with the same equipment id (for duplicate-check
                                // targets) or the same series name shows the duplicate dialog and
                                // stops. The first matching entry decides.
                                if ( varEquipmentSettingData.getEquipmentId() == deviceId && EcgUtil.isDuplicateCheckTarget( deviceId ) ) {
                                    showDuplicateRegistrationDialog();
                                    return;
                                }
                                if( equipmentInfo != null && equipmentInfo.getSeriesName() != null ) {

                                    EquipmentInfo equipmentInfo2 = DataUtil.getEquipmentInfo(varEquipmentSettingData.getEquipmentId());
                                    if( equipmentInfo2 != null && equipmentInfo2.getSeriesName() != null ) {

                                        if ( equipmentInfo.getSeriesName().equals( equipmentInfo2.getSeriesName() ) )
                                        {
                                            showDuplicateRegistrationDialog();
                                            return;
                                        }
                                    }
                                }
                            }

                            if ( needsUserInput() )
                            {
                                // Variety 2 registers as ACK-KM1 and anything else as ACK-KM6.
                                // buildRegistrationBundle later stores 2 or 3 to match.
                                String ecgDeviceType = EcgUtil.getVarietyInfo( deviceId ) == 2 ? "ACK-KM1" : "ACK-KM6";
                                registerDeviceFlow( returnIntent, ecgDeviceType );
                                if ( registerFailed )
                                {
                                    return;
                                }
                                mViewController.setEcgOverride( true );
                            }
                        }
                    }
                    else
                    {
                        String keyName = Utility.getDeviceTypeName( deviceId );

                        // Other devices behave like sonic ones: an existing registration under the
                        // type name asks first, and OK moves on without registering here.
                        if ( keyName != null && Utility.getRegisteredEquipment( keyName ) != null )
                        {
                            EquipmentInfo equipmentInfo = Utility.findEquipmentInfo(deviceId);
                            String deviceName = null;
                            if (equipmentInfo != null) {
                                deviceName = equipmentInfo.getDisplayName();
                            }
                            DialogHelper.createRegisteredDeviceOverWriteDialog(mActivity, deviceName, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    goToNextScreen(returnIntent);
                                }
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DebugLog.info(logTag, "onClick() createSonicDeviceOverWriteDialog-Cancel");

                                }
                            }).show();
                            return;
                        }
                    }
                    goToNextScreen(returnIntent);
                    DebugLog.info( logTag, "onClick() End - OK Button Clicked" );
                }
            });
        }

        // A previous flow id of 4 is reset to 0 each time this screen is created.
        if( ViewController.getPrevFlowId() == 4)
        {
            setPrevFlowId( 0 );
        }
        boolean isFirst = ( !isFlowContinueRegistration() && ( flowId == 1 ) );
        TrackingUtility.getInstance().sendFirstRegisterDeviceViewEvent( isFirst, deviceId, -1, "View %sRegist Device Tutorials" );
    }

    /**
     * Registers a new device. It returns 0 on success and 2 when the label is neither OCR nor an
     * ECG label or the ECG serial is null; otherwise it returns the non-zero code from
     * registerEquipment or setRegistrationCompleted. Each later step runs only if the earlier ones
     * succeeded, so a failed registerEquipment leaves the user input, saved equipment and panels
     * untouched.
     */
    private int addDeviceToDatabase( final Intent returnIntent, String serial_id )
    {
        int result;

        Context context = this.getApplicationContext();

        String serialId;
        int equipmentId = deviceId;

        // OCR stores the literal serial OCR. Both ECG labels store the serial built in onCreate,
        // for example ACK_X_1 for device type X.
        if( serial_id.equals( "OCR" ) )
        {
            serialId = "OCR";
        }
        else if( ( serial_id.equals( "ACK-KM6" ) ) || ( serial_id.equals( "ACK-KM1" ) ) )
        {
            serialId = this.serialId;
        }
        else
        {
            serialId = null;
        }

        if( serialId == null )
        {
            return 2;
        }

        Bundle bundleMain = buildRegistrationBundle( serial_id );

        DebugLog.debug( logTag, "addNotPairingDevice() equipmentId = " + equipmentId );
        DebugLog.debug( logTag, "addNotPairingDevice() bundleMain = " + bundleMain.toString() );

        result = VitalDataManager.getInstance( context ).registerEquipment( equipmentId, serialId, bundleMain );
        if( result != 0 )
        {
            return result;
        }

        // Saved only after the equipment row has been stored, so a failed registration does not
        // change the user input.
        setUserInput();

        Utility.saveRegisteredEquipment( equipmentId, 1, Utility.getCurrentUserInfo( IxdadexConnectApplication.h() ), registeredList );

        if( serial_id.equals( "OCR" ) )
        {
            // An existing OCR panel is updated to point at the new id. Otherwise a new OCR panel
            // is added with registration flag 1.
            if( Utility.hasOcrEquipment() )
            {
                MainController.getInstance( context ).updateOcrPanelInfo( context, equipmentId );
            }
            else
            {
                MainController.getInstance( context ).addOcrPanel( context, equipmentId, serialId, 1 );
            }
        }
        else if( ( serial_id.equals( "ACK-KM6" ) ) || ( serial_id.equals( "ACK-KM1" ) ) )
        {
            // ECG bookkeeping depends on what is already registered. With exactly one ECG entry: a
            // different id gets its own panel entry, while the same id is reset and re-added. With
            // several entries or none, it is added as well.
            if( Utility.hasEcgEquipment() )
            {
                ArrayList<EquipmentSettingData> ecgDatalist = Utility.getEcgEquipmentSettingList( context );
                if ( ( ecgDatalist != null ) && ( ecgDatalist.size() == 1 ) )
                {
                    if ( ecgDatalist.get( 0 ).getEquipmentId() != equipmentId )
                    {
                        MainController.getInstance( context ).addEcgPanel( context, equipmentId, serialId, 1 );
                    }
                    else
                    {
                        MainController.getInstance( context ).resetEcgEquipment( context );
                        MainController.getInstance( context ).addEcgPanel( context, equipmentId, serialId, 1 );
                    }
                }
                else
                {
                    MainController.getInstance( context ).addEcgPanel( context, equipmentId, serialId, 1 );
                }
            }
            else
            {
                MainController.getInstance( context ).addEcgPanel( context, equipmentId, serialId, 1 );
            }
            FirebaseAnalyticsManager.getInstance( IxdadexConnectApplication.h() ).sendUserOperationStatus( "ecg_device_registration",
                                                                          "device_registration",
                                                                          "add",
                                                                          "KardiaMobile 6L" );

            // Only the label passed in decides which registration property is switched on: ACK-KM1
            // sets the KM1 property, and ACK-KM6 sets the KM6 one.
            if( serial_id.equals( "ACK-KM1" ) )
            {
                AmplitudeManager.getInstance( IxdadexConnectApplication.h() ).setKm1Registration( "ON" );
            }
            else
            {
                AmplitudeManager.getInstance( IxdadexConnectApplication.h() ).setKm6Registration( "ON" );
            }
        }

        // The first successful registration marks setup as complete (resetting the registration
        // state first in continuous mode) and tracks it as a first registration. Later
        // registrations only send the user profile.
        if ( !SettingManager.getInstance().getAppSetting( getApplicationContext() ).isRegistrationCompleted() )
        {
            if(ViewController.isContinuousRegistration())
            {
                SettingManager.getInstance().setRegistrationState( this, 0 );
            }
            result = SettingManager.getInstance().setRegistrationCompleted( getApplicationContext(), true );
            if( result != 0 )
            {
                return result;
            }
            TrackingUtility.initialize();
            TrackingUtility.getInstance().trackFirstRegistration( this.getApplicationContext() );
        } else {
            TrackingUtility.sendTrackUserProfile( this.getApplicationContext() );
        }

        // Flow extras are added only on full success, so after any error returnIntent is left
        // without them.
        addFlowExtras( returnIntent );

        return result;
    }

    /**
     * Asks before replacing a registered OCR device. The check in OK is true, in mode 1, only when
     * a nickname and a gender are set. In other modes a true needsUserInput() also makes it true.
     * True replaces the entry at once. False sets overwriteConfirmed and opens the next screen,
     * whose later result code 4 performs the replacement. Cancel only logs.
     */
    private void showOverwriteConfirmDialog()
    {
        EquipmentInfo equipmentInfo = Utility.findEquipmentInfo( deviceId );
        String deviceName = null;
        if ( equipmentInfo != null )
        {
            deviceName = equipmentInfo.getDisplayName();
        }

        DialogHelper.createDeviceOverWriteDialog( this, deviceName, new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                DebugLog.info( logTag, "onClick() createDeviceOverWriteDialog-OK" );

                UserSetting userSetting = SettingManager.getInstance().getUserSetting( mActivity );

                boolean isNotExistUserInfo = false;
                boolean isOcr = false;

                int lang = ConfigManager.getInstance().getRegionalConfig().getUserInfoMode();
                isOcr = lang == 1;

                if ( isOcr ) {
                    if ( userSetting.getNickname() != null && !userSetting.getNickname().isEmpty() ) {
                        if ( userSetting.getGender() != -1 ) {
                            isNotExistUserInfo = true;
                        }
                    }
                } else {
                    if ( needsUserInput() ) {
                        isNotExistUserInfo = true;
                    } else if ( userSetting.getNickname() != null && !userSetting.getNickname().isEmpty() ) {
                        if ( userSetting.getGender() != -1 ) {
                            isNotExistUserInfo = true;
                        }
                    }
                }

                if ( !isNotExistUserInfo ) {
                    overwriteConfirmed = true;
                    goToNextScreen( new Intent() );
                } else {
                    finishRegistrationWithType( "OCR" );
                }
            }
        }, new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                DebugLog.info( logTag, "onClick() createDeviceOverWriteDialog-Cancel" );
            }
        }).show();
    }

    /**
     * Asks before registering a second ECG device of the same id or series. OK sets
     * duplicateRegistration for device types 2 and 3, so a later result code 5 or 6 replaces the
     * stored entry. Cancel does nothing.
     */
    private void showDuplicateRegistrationDialog()
    {
        EquipmentInfo equipmentInfo = Utility.findEquipmentInfo( deviceId );
        String deviceName = null;
        if ( equipmentInfo != null )
        {
            deviceName = equipmentInfo.getDisplayName();
        }

        DialogHelper.createEcgDeviceOverwriteDialog( this, deviceName, new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int which )
            {
                if ( ( EcgUtil.getEcgDeviceType( deviceId ) == 3 ) || ( EcgUtil.getEcgDeviceType( deviceId ) == 2 ) )
                {
                    duplicateRegistration = true;
                }

                UserSetting userSetting = SettingManager.getInstance().getUserSetting( mActivity );

                boolean isNotExistUserInfo = false;
                boolean isOcr = false;

                int lang = ConfigManager.getInstance().getRegionalConfig().getUserInfoMode();
                isOcr = lang == 1;

                if ( isOcr ) {
                    if ( userSetting.getNickname() != null && !userSetting.getNickname().isEmpty() ) {
                        if ( userSetting.getGender() != -1 ) {
                            isNotExistUserInfo = true;
                        }
                    }
                } else {
                    if ( !needsUserInput() ) {
                        if ( userSetting.getNickname() != null && !userSetting.getNickname().isEmpty() ) {
                            if ( userSetting.getGender() != -1 ) {
                                isNotExistUserInfo = true;
                            }
                        }
                    }
                }

                // In both outcomes of the user-info check, the next screen receives
                // ecg_device_duplication_registration=true.
                if ( !isNotExistUserInfo ) {
                    final Intent returnIntent = new Intent();
                    returnIntent.putExtra( "ecg_device_duplication_registration", true );

                    goToNextScreen( returnIntent );
                } else {
                    final Intent returnIntent = new Intent();
                    returnIntent.putExtra( "ecg_device_duplication_registration", true );

                    goToNextScreen( returnIntent );
                }
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Returns ACK_<deviceType>_1 for variety 2 or 3; for example, KM gives ACK_KM_1. It returns
     * null for an empty device type or any other variety.
     */
    private String createSerialId(int varietyInfo, String deviceType)
    {
        DebugLog.debug(logTag, "createEcgDeviceSerialId Start varietyInfo = " + varietyInfo + " deviceType = " + deviceType);

        String createSerialId = null;
        if(TextUtils.isEmpty(deviceType))
        {
            return null;
        }
        if( varietyInfo == 2 || varietyInfo == 3 )
        {
            createSerialId =  "ACK_" + deviceType + "_1";
        }

        DebugLog.debug(logTag, "createEcgDeviceSerialId End createSerialId = " + createSerialId);

        return createSerialId;
    }

    /**
     * Replaces an existing registration. It returns 2 for an unknown label, a null ECG serial or a
     * null registered list, and the registerEquipment code when that fails. Otherwise it stores
     * the equipment and then walks the registered list as shown below.
     */
    private int updateDevice2( final Intent returnIntent, String serial_id )
    {
        int result;

        Context context = this.getApplicationContext();

        ArrayList equipLists = null;
        String serialId;
        int equipmentId = deviceId;

        if( serial_id.equals( "OCR" ) )
        {
            // OCR compares against the registered OCR list. The ECG labels compare against the ECG
            // list for that label.
            equipLists = Utility.getRegisteredOcrList();
            serialId = "OCR";
        }
        else if( ( serial_id.equals( "ACK-KM6" ) ) || ( serial_id.equals( "ACK-KM1" ) ) )
        {
            equipLists = Utility.getRegisteredEcgList( serial_id );
            serialId = this.serialId;
        }
        else
        {
            serialId = null;
        }

        if( ( serialId == null ) || ( equipLists == null ) )
        {
            return 2;
        }

        Bundle bundleMain = buildRegistrationBundle( serial_id );

        DebugLog.debug( logTag, "updateDevice() equipmentId = " + equipmentId );
        DebugLog.debug( logTag, "updateDevice() bundleMain = " + bundleMain.toString() );

        result = VitalDataManager.getInstance( context ).registerEquipment( equipmentId, serialId, bundleMain );
        if( result != 0 )
        {
            return result;
        }

        Utility.saveRegisteredEquipment( equipmentId, 1, Utility.getCurrentUserInfo( IxdadexConnectApplication.h() ), registeredList );

        if( serial_id.equals( "ACK-KM6" ) )
        {
            FirebaseAnalyticsManager.getInstance( IxdadexConnectApplication.h() ).sendUserOperationStatus( "ecg_device_registration",
                                                                          "device_registration",
                                                                          "exchange",
                                                                          "KardiaMobile 6L" );
        }

        // Stops at the first stored entry whose id differs from deviceId. That entry is removed,
        // the panel is pointed at the new id, and 13 (OCR) or 17 (ECG) is returned without flow
        // extras. Only when every entry has the same id, or the list is empty, does it add flow
        // extras and return 0.
        if( equipLists.size() > 0 )
        {
            Iterator varInfoIterator = equipLists.iterator();
            while ( varInfoIterator.hasNext() )
            {
                EquipmentSettingData data = (EquipmentSettingData) varInfoIterator.next();

                int registeredId = data.getEquipmentId();

                String registeredSerialId = data.getSerialId();
                int registeredUserId = data.getUserId();

                if( registeredId != equipmentId )
                {
                    DebugLog.info( logTag, "updateDevice() registeredEquipmentId = " + registeredId );
                    DebugLog.debug( logTag, "updateDevice() registeredEquipmentId = " + registeredId );

                    // A failed removal returns its code straight away, leaving the new equipment
                    // row stored and the panel unchanged.
                    result = Utility.removeEquipment( context, registeredId, registeredSerialId, registeredUserId );
                    if( result != 0 )
                    {
                        return result;
                    }

                    if ( serial_id.equals( "OCR" ) )
                    {
                        MainController.getInstance( context ).updateOcrPanelInfo( context, equipmentId );
                        return 13;
                    }
                    else if( ( TextUtils.equals( serial_id, "ACK-KM6" ) ) || ( TextUtils.equals( serial_id, "ACK-KM1" ) ) )
                    {
                        MainController.getInstance(context).updateKardiaPanelInfo(context, equipmentId);
                        return 17;
                    }
                    return 13;
                }
            }
        }

        addFlowExtras( returnIntent );

        return result;
    }


    /**
     * Completes a replacement for the given label, updates the continuous-registration key list,
     * and then navigates or shows an error depending on the code from updateDevice2.
     */
    private void finishRegistrationWithType( String serial_id )
    {
        final Intent returnIntent = new Intent();

        int result = updateDevice2( returnIntent, serial_id );

        // Set before any navigation below, so goToNextScreen always reports device_update=true
        // from here.
        deviceUpdate = true;

        ContinuousRegistSetting continuousRegistSetting = SettingManager.getInstance().getContinuousRegistSetting();
        // In continuous mode the key list is reset unless it was already tracking this OCR or
        // equipment, and then this device's query key is added. Outside continuous mode the list
        // is cleared.
        if( ViewController.isContinuousRegistration() )
        {
            String keyName = null;
            if ( serial_id.equals( "OCR" ) )
            {
                if ( !continuousRegistSetting.isOcrRegistering() ) {
                    continuousRegistSetting.reset();
                }
                keyName = Utility.buildEquipmentQuery( deviceId, "OCR", 1 );
            }
            else if ( ( serial_id.equals( "ACK-KM6" ) ) || ( TextUtils.equals( serial_id, "ACK-KM1" ) ) )
            {
                if ( !continuousRegistSetting.isEquipmentRegistering( deviceId ) )
                {
                    continuousRegistSetting.reset();
                }
                keyName = Utility.buildEquipmentQuery( deviceId, serialId, 1 );
            }

            if( keyName != null )
            {
                continuousRegistSetting.addEntry( keyName );
            }

            // In continuous mode OCR moves on at once, whatever updateDevice2 returned.
            if ( serial_id.equals( "OCR" ) )
            {
                goToNextScreen( returnIntent );
                return;
            }
        }
        else
        {
            continuousRegistSetting.reset();
        }
        // 0 and 17 count as success. 13 is silent, because updateDevice2 has already refreshed the
        // OCR panel. Any other code becomes a system error dialog reported with source 2.
        if( ( result == 0 ) || ( result == 17 ) )
        {
            ArrayList ecgList = EcgUtil.getEcgEquipmentList( mActivity );
            // With more than one ECG equipment, a stored selection is cleared: the selected flag
            // becomes false and the selected id -1.
            if( ecgList.size() > 1 )
            {
                if ( SettingManager.getInstance().getSelectedEcgEquipmentId( mActivity ) != -1 )
                {
                    SettingManager.getInstance().setEcgDeviceSelected( mActivity, false );
                    SettingManager.getInstance().setSelectedEcgEquipmentId( mActivity, -1 );
                }
            }

            if ( !serial_id.equals( "OCR" ) )
            {
                mViewController.setEcgOverride( true );
            }

            addFlowExtras( returnIntent );

            goToNextScreen( returnIntent );
        }
        else if ( result != 13 )
        {
            mSystemErrorCode = SystemErrorCode.convert( result );
            AnalyticsUtil.sendSystemError( mSystemErrorCode, logTag, 2 );

            showSystemErrorDialog( mSystemErrorCode, null, errorDialogListener, null );
        }
    }

    /**
     * Registers a new device and records the outcome in registerFailed. On failure it converts the
     * code, reports it with source 1, shows the error dialog and skips every follow-up step.
     */
    private void registerDeviceFlow( final Intent returnIntent, String serial_id )
    {
        int result = addDeviceToDatabase( returnIntent, serial_id );
        registerFailed = ( result != 0 );
        if( result != 0 )
        {
            mSystemErrorCode = SystemErrorCode.convert( result );
            AnalyticsUtil.sendSystemError( mSystemErrorCode, logTag, 1 );

            showSystemErrorDialog( mSystemErrorCode, null, errorDialogListener, null );

            return;
        }

        SettingManager settingManager = SettingManager.getInstance();
        // The registration time under key typeOcr is written only while it is still 0. The first
        // registration's time is kept, whatever the device label.
        long typeOcr = settingManager.getRegistrationTime(getApplicationContext(), "typeOcr" );
        if( typeOcr == 0 ) {
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis();
            settingManager.setRegistrationTime( getApplicationContext(), time, "typeOcr" );
        }

        // For ECG labels the stored selection is cleared when more than one ECG equipment exists,
        // and ACK-KM6 also clears its KM6 flag.
        if ( TextUtils.equals( serial_id, "ACK-KM6" ) || TextUtils.equals( serial_id, "ACK-KM1" ) )
        {
            ArrayList ecgList = EcgUtil.getEcgEquipmentList( mActivity );
            if( ecgList.size() > 1 )
            {
                SettingManager.getInstance().setEcgDeviceSelected( mActivity, false );
                SettingManager.getInstance().setSelectedEcgEquipmentId( mActivity, -1 );
            }

            if( TextUtils.equals( serial_id, "ACK-KM6" ) )
            {
                SettingManager.getInstance().setKm6Flag( mActivity, false );
            }
        }

        ContinuousRegistSetting continuousRegistSetting = SettingManager.getInstance().getContinuousRegistSetting();

        String keyName = null;

        // Continuous mode keeps a list of query keys, later counted by returnResultToUrlScheme. It
        // is reset when it is not already tracking this OCR or equipment, and then this device's
        // key is added. Outside continuous mode it is reset.
        if( ViewController.isContinuousRegistration() )
        {
            if( serial_id.equals( "OCR" ) ) {

                if ( !continuousRegistSetting.isOcrRegistering() )
                {
                    continuousRegistSetting.reset();
                }
                keyName = Utility.buildEquipmentQuery( deviceId, "OCR", 1 );

            } else if ( TextUtils.equals( serial_id, "ACK-KM6" ) || TextUtils.equals( serial_id, "ACK-KM1" ) ) {

                if ( !continuousRegistSetting.isEquipmentRegistering( deviceId ) )
                {
                    continuousRegistSetting.reset();
                }
                keyName = Utility.buildEquipmentQuery( deviceId, serialId, 1 );
            }

            if( keyName != null )
            {
                continuousRegistSetting.addEntry( keyName );
            }
        }
        else
        {
            continuousRegistSetting.reset();
        }
    }



    /**
     * Builds the settings stored with a new equipment entry. Each item is a bundle of data, unit,
     * exponent and userId, keyed by the hex string of its setting id, and all items sit under key
     * "0" of the returned bundle.
     */
    private Bundle buildRegistrationBundle( String serial_id )
    {
        Bundle inputTypeMap = new Bundle();
        Bundle inputSourceTypeBundle = new Bundle();

        Bundle itemBundle = new Bundle();
        itemBundle.putString( "data", String.valueOf( 1 ) );
        itemBundle.putInt( "unit", 0 );
        itemBundle.putInt( "exponent", 0 );
        itemBundle.putInt( "userId", 1 );
        // Keys are hex strings of the setting ids: 0 gives "0", 1 gives "1", 4 gives "4", 11 gives
        // "b" and 28 gives "1c".
        inputSourceTypeBundle.putBundle( Integer.toHexString( 0 ), itemBundle );

        Bundle itemBundle2 = new Bundle();
        itemBundle2.putString( "data", String.valueOf( 0 ) );
        itemBundle2.putInt( "unit", 0 );
        itemBundle2.putInt( "exponent", 0 );
        itemBundle2.putInt( "userId", 0 );
        inputSourceTypeBundle.putBundle( Integer.toHexString( 1 ), itemBundle2 );

        Bundle deviceImageBundle = new Bundle();
        EquipmentInfo equipment = DataUtil.getEquipmentInfo( deviceId );
        // Without equipment info, an empty outer bundle with no "0" entry is returned, and the
        // caller registers with it anyway.
        if( equipment == null )
            return inputTypeMap;

        String deviceImage = equipment.getDeviceType();
        deviceImageBundle.putString( "data", deviceImage );
        deviceImageBundle.putInt( "unit", 0 );
        deviceImageBundle.putInt( "exponent", 0 );
        deviceImageBundle.putInt( "userId", 0 );
        inputSourceTypeBundle.putBundle( Integer.toHexString( 4 ), deviceImageBundle );

        Bundle createTimeBundle = new Bundle();
        long createTimeNumber = Calendar.getInstance().getTimeInMillis();
        createTimeBundle.putString( "data", String.valueOf( createTimeNumber ) );
        createTimeBundle.putInt( "unit", 0 );
        createTimeBundle.putInt( "exponent", 0 );
        createTimeBundle.putInt( "userId", 0 );
        // Creation time in milliseconds under setting id 11. setUserInputFromTimestamp later looks
        // for flag 11 and divides that value by 1000.
        inputSourceTypeBundle.putBundle( Integer.toHexString( 11 ), createTimeBundle );

        if( serial_id.equals( "OCR" ) )
        {
            Bundle ocrCountBundle = new Bundle();
            ocrCountBundle.putString( "data", String.valueOf( 0 ) );
            ocrCountBundle.putInt( "unit", 0 );
            ocrCountBundle.putInt( "exponent", 0 );
            ocrCountBundle.putInt( "userId", 0 );
            // OCR adds one more item with data "0", keyed "10000001", the hex of 268435457.
            inputSourceTypeBundle.putBundle( Integer.toHexString( 268435457 ), ocrCountBundle );
        }
        else if( ( ( serial_id.equals( "ACK-KM6" ) ) || serial_id.equals( "ACK-KM1" ) ) )
        {
            // The ECG-registered flag is set here, before registerEquipment runs, and both
            // addDeviceToDatabase and updateDevice2 call this builder.
            SettingManager.getInstance().setEcgRegistered( mActivity, true );

            EquipmentDeviceDefaultData deviceData = ConfigManager.getInstance().getEquipmentDeviceDefaultData( deviceId );
            String macAddress = EcgUtil.getEcgSettingValue( this, 285212675, deviceId );
            String macAddress2 = EcgUtil.getEcgSettingValue(this, 285212674, deviceId );
            String macAddress3 = EcgUtil.getEcgSettingValue(this, 285212673, deviceId );

            Bundle firmVersionBundle = new Bundle();
            // When the stored 285212673 value reads "-1", this item takes the default filter type,
            // and the 285212675 item below takes the first comma-separated max duration instead of
            // stored values.
            if ( macAddress3.equals( "-1" ) )
            {
                firmVersionBundle.putString( "data", String.valueOf( deviceData.getEcgFilterType() ) );
            }
            else
            {
                firmVersionBundle.putString( "data", macAddress3 );
            }
            firmVersionBundle.putInt( "unit", 0 );
            firmVersionBundle.putInt( "exponent", 0 );
            firmVersionBundle.putInt( "userId", 0 );
            inputSourceTypeBundle.putBundle( Integer.toHexString( 285212673 ), firmVersionBundle );

            // The user name comes from mInputStruct.userName first, then from the stored value,
            // and from the regional default when the stored value is "-1". mInputStruct is
            // dereferenced here, so it must be set before an ECG registration.
            String inputUserName = mInputStruct.userName;
            if ( inputUserName == null )
            {
                if ( macAddress2.equals( "-1" ) )
                {
                    macAddress2 = ConfigManager.getInstance().getRegionalConfig().getDefaultUserName();
                }
            }
            else
            {
                macAddress2 = inputUserName;
            }

            Bundle macId = new Bundle();
            macId.putString( "data", macAddress2 );
            macId.putInt( "unit", 0 );
            macId.putInt( "exponent", 0 );
            macId.putInt( "userId", 0 );
            inputSourceTypeBundle.putBundle( Integer.toHexString( 285212674 ), macId );

            // Only the first element is used; for example, "30,60" gives "30".
            String[] firmVersion = deviceData.getMaxDurations().split( "," );

            Bundle macAddressBundle = new Bundle();
            if ( macAddress3.equals( "-1" ) )
            {
                macAddressBundle.putString( "data", firmVersion[0] );
            }
            else
            {
                macAddressBundle.putString( "data", macAddress );
            }
            macAddressBundle.putInt( "unit", 0 );
            macAddressBundle.putInt( "exponent", 0 );
            macAddressBundle.putInt( "userId", 0 );
            inputSourceTypeBundle.putBundle( Integer.toHexString( 285212675 ), macAddressBundle );

            Bundle localNameBundle = new Bundle();
            localNameBundle.putString( "data", String.valueOf( deviceData.getSecondDefaultValue() ) );
            localNameBundle.putInt( "unit", 0 );
            localNameBundle.putInt( "exponent", 0 );
            localNameBundle.putInt( "userId", 0 );
            inputSourceTypeBundle.putBundle( Integer.toHexString( 285212676 ), localNameBundle );

            Bundle ecgDeviceType = new Bundle();
            // The type item holds 2 for ACK-KM1 and 3 for ACK-KM6, the same variety numbers
            // onCreate and the OK handler use.
            ecgDeviceType.putString( "data", String.valueOf( ( serial_id.equals( "ACK-KM1" ) ) ? 2 : 3 ) );
            ecgDeviceType.putInt( "unit", 0 );
            ecgDeviceType.putInt( "exponent", 0 );
            ecgDeviceType.putInt( "userId", 0 );
            inputSourceTypeBundle.putBundle( Integer.toHexString( 285212677 ), ecgDeviceType );

        }

        // Registration time as 14 digits in the yyyyMMddHHmmss pattern, in UTC with the US locale,
        // so the digits do not depend on the device's zone or language.
        Bundle registrationTimeBundle = new Bundle();
        Calendar cal = Calendar.getInstance( TimeZone.getTimeZone( "UTC" ) );
        DateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmmss", Locale.US );
        dateFormat.setTimeZone( cal.getTimeZone() );
        String formattedDate = dateFormat.format( cal.getTime() );
        registrationTimeBundle.putString( "data", String.valueOf( formattedDate ) );
        registrationTimeBundle.putInt( "unit", 0 );
        registrationTimeBundle.putInt( "exponent", 0 );
        registrationTimeBundle.putInt( "userId", 0 );
        inputSourceTypeBundle.putBundle( Integer.toHexString( 28 ), registrationTimeBundle );

        inputTypeMap.putBundle( "0", inputSourceTypeBundle );

        return inputTypeMap;
    }

    /**
     * Queries stored settings for the given equipment id with serial OCR, user id -1 and no data
     * id list. A null result, an IllegalArgumentException or an SQLiteException all lead to a null
     * return.
     */
    private ArrayList loadEquipmentSettings( Context context, int equipmentIds)
    {
        VitalDataManager vitalDataManager = VitalDataManager.getInstance( context );

        EquipmentSettingCondition equipmentSettingCondition = new EquipmentSettingCondition();
        equipmentSettingCondition.setEquipmentId( equipmentIds );
        equipmentSettingCondition.setSerialId( "OCR" );
        equipmentSettingCondition.setUserId( -1 );
        equipmentSettingCondition.setDataIdList( null );

        ArrayList equipmentRSDataList = null;

        try
        {
            equipmentRSDataList = vitalDataManager.getEquipmentSettingList( equipmentSettingCondition );
            if( equipmentRSDataList == null )
            {
                DebugLog.error( logTag, "getEquipmentData() get equipment info is failed" );
                return equipmentRSDataList;
            }
        }
        catch( IllegalArgumentException exception )
        {
            DebugLog.error( logTag, "getEquipmentData() IllegalArgumentException = " + exception.getMessage() );
        }
        catch( SQLiteException exception )
        {
            DebugLog.error( logTag, "getEquipmentData() SQLiteException = " + exception.getMessage() );
        }

        return equipmentRSDataList;
    }

    /**
     * Passes the stored flag-11 value, converted from milliseconds to seconds, to setUserInput;
     * for example, "5000" gives 5. If no such entry is found, -1 remains and setUserInput() runs
     * without a time. mInputStruct must be non-null here.
     */
    private void setUserInputFromTimestamp()
    {
        long returnTimestamp = -1L;
        int timestamp = 11;
        ArrayList settingDatas = loadEquipmentSettings( IxdadexConnectApplication.h(), mInputStruct.equipmentId );
        if( ( settingDatas != null ) && ( settingDatas.size() > 0 ) )
        {
            Iterator varIterator = settingDatas.iterator();
            while ( varIterator.hasNext() )
            {
                EquipmentSettingData settingData = (EquipmentSettingData) varIterator.next();
                if( settingData.getSettingFlag() == timestamp )
                {
                    returnTimestamp = Long.parseLong( settingData.getValue() ) / 1000L;
                    break;
                }
            }
        }

        if( returnTimestamp != -1 )
        {
            setUserInput( returnTimestamp );
        }
        else
        {
            setUserInput();
        }
    }

    /**
     * Reports 13 and 17 to the caller as 0 and leaves any other value unchanged; for example, 17
     * becomes 0 and 1 stays 1. The continuous-registration key count goes along as registNum.
     */
    private void returnResultToUrlScheme( int result )
    {
        switch( result )
        {
            case 13:
            case 17:
                result = 0;
                break;
            case 1:
                break;
            default:
        }

        String resultMsg = Utility.getResultMessage();

        // The key count must be read before the list is cleared. For example, three keys give
        // "&registNum=3".
        String registNum = "&registNum=" + SettingManager.getInstance().getContinuousRegistSetting().getRegistList().size();

        SettingManager.getInstance().getContinuousRegistSetting().clearList();

        final Intent returnIntent = new Intent();
        returnIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        returnIntent.putExtra( "result", result );
        returnIntent.putExtra( "resultMsg", resultMsg );
        returnIntent.putExtra( "registNum", registNum );
        returnIntent.setClass( getApplicationContext(), UrlSchemeActivity.class );

        // With the cooperate flag on, a configured app is matched by bundle id, token state 0 and
        // an approval status that is neither 2 nor 102. A match opens that app's terms screen with
        // the same result extras and finishes this activity. Otherwise the URL scheme screen
        // starts, and this method does not finish the activity.
        String cooperateCheck = UrlSchemeParam.cooperateFlag;
        if( ( cooperateCheck != null ) && ( cooperateCheck.equals( "on" ) ) )
        {
            CooperateAppConfig coopConfig = ConfigManager.getInstance().getCooperateAppConfig();

            if( ( coopConfig != null ) && ( coopConfig.getAppInfoList() != null ) && ( coopConfig.getAppInfoList().size() > 0 ) )
            {
                Iterator varIterator = coopConfig.getAppInfoList().iterator();
                while ( varIterator.hasNext() )
                {
                    CooperateAppInfo coopAppInfo = (CooperateAppInfo) varIterator.next();
                    if( coopAppInfo.getBundleId().equals( UrlSchemeParam.bundleId )
                        && ( coopAppInfo.getTokenState() == 0 )
                        && ( coopAppInfo.getApprovalStatus() != 2 )
                        && ( coopAppInfo.getApprovalStatus() != 102 ) )
                    {
                        returnIntent.putExtra( "BundleID", UrlSchemeParam.bundleId );
                        returnIntent.putExtra( "AppName", coopAppInfo.getAppName() );
                        returnIntent.putExtra( "isUrlScheme", true );
                        returnIntent.setClass( getApplicationContext(), CooperateAppTermActivity.class );
                        startActivity( returnIntent );
                        finish();
                        return;
                    }
                }
            }
        }
        startActivity( returnIntent );
    }

    /**
     * Applies the user input and saves the time zone and daylight-time state for mInputStruct's
     * equipment id, or -1 when there is no input struct. It then sets the new-task and clear-task
     * flags, so the next screen starts on a cleared task. Flow 1 forwards the input struct and
     * flow 20 selects the devices tab.
     */
    private void addFlowExtras( Intent intent )
    {
        setUserInput();

        if( mInputStruct != null )
        {
            BaseActivity.saveTimeZoneAndInDaylightTime( mInputStruct.equipmentId );
        }
        else
        {
            BaseActivity.saveTimeZoneAndInDaylightTime( -1 );
        }
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        switch( getFlowId() )
        {
            case 1:
                intent.putExtra( "input_user_information", mInputStruct );
                break;
            case 20:
                intent.putExtra( "tab_index", TabbarFragment.TabbarEnum.DEVICES );
                break;
        }
    }

    /**
     * Starts the URL scheme screen on a cleared task with the given result and finishes. Back
     * navigation uses result 1 when a caller app name is present.
     */
    private void returnToUrlSchemeWithResult( int nResult )
    {
        final Intent returnIntent = new Intent();
        returnIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        returnIntent.putExtra( "result", nResult );
        returnIntent.setClass( getApplicationContext(), UrlSchemeActivity.class );
        startActivity( returnIntent );

        finish();
    }

    /**
     * True only in user-info mode 0, when the device's input info exists and asks for neither a
     * nickname nor a gender. A missing equipment or input info gives false.
     */
    private boolean needsUserInput()
    {
        boolean result = false;
        EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo( deviceId );
        UserInputInfo userInputInfo = null;

        if ( equipmentInfo != null && equipmentInfo.getUserInput() != null )
        {
            userInputInfo = equipmentInfo.getUserInput();
        }
        int lang = ConfigManager.getInstance().getRegionalConfig().getUserInfoMode();

        boolean allUserType = lang == 0 ? true : false;

        result = userInputInfo != null && allUserType && !userInputInfo.isNicknameRequired() && !userInputInfo.isGenderInput();

        return result;
    }

    /**
     * Only flows 1 and 20 can divert to easy pairing, and only for devices that support it. In
     * that case screen 11 opens with a default input struct for this device, a tutorial page count
     * of 0 and the caller's is_urlscheme flag, and true is returned. Otherwise the caller handles
     * navigation.
     */
    private boolean moveToEasyPairingGuidance2( Intent intent )
    {
        if ( ( getFlowId() == 1 ) || ( getFlowId() == 20 ) )
        {
            EquipmentInfo equipmentInfo = Utility.findEquipmentInfo( deviceId );
            if( equipmentInfo == null )
            {
                DebugLog.error( logTag, "moveToEasyPairingGuidance() equipmentInfo is null" );
                return false;
            }
            else
            {
                if( Utility.isEasyPairingSupported( deviceId ) )
                {
                    InputStruct inputStruct = DataUtil.createDefaultInputStruct();
                    inputStruct.equipmentId = deviceId;
                    intent.putExtra( "input_user_information", inputStruct );
                    intent.putExtra( "easy_pairing_flag", true );
                    intent.putExtra( "easy_pairing_from_select", true );
                    intent.putExtra( "tutorial_page_count", String.valueOf( 0 ) );

                    boolean reUpdateFlag;
                    Intent eqReceivedIntent = getIntent();
                    if ( eqReceivedIntent != null )
                    {
                        reUpdateFlag = eqReceivedIntent.getBooleanExtra("is_urlscheme", false );
                    }
                    else
                    {
                        reUpdateFlag = false;
                    }

                    intent.putExtra("is_urlscheme", reUpdateFlag );

                    DebugLog.debug( "EasyPairing_TEST", "moveToEasyPairingGuidance() equipmentId = " + deviceId );

                    mViewController.openScreenWithIntent( mActivity, 11, intent );

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the shared extras and opens the next screen, preferring easy pairing. The serial extra
     * is the ECG serial for variety 2 or 3 and OCR otherwise. Flow 111 also gets the
     * setting_equipment_info extra and always finishes this activity after normal navigation.
     */
    private void goToNextScreen( final Intent returnIntent )
    {
        ViewController.setDeviceId( deviceId );

        returnIntent.putExtra( "flow_id", getFlowId() );

        returnIntent.putExtra( "device_id", deviceId );
        returnIntent.putExtra( "device_update", deviceUpdate );
        returnIntent.putExtra( "equipmentId", deviceId );
        int ecgType = EcgUtil.getVarietyInfo( deviceId );

        if ( ( ecgType == 3 ) || ( ecgType == 2 ) )
        {
            returnIntent.putExtra( "serialId", serialId );
        }
        else
        {
            returnIntent.putExtra( "serialId", "OCR" );

            // Non-ECG devices on the replacement path also get the override set, after
            // deviceUpdate was raised in finishRegistrationWithType.
            if ( deviceUpdate )
            {
                mViewController.setBpOverride( true );
            }
        }

        returnIntent.putExtra( "input_user_information", mInputStruct );
        returnIntent.putExtra( "sonic_device_regist", sonicDeviceRegist );
        returnIntent.putExtra( "local_name", localName );
        returnIntent.putExtra( "is_out_of_range", outOfRange );

        if ( flowId == 111 )
        {
            RegisteredEquipmentInfo eqInfo = new RegisteredEquipmentInfo();
            eqInfo.setEquipmentId( deviceId );
            eqInfo.setSerialId( equipmentSerialId );
            returnIntent.putExtra( "setting_equipment_info", eqInfo );
        }
        if ( moveToEasyPairingGuidance2( returnIntent ) == false )
        {
            // -1 means the flow has no next screen, so the activity finishes. Otherwise the
            // caller's is_urlscheme flag is copied to the intent before the screen opens.
            int nextScreenId = mViewController.getMoveToActivity2( mActivity, 9, getFlowId(), 2 );

            if ( nextScreenId == -1 )
            {
                finish();
            }
            else
            {
                boolean reUpdateFlag;
                Intent eqReceivedIntent = getIntent();
                if ( eqReceivedIntent != null )
                {
                    reUpdateFlag = eqReceivedIntent.getBooleanExtra("is_urlscheme", false );
                }
                else
                {
                    reUpdateFlag = false;
                }

                returnIntent.putExtra( "is_urlscheme", reUpdateFlag );

                mViewController.openScreenWithIntent( mActivity, nextScreenId, returnIntent );
            }

            if ( flowId == 111 )
            {
                finish();
            }
        }
    }

    private boolean isDuplicateRegistration() {
        return duplicateRegistration;
    }

    private boolean isOverwriteConfirmed() {
        return overwriteConfirmed;
    }

    private boolean isSonicDeviceRegist() {
        return sonicDeviceRegist;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * The home button follows the same order as the back callback. When none of its cases apply,
     * the item goes to the superclass, whereas the back callback finishes directly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        DebugLog.info(logTag, "onOptionsItemSelected() Start" );

        switch(item.getItemId())
        {
            case android.R.id.home:
            {
                DebugLog.info(logTag, "onOptionsItemSelected() Home(Back) Button Clicked");

                if ( flowId == 111 )
                {
                    goDashboard();
                    return true;
                }
                if( ( appName != null ) && !( appName.isEmpty() ) )
                {
                    returnToUrlSchemeWithResult( 1 );
                    return true;
                }
                if ( isSonicDeviceRegist() )
                {
                    Intent intent = new Intent();
                    intent.putExtra( "flow_id", getFlowId() );
                    int nextScreenId = mViewController.getMoveToActivity2( mActivity, 9, getFlowId(), 3 );

                    if ( nextScreenId == -1 )
                    {
                        this.finish();
                    }
                    else {
                        mViewController.openScreenWithIntent( mActivity, nextScreenId, intent );
                    }
                    return true;
                }
                break;
            }
        }
        DebugLog.info(logTag, "onOptionsItemSelected() End");

        return super.onOptionsItemSelected(item);
    }

}
