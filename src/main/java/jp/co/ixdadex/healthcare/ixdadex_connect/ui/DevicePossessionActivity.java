/*
 * Runs the device-ownership question screen, and on every resume a chain of permission and
 * Bluetooth checks that ends in an equipment scan. onResume calls checkLocationPermission2. That
 * method either launches the location notice screen once or moves on to checkBlePermission3, which
 * asks once to turn Bluetooth on and otherwise starts the scan when the needed permission is
 * granted. The notice screen's result leads to runtime permission requests with code 199.
 * onRequestPermissionsResult then initializes the controller library and continues toward the
 * scan, or shows a system error. The flags locationNoticeShown, bluetoothOnRequested and
 * errorDialogShown are shared by these calls and stop the notice and Bluetooth prompts from being
 * launched again.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.evdabex.alivecorkitlite.R;

import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ImageUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Screen that asks whether the user already owns a device. Each resume re-runs the chain of
 * location notice, then Bluetooth enable, then equipment scan. "Yes" opens the next registration
 * screen. "No" finishes, goes on with manual input, or shows a details dialog, depending on setup state and
 * whether the area offers manual input.
 */
public class DevicePossessionActivity extends OptionMenuActivity {
    /**
     * Flow ids handed as they are to startEquipmentScanRegistration each time a scan is started.
     */
    private static final int[] scanFlowIds = {0, 1};
    private static final String logTag = DebugLog.describeClass(DevicePossessionActivity.class);
    /**
     * Set once the header bitmap has been decoded, so later pre-draw passes skip the decode.
     */
    private boolean imageLoaded = false;
    /**
     * Set just before the notice screen is launched. Once true, checkLocationPermission2 goes
     * straight to the Bluetooth step, even if the permission is still missing.
     */
    private boolean locationNoticeShown = false;
    /**
     * Set when a Bluetooth-enable request is launched, either from checkBlePermission3 or from the
     * permission callback, so that request is made at most once per activity instance.
     */
    private boolean bluetoothOnRequested = false;
    /**
     * Set after the permission-denied error dialog is shown; on API 31 and later it stops
     * checkLocationPermission2 from launching the notice screen again.
     */
    private boolean errorDialogShown = false;
    /**
     * When true, the next checkLocationPermission2 skips launching the notice screen; that method
     * clears it again at the end of every call.
     */
    private boolean resultOvertookCreate = false;
    private AlertDialog errorDialog = null;
    /**
     * Receives the notice screen's result. It is registered as a field initializer because the
     * Activity Result API requires registration before the activity reaches STARTED.
     */
    private ActivityResultLauncher<Intent> locationNoticeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            Intent data = activityResult.getData();
            // A missing data intent leaves fromBluetoothDialog at its previous value.
            if (data != null) {
                DevicePossessionActivity.this.fromBluetoothDialog = data.getBooleanExtra("from_bluetooth_dialog", false);
            }
            // The location notice screen returns 12345 when the permissions should be requested
            int result = activityResult.getResultCode();
            if (result == 12345) {
                // API 29 asks for fine and background location together, API 31 and later use the
                // set in Constants.PERMISSIONS_API_31, and other versions ask for fine location
                // only. All three use request code 199, which onRequestPermissionsResult matches.
                if (Build.VERSION.SDK_INT == 29) {
                    ActivityCompat.requestPermissions(DevicePossessionActivity.this.mActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"}, 199);
                } else if (Build.VERSION.SDK_INT >= 31) {
                    ActivityCompat.requestPermissions(DevicePossessionActivity.this.mActivity, Constants.PERMISSIONS_API_31, 199);
                } else {
                    // This branch calls Activity.requestPermissions rather than ActivityCompat,
                    // but its result still arrives in onRequestPermissionsResult under code 199.
                    DevicePossessionActivity.this.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 199);
                }
            }
        }
    });
    /**
     * OK handler shared with the system error dialog. It only dismisses the dialog, except that
     * error code 2002 also calls onAppFinish.
     */
    private DialogInterface.OnClickListener errorDismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            DebugLog.logUser(DevicePossessionActivity.logTag, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(DevicePossessionActivity.logTag, "onClick() error code : " + DevicePossessionActivity.this.mSystemErrorCode);
            dialog.dismiss();
            if (DevicePossessionActivity.this.mSystemErrorCode == 2002) {
                DevicePossessionActivity.this.onAppFinish();
            }
            DebugLog.logUser(DevicePossessionActivity.logTag, "onClick() End - OK Button Clicked");
        }
    };
    /**
     * Read from the launching intent's "appName" extra in onCreate and forwarded to the next
     * screen on Yes; it stays null if the extra is absent.
     */
    private String appName = null;
    /**
     * Filled from the notice screen's result, and cleared after a scan start from the permission
     * callback or after the error dialog.
     */
    private boolean fromBluetoothDialog = false;

    /**
     * First step of the chain. Below API 31 it checks fine location, and from API 31 on it checks
     * BLUETOOTH_SCAN. If that permission is not granted and the notice has not been shown yet, it
     * launches the notice screen; otherwise it moves on to checkBlePermission3. Example: on API 33
     * with BLUETOOTH_SCAN granted, it goes directly to the Bluetooth step.
     */
    private void checkLocationPermission2() {
        if (Build.VERSION.SDK_INT < 31) {
            // This first check is only logged; the decision below uses a second
            // checkSelfPermission call.
            int ret = checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            DebugLog.logVerboseLogcat(logTag, "checkLocationPermission(Build.VERSION_CODES.M) ret = " + ret);
            if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0 && !this.locationNoticeShown) {
                if (this.resultOvertookCreate) {
                    DebugLog.logVerboseLogcat(logTag, "Ignore because onCreate() is Overtook permission result.( < S)");
                } else {
                    this.locationNoticeShown = true;
                    Intent intent = new Intent(this, (Class<?>) LocationNoticeActivity.class);
                    this.locationNoticeLauncher.launch(intent);
                }
            } else {
                checkBlePermission3();
            }
        } else if (Build.VERSION.SDK_INT >= 31) {
            int ret2 = checkSelfPermission("android.permission.BLUETOOTH_SCAN");
            DebugLog.logVerboseLogcat(logTag, "checkLocationPermission(Build.VERSION_CODES.S) ret = " + ret2);
            if (checkSelfPermission("android.permission.BLUETOOTH_SCAN") != 0 && !this.locationNoticeShown) {
                if (this.resultOvertookCreate) {
                    DebugLog.logVerboseLogcat(logTag, "Ignore because onCreate() overtook permission result.( > S)");
                } else if (!this.errorDialogShown) {
                    this.locationNoticeShown = true;
                    Intent locationNoticeIntent = new Intent(this, (Class<?>) LocationNoticeActivity.class);
                    this.locationNoticeLauncher.launch(locationNoticeIntent);
                }
            } else {
                checkBlePermission3();
            }
        } else {
            checkBlePermission3();
        }
        // Cleared on every pass, so a set flag suppresses only one notice launch.
        this.resultOvertookCreate = false;
    }

    /**
     * Second step. When the device connection is not ready and no Bluetooth request has been made
     * yet, it launches that request and returns; on API 31+ this needs BLUETOOTH_SCAN granted,
     * otherwise it returns without asking. In every other case it starts the scan if the version's
     * permission is granted: BLUETOOTH_SCAN on 31+, fine location below. Example: the user
     * declines Bluetooth, onBluetoothDeclined re-enters here, the flag is already true, so the
     * scan starts once the permission check passes.
     */
    private void checkBlePermission3() {
        DebugLog.logDebugLogcat("3TIMES", "checkBlePermission() start");
        if (!Utility.isDeviceConnectionReady(this.mActivity) && !this.bluetoothOnRequested) {
            if (Build.VERSION.SDK_INT < 31 || checkSelfPermission("android.permission.BLUETOOTH_SCAN") == 0) {
                this.bluetoothOnRequested = true;
                // Both outcomes re-enter this method, and because bluetoothOnRequested is now
                // true, the re-entry goes on to the permission check instead of asking again.
                launchBluetoothON(new BaseActivity.BluetoothOnListener() {
                    @Override
                    public void onBluetoothEnabled() {
                        DevicePossessionActivity.this.checkBlePermission3();
                    }

                    @Override
                    public void onBluetoothDeclined() {
                        DevicePossessionActivity.this.checkBlePermission3();
                    }
                });
            }
            DebugLog.logDebugLogcat("3TIMES", "checkBlePermission() Utility.isOHQBleEnable = false");
            return;
        }
        if (Build.VERSION.SDK_INT >= 31) {
            if (Build.VERSION.SDK_INT < 31) {
                return;
            } else if (checkSelfPermission("android.permission.BLUETOOTH_SCAN") != 0) {
                DebugLog.logDebugLogcat("3TIMES", "checkBlePermission() BLUETOOTH_SCAN = false");
                return;
            }
        } else {
            int ret = checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            DebugLog.logVerboseLogcat(logTag, "checkLocationPermission(Build.VERSION_CODES.M) ret = " + ret);
            if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
                DebugLog.logDebugLogcat("3TIMES", "checkBlePermission() ACCESS_FINE_LOCATION = false");
                return;
            }
        }
        startEquipmentScan();
    }

    /**
     * Starts the registration equipment scan on the controller obtained with the application
     * context, passing scanFlowIds.
     */
    private void startEquipmentScan() {
        DebugLog.logDebugLogcat("3TIMES", "startEquipmentScanForEasyPairing() start");
        MainController controller = MainController.getInstance2(getApplicationContext());
        controller.startEquipmentScanRegistration(scanFlowIds);
    }

    /**
     * On the first pre-draw it decodes the header drawable cropped to the view's laid-out width
     * and height. It always returns true, so the frame is still drawn.
     */
    private boolean setImageOnPreDraw(ImageView headerImgView) {
        if (!this.imageLoaded) {
            Bitmap resizedBitmap = ImageUtil.decodeCroppedResource(getResources(), R.drawable.have_ixdadex_image, headerImgView.getWidth(), headerImgView.getHeight());
            headerImgView.setImageBitmap(resizedBitmap);
            this.imageLoaded = true;
        }
        return true;
    }

    private void setupPreDrawImage() {
        final ImageView headerImgView = (ImageView) findViewById(R.id.header_image);
        // Waiting for pre-draw means the ImageView already has its measured size when the bitmap
        // is decoded.
        headerImgView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                return DevicePossessionActivity.this.setImageOnPreDraw(headerImgView);
            }
        });
    }

    /**
     * Lets content draw behind the system bars. The window flag changes and a transparent status
     * bar let the layout extend under the bars. The insets listener then pads the container left,
     * right and bottom, and sizes the spacer view to the top inset. Example: a 24px top inset and
     * a 48px navigation bar give a 24px spacer and 48px bottom padding.
     */
    private void setupEdgeToEdge() {
        final View container = findViewById(R.id.container);
        final View headerSpace = findViewById(R.id.spacer_view);
        Window window = getWindow();
        window.clearFlags(67108864);
        window.addFlags(Integer.MIN_VALUE);
        window.getDecorView().setSystemUiVisibility(9216);
        window.setStatusBarColor(0);
        WindowCompat.setDecorFitsSystemWindows(window, false);
        ViewCompat.setOnApplyWindowInsetsListener(container, (view, windowInsets) -> {
            Insets topBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets bottomBars = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            container.setPadding(topBars.left, 0, topBars.right, bottomBars.bottom);
            ViewGroup.LayoutParams params = headerSpace.getLayoutParams();
            params.height = topBars.top;
            headerSpace.setLayoutParams(params);
            // Returning CONSUMED stops the insets from reaching child views, so only this listener
            // applies them.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The back arrow and setupNavigation are set up only when the toolbar was installed as the
        // action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setupNavigation(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is assigned before any listener or permission check below uses it.
        this.mActivity = this;
        setContentView(R.layout.sys_act_device_possession);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        setupEdgeToEdge();
        setupToolbar();
        Bundle data = getIntent().getExtras();
        if (data != null) {
            this.appName = data.getString("appName", null);
        }
        // Until initial setup is done, every creation of this screen clears all stored settings.
        if (!ViewController.isInitialSettingDone()) {
            SettingManager.getInstance().clearAllSettings(getApplicationContext());
        }
        // Where the area offers manual input, "typeManual" receives the current time only while it is still 0, so
        // later visits keep the first stamp.
        if (ConfigManager.getInstance().getRegionalConfig().getManualInputSetting() == 1) {
            SettingManager settingManager = SettingManager.getInstance();
            long type = settingManager.getSettingLong(getApplicationContext(), "typeManual");
            if (type == 0) {
                Calendar calendar = Calendar.getInstance();
                long timeInMillis = calendar.getTimeInMillis();
                settingManager.setSettingLong(getApplicationContext(), timeInMillis, "typeManual");
            }
        }
        Button yes = (Button) findViewById(R.id.positive_button);
        yes.setVisibility(0);
        // Yes path. The target screen is looked up with next step 2, or with 4 when a resident
        // area name exists, and that name is also passed as "scan_local_name". A lookup result of
        // -1 finishes this screen instead. Example: an empty area name keeps next at 2 and adds no
        // scan name.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logUser(DevicePossessionActivity.logTag, "onClick() Start - Yes Button Clicked");
                Utility.disableViewTemporarily(v);
                TrackingUtility.getInstance().sendFirstHaveIxdadexDevice(true);
                Intent i = new Intent();
                i.putExtra("flow_id", 1);
                i.putExtra("appName", DevicePossessionActivity.this.appName);
                int next = 2;
                String localeName = Utility.getResidentAreaName(DevicePossessionActivity.this.mActivity);
                if (localeName != null && !localeName.isEmpty()) {
                    i.putExtra("scan_local_name", localeName);
                    next = 4;
                }
                int id = DevicePossessionActivity.this.mViewController.getMoveToActivity2(DevicePossessionActivity.this.mActivity, 5, 1, next);
                if (id == -1) {
                    DevicePossessionActivity.this.finish();
                } else {
                    Intent existIntent = DevicePossessionActivity.this.getIntent();
                    // The launching intent's URL-scheme flag is carried forward, defaulting to
                    // false when the intent or the extra is missing.
                    boolean isUrlScheme = existIntent != null ? existIntent.getBooleanExtra("is_urlscheme", false) : false;
                    i.putExtra("is_urlscheme", isUrlScheme);
                    DevicePossessionActivity.this.mViewController.openScreenWithIntent(DevicePossessionActivity.this.mActivity, id, i);
                }
                DebugLog.logUser(DevicePossessionActivity.logTag, "onClick() End - Yes Button Clicked");
            }
        });
        Button no = (Button) findViewById(R.id.negative_button);
        no.setVisibility(0);
        // No path before first boot is completed. With manual input enabled it adds a panel entry,
        // marks first boot completed and opens the step-3 screen; otherwise it shows the details
        // dialog.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logUser(DevicePossessionActivity.logTag, "onClick() Start - No Button Clicked");
                Utility.disableViewTemporarily(v);
                TrackingUtility.getInstance().sendFirstHaveIxdadexDevice(false);
                // When the first run is behind (first boot completed), "No" just closes this screen
                // and sends nothing else.
                if (SettingManager.getInstance().getAppManageSetting(DevicePossessionActivity.this.mActivity).isFirstBootCompleted()) {
                    DevicePossessionActivity.this.finish();
                    return;
                } else if (ConfigManager.getInstance().getRegionalConfig().getManualInputSetting() == 1) {
                    StateMachine.getInstance(DevicePossessionActivity.this.mActivity).getCommonController().addPanelInfo2(DevicePossessionActivity.this.mActivity, 10000, "0000000000000000", 1);
                    SettingManager settingManager2 = SettingManager.getInstance();
                    // First boot is marked completed before navigating, so a later No on this
                    // screen takes the finish branch.
                    settingManager2.updateFirstBootCompleted(DevicePossessionActivity.this.getApplicationContext(), true);
                    Intent i = new Intent();
                    i.setFlags(268468224);
                    i.putExtra("flow_id", 1);
                    int id = DevicePossessionActivity.this.mViewController.getMoveToActivity2(DevicePossessionActivity.this.mActivity, 5, 1, 3);
                    // A lookup result of -1 means there is no target screen, so this screen just
                    // finishes.
                    if (id == -1) {
                        DevicePossessionActivity.this.finish();
                    } else {
                        DevicePossessionActivity.this.mViewController.openScreenWithIntent(DevicePossessionActivity.this.mActivity, id, i);
                    }
                } else {
                    // Details opens the country page in a viewer app, with country, language and
                    // campaign query parameters appended. Any exception, such as having no app to
                    // handle the view intent, is only logged.
                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id2) {
                            DebugLog.logUser(DevicePossessionActivity.logTag, "onClick() Start - Details Button Clicked");
                            TrackingUtility.getInstance().sendFirstRegisterDeviceView(true, -1, -1, "Tap %sHave Acme Device Details");
                            String equipmentIntroUrl = null;
                            try {
                                Uri.Builder builder = DataUtil.getCountryUri().buildUpon();
                                builder.appendQueryParameter("country", Utility.getTrackCountryCode());
                                builder.appendQueryParameter("language", Utility.getLang2());
                                builder.appendQueryParameter("utm_source", "ogsc");
                                builder.appendQueryParameter("utm_medium", "app");
                                builder.appendQueryParameter("utm_campaign", "donthave");
                                Uri uri = builder.build();
                                // Assigned before startActivity, so the end log shows the URL even
                                // when the launch fails.
                                equipmentIntroUrl = uri.toString();
                                DebugLog.logVerboseLogcat(DevicePossessionActivity.logTag, "equipmentIntroUrl:" + equipmentIntroUrl);
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                Intent existIntent2 = DevicePossessionActivity.this.getIntent();
                                boolean isUrlScheme2 = existIntent2 != null ? existIntent2.getBooleanExtra("is_urlscheme", false) : false;
                                intent.putExtra("is_urlscheme", isUrlScheme2);
                                DevicePossessionActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                DebugLog.logErrorMessage(DevicePossessionActivity.logTag, "onClick() Exception: " + e.getMessage());
                            }
                            DebugLog.logUser(DevicePossessionActivity.logTag, "onClick() End - Details Button Clicked equipmentIntroUrl:" + equipmentIntroUrl);
                        }
                    };
                    // Cancel only writes its start and end logs.
                    DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id2) {
                            DebugLog.logUser(DevicePossessionActivity.logTag, "onClick() Start - Cancel Button Clicked");
                            DebugLog.logUser(DevicePossessionActivity.logTag, "onClick() End - Cancel Button Clicked");
                        }
                    };
                    AlertDialog anotherDeviceSettingsDialog = DialogHelper.createUserDoNotHaveDeviceDialog(DevicePossessionActivity.this, positiveListener, negativeClickListener);
                    anotherDeviceSettingsDialog.show();
                }
                DebugLog.logUser(DevicePossessionActivity.logTag, "onClick() End - No Button Clicked");
            }
        });
        setupPreDrawImage();
        TextView noticeTextView = (TextView) findViewById(R.id.notice_textview);
        // When Utility.isCodeInRange4000 accepts the area id, the pairing notice text is used.
        // Otherwise OCR mode picks the scan-others text, and if neither applies the layout's text
        // stays. Manual input hides the notice whatever its text.
        int country = SettingManager.getInstance().getAreaInfo(this).getAreaId();
        DebugLog.logVerboseLogcat(logTag, "sendTrackCountry() areaId = " + country);
        if (Utility.isCodeInRange4000(country)) {
            noticeTextView.setText(R.string.term_pairing_notice);
        } else if (Utility.isOcrModeEnabled()) {
            noticeTextView.setText(R.string.idSetting_Scan_Others);
        }
        if (ConfigManager.getInstance().getRegionalConfig().getManualInputSetting() == 1) {
            noticeTextView.setVisibility(8);
        }
    }

    /**
     * Acts only on request code 199 with a non-empty result. If the first permission is granted,
     * it initializes the controller library, and in that callback either asks once to enable
     * Bluetooth or starts the scan. If it is denied, it sets error 2015 on API 31+ or 2012 below,
     * and unless paused reports the error and shows the error dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DebugLog.logDebugLogcat("3TIMES", "onRequestPermissionsResult() requestCode = " + requestCode);
        if (requestCode == 199 && grantResults.length > 0) {
            DebugLog.logDebugLogcat("3TIMES", "onRequestPermissionsResult() grantResults[0] = " + grantResults[0]);
            // Only the first entry is examined. For the API 29 pair, a granted fine location
            // therefore counts as success even if background location is denied.
            if (grantResults[0] == 0) {
                MainController controller = MainController.getInstance2(this);
                controller.initializeOgscManagerLibrary2(new MainController.OGSCManagerInitializedListener() {
                    @Override
                    public void onOgscManagerInitialized() {
                        DebugLog.logDebugLogcat("3TIMES", "onRequestPermissionsResult() isOHQBleEnable = " + Utility.isDeviceConnectionReady(DevicePossessionActivity.this.mActivity));
                        // If a Bluetooth request was already made on another path, this one is
                        // skipped and the scan starts even when the connection is not ready.
                        if (!Utility.isDeviceConnectionReady(DevicePossessionActivity.this.mActivity) && !DevicePossessionActivity.this.bluetoothOnRequested) {
                            DevicePossessionActivity.this.bluetoothOnRequested = true;
                            DevicePossessionActivity.this.launchBluetoothON(new BaseActivity.BluetoothOnListener() {
                                @Override
                                public void onBluetoothEnabled() {
                                    // After the Bluetooth prompt, control returns to the start of
                                    // the chain rather than straight to the scan.
                                    DevicePossessionActivity.this.checkLocationPermission2();
                                }

                                @Override
                                public void onBluetoothDeclined() {
                                    DevicePossessionActivity.this.checkLocationPermission2();
                                }
                            });
                            return;
                        }
                        DevicePossessionActivity.this.startEquipmentScan();
                        DevicePossessionActivity.this.fromBluetoothDialog = false;
                    }
                });
                return;
            }
            if (Build.VERSION.SDK_INT >= 31) {
                this.mSystemErrorCode = 2015;
            } else {
                this.mSystemErrorCode = 2012;
            }
            // While paused, the error code is set but no dialog is shown, and errorDialogShown
            // stays false.
            if (!this.mIsPause) {
                AnalyticsUtil.sendUnexpectedError(this.mSystemErrorCode, logTag, 1);
                showSystemErrorDialog(this.mSystemErrorCode, null, this.errorDismissListener, null);
                this.fromBluetoothDialog = false;
                this.errorDialogShown = true;
            }
        }
    }

    /**
     * Runs the chain on every resume, including returns from the notice, permission and Bluetooth
     * screens; the flags keep those prompts from being launched again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkLocationPermission2();
    }
}
