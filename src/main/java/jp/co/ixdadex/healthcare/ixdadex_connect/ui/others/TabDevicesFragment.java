/*
 * Builds the devices tab: two lists of registered equipment, a content-card strip, and the
 * location or Bluetooth permission steps that lead to a pairing scan. Each onResume shows the
 * progress bar and starts a two-step load: requestVitalData, then completeGetVitalData2, then
 * requestEquipmentSetting, then completeGetEquipmentSetting2. The requestType field, guarded by
 * lock, makes each completion accept only the response to the request made last. The settings
 * result is turned into rows on a single-thread executor. The two LinearLayouts are rebuilt on the
 * UI thread only when the rows differ from the previous build, and the progress bar is hidden at
 * the end of each load.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braze.models.cards.Card;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentImageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.NearLowBatteryController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.FaqActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.LocationNoticeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DeviceContentCardAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppCautionController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class TabDevicesFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    private static final String logTag82 = DebugLog.describeClass(TabDevicesFragment.class);
    /**
     * Passed unchanged to every Utility.startEasyPairingScan call in this class.
     */
    private static final int[] permissionTypes = {0, 1};
    /**
     * Filled from the DataModel in completeGetVitalData2 and read by the settings worker to copy
     * each row's registration state. A null DataModel leaves the previous list in place.
     */
    private ArrayList registeredEquipmentList;
    /**
     * Set by loadDeviceCards and sorted oldest first. onResume shows the card strip only when this
     * holds at least one card; null counts as empty.
     */
    List deviceContentCards;
    private ProgressBar progressBar = null;
    /**
     * Shared by the settings worker, which rebuilds equipmentList and then replaces the whole
     * object with the sorted copy, and by row click listeners, which set type, name and count
     * before serializing it into the next screen's intent.
     */
    private RegisteredEquipmentInfo equipmentInfo = new RegisteredEquipmentInfo();
    /**
     * True between onStop and the next onStart or onCreateView. While it is true,
     * completeGetEquipmentSetting2 builds no rows and only hides the progress bar.
     */
    private boolean isStopped = false;
    /**
     * Stays -1 until a permission request is denied. errorOkListener reads it when the dialog's OK
     * button is pressed.
     */
    protected int errorCode = -1;
    /**
     * 0 means no request is pending, 1 means vital data, and 2 means equipment settings. It is
     * written and checked under lock, so a completion whose type no longer matches is dropped.
     */
    private int requestType = 0;
    /**
     * A single thread, so row builds run one at a time in the order they were submitted; onDestroy
     * shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Object lock = new Object();
    private LinearLayout deviceLayout = null;
    private LinearLayout otherDeviceLayout = null;
    /**
     * Lists from the last build, compared with each new result to decide whether the layouts need
     * rebuilding. They are null before the first build and after onDestroyView, which forces a
     * rebuild.
     */
    private ArrayList previousDeviceList = null;
    private ArrayList previousOtherDeviceList = null;
    /**
     * Keeps LocationNoticeActivity from being launched more than once until setPermissionReset
     * clears it.
     */
    private boolean locationNoticeShown = false;
    /**
     * Keeps the Bluetooth-on request to one attempt until setPermissionReset clears it.
     */
    private boolean bluetoothRequested2 = false;
    /**
     * Set when the permission request is denied. On API 31 and above it stops
     * changePermissionStatus from showing the notice again.
     */
    private boolean permissionDenied = false;
    private boolean permissionResultOvertook = false;
    private boolean fromBluetoothDialog = false;
    /**
     * Result code 12345 from the notice screen is the only result that leads to a permission
     * request. API 29 asks for fine and background location, API 31 and above asks for
     * Constants.BLUETOOTH_PERMISSIONS, and other levels ask for fine location through the
     * fragment. All of them use request code 199, the code onRequestPermissionsResult checks.
     */
    private ActivityResultLauncher<Intent> locationNoticeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            // The extra is read before the result code is checked, so it is recorded even when no
            // permission is requested.
            Intent data = activityResult.getData();
            if (data != null) {
                TabDevicesFragment.this.fromBluetoothDialog = data.getBooleanExtra("from_bluetooth_dialog", false);
            }
            if (activityResult.getResultCode() == 12345) {
                if (Build.VERSION.SDK_INT == 29) {
                    ActivityCompat.requestPermissions(TabDevicesFragment.this.activity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"}, 199);
                } else {
                    if (Build.VERSION.SDK_INT >= 31) {
                        ActivityCompat.requestPermissions(TabDevicesFragment.this.activity, Constants.BLUETOOTH_PERMISSIONS, 199);
                        return;
                    }
                    TabDevicesFragment tabDevicesFragment = TabDevicesFragment.this;
                    tabDevicesFragment.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 199);
                }
            }
        }
    });
    /**
     * Shared by the system error dialogs this fragment shows. Error code 2002 ends the app through
     * onAppFinish; any other code only dismisses the dialog.
     */
    private DialogInterface.OnClickListener errorOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            DebugLog.info(TabDevicesFragment.logTag82, "onClick() Start - OK Button Clicked");
            DebugLog.info(TabDevicesFragment.logTag82, "onClick() error code : " + TabDevicesFragment.this.errorCode);
            dialogInterface.dismiss();
            if (TabDevicesFragment.this.errorCode == 2002) {
                TabDevicesFragment.this.activity.onAppFinish();
            }
            DebugLog.info(TabDevicesFragment.logTag82, "onClick() End - OK Button Clicked");
        }
    };
    /**
     * Null until onResume first assigns it. changePermissionStatus and the Bluetooth and scan
     * helpers dereference it, so it must be set before they run.
     */
    private BaseActivity activity = null;
    private ViewController viewController = null;
    private View rootView = null;
    /**
     * The row views of the current build. It is replaced on every rebuild and read by
     * clearPulseWave; it stays null until the first rebuild.
     */
    private ArrayList<View> result = null;

    /**
     * Placeholder row added in place of device rows when the device list is empty.
     */
    private void addLastItem(LinearLayout linearLayout) {
        linearLayout.addView(getLayoutInflater().inflate(2131558980, (ViewGroup) null));
    }

    /**
     * Added at the top of deviceLayout on every rebuild, with its inner LinearLayout hidden.
     */
    private void addLocationNoticeRequiredItem(LinearLayout linearLayout) {
        ConstraintLayout constraintLayout = (ConstraintLayout) getLayoutInflater().inflate(2131558525, (ViewGroup) null);
        ((TextView) constraintLayout.findViewById(2131363942)).setText(2131954441);
        ((LinearLayout) constraintLayout.findViewById(2131362100)).setVisibility(8);
        linearLayout.addView(constraintLayout);
    }

    /**
     * Footer row that follows the read-only other-device rows.
     */
    private void addNotPairOtherDeviceNoticeItem(LinearLayout linearLayout) {
        View inflate = getLayoutInflater().inflate(2131558977, (ViewGroup) null);
        ((TextView) inflate.findViewById(2131363880)).setText(2131952888);
        linearLayout.addView(inflate);
    }

    /**
     * Header row that precedes the other-device rows; it uses the same layout as the location
     * notice row but a different text.
     */
    private void addNotPairedDataNoticeItem(LinearLayout linearLayout) {
        ConstraintLayout constraintLayout = (ConstraintLayout) getLayoutInflater().inflate(2131558525, (ViewGroup) null);
        ((TextView) constraintLayout.findViewById(2131363942)).setText(2131952482);
        ((LinearLayout) constraintLayout.findViewById(2131362100)).setVisibility(8);
        linearLayout.addView(constraintLayout);
    }

    /**
     * Inflates one row from a RegisteredInfo and appends it to the layout and to result. The
     * status band shows the transfer text when a transfer is running, otherwise the low-battery
     * text when both the alarm and the user's alert setting are on; otherwise it is hidden.
     * Read-only rows get no click handler.
     */
    private void addRegisteredItem(LinearLayout linearLayout, final RegisteredInfo registeredInfo, boolean isReadOnly) {
        // A null entry adds nothing, so it is also missing from result.
        if (registeredInfo == null) {
            return;
        }
        View inflate = getLayoutInflater().inflate(2131558979, (ViewGroup) null);
        TextView textView = (TextView) inflate.findViewById(2131363849);
        TextView textView2 = (TextView) inflate.findViewById(R.id.text2);
        TextView textView3 = (TextView) inflate.findViewById(2131363851);
        TextView textView4 = (TextView) inflate.findViewById(2131363852);
        ImageView imageView = (ImageView) inflate.findViewById(2131362949);
        LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(2131364294);
        TextView textView5 = (TextView) inflate.findViewById(2131363853);
        final View selectedIndicator = inflate.findViewById(2131363666);
        textView.setText(registeredInfo.detail);
        NearLowBatteryController nearLowBatteryController = new NearLowBatteryController(IxdadexConnectApplication.getContext(), registeredInfo.registrationId, registeredInfo.label);
        Context context = this.context;
        int deviceId = registeredInfo.registrationId;
        String equipmentName = registeredInfo.label;
        // The transfer check comes first, so a device that is transferring and low on battery
        // shows only the transfer text.
        if (DataTransferManager.isTransferring(context, deviceId, equipmentName)) {
            linearLayout2.setVisibility(0);
            textView5.setText(2131953545);
        } else if (nearLowBatteryController.isLowBatteryAlarmOn() && SettingManager.getInstance().isLowBatteryAlertEnabled(getActivity(), deviceId, equipmentName)) {
            linearLayout2.setVisibility(0);
            textView5.setText(2131952974);
        } else {
            linearLayout2.setVisibility(8);
        }
        // A null or empty description hides the second text line instead of leaving a blank gap.
        if (TextUtils.isEmpty(registeredInfo.description)) {
            textView2.setVisibility(8);
        } else {
            textView2.setVisibility(0);
            textView2.setText(registeredInfo.description);
        }
        // Both the date label and the date value are hidden for labels
        // Utility.isTransferDateHidden accepts.
        if (Utility.isTransferDateHidden(registeredInfo.label)) {
            textView3.setVisibility(8);
            textView4.setVisibility(8);
        } else {
            textView3.setText(inflate.getResources().getString(2131953602) + " ");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getActivity().getString(2131951867), Locale.getDefault());
            String linkedId = SettingManager.getInstance().getLinkSetting(getActivity()).getLinkedId();
            boolean isEmpty = TextUtils.isEmpty(linkedId);
            // An other-device row shows an empty date while no linked id is stored, even if its
            // tag holds a time.
            if (Utility.isOtherDevice(registeredInfo.registrationId) && isEmpty) {
                textView4.setText("");
            } else {
                // The tag must be a decimal count of milliseconds since the epoch; Long.parseLong
                // throws on a null or non-numeric tag.
                textView4.setText(simpleDateFormat.format(new Date(Long.parseLong(registeredInfo.tag))));
            }
        }
        // Decodes the image file into the ImageView. The finally block closes the buffered stream
        // and then the file stream, whichever of them were opened.
        if (imageView != null) {
            FileInputStream fileInputStream = null;
            BufferedInputStream bufferedInputStream = null;
            try {
                String imagePath = registeredInfo.imagePath;
                // With no path, the call only logs, and the layout's own image stays.
                if (imagePath == null || imagePath.isEmpty()) {
                    DebugLog.error(logTag82, "exception no image file");
                } else {
                    fileInputStream = new FileInputStream(registeredInfo.imagePath);
                    bufferedInputStream = new BufferedInputStream(fileInputStream);
                    imageView.setImageBitmap(BitmapFactory.decodeStream(bufferedInputStream));
                }
            } catch (Exception ignored) {
                // An unreadable image file leaves the default image in place.
            } finally {
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!isReadOnly) {
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.info(TabDevicesFragment.logTag82, "onClick() Start - device list item Clicked");
                    // Blocks a quick second tap, then marks the row as selected until
                    // clearPulseWave hides the mark on the next resume.
                    Utility.preventMultiTap(view);
                    selectedIndicator.setVisibility(0);
                    // The shared equipmentInfo is changed in place here and then serialized, so
                    // the next screen receives this row's id, serial and user number.
                    TabDevicesFragment.this.equipmentInfo.setType(registeredInfo.registrationId);
                    TabDevicesFragment.this.equipmentInfo.setName(registeredInfo.label);
                    TabDevicesFragment.this.equipmentInfo.setCount(registeredInfo.kind);
                    // The flow uses screen type 3 for ids Utility.isOtherDevice accepts and 2 for
                    // all others.
                    int screenType = 2;
                    if (Utility.isOtherDevice(registeredInfo.registrationId)) {
                        screenType = 3;
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("setting_equipment_info", TabDevicesFragment.this.equipmentInfo);
                    intent.putExtras(bundle);
                    intent.putExtra("flow_id", ((DashboardActivity) TabDevicesFragment.this.getActivity()).getFlowId());
                    intent.putExtra("ecg_select_device_id", registeredInfo.registrationId);
                    // A result of -1 means no target screen, and the hosting activity is finished
                    // instead.
                    int moveToActivity2 = TabDevicesFragment.this.viewController.getMoveToActivity2(TabDevicesFragment.this.getActivity(), 41, ((DashboardActivity) TabDevicesFragment.this.getActivity()).getFlowId(), screenType);
                    if (moveToActivity2 == -1) {
                        TabDevicesFragment.this.getActivity().finish();
                    } else {
                        if (!ViewController.isSignedIn()) {
                            // A guest user is tagged with guest flow type 2 here;
                            // gotoAppContentLink uses type 1.
                            SettingManager.getInstance().setGuestFlowType(TabDevicesFragment.this.getActivity(), 2);
                        }
                        Intent intent2 = TabDevicesFragment.this.getActivity().getIntent();
                        // Forwards the host intent's is_urlscheme flag, or false when the host has
                        // no intent.
                        intent.putExtra("is_urlscheme", intent2 != null ? intent2.getBooleanExtra("is_urlscheme", false) : false);
                        TabDevicesFragment.this.viewController.openScreenWithIntent(TabDevicesFragment.this.getActivity(), moveToActivity2, intent);
                    }
                    DebugLog.info(TabDevicesFragment.logTag82, "onClick() End - Settings Button Clicked");
                }
            });
        }
        linearLayout.addView(inflate);
        // Recorded so that clearPulseWave can reach this row's selection indicator later.
        this.result.add(inflate);
    }

    /**
     * Decides between the notice screen and the scan path. On API 31 and above it checks
     * BLUETOOTH_SCAN, and below that it checks ACCESS_FINE_LOCATION. The notice is launched only
     * while the permission is missing and the notice has not been shown. Once it has been shown,
     * the scan path runs even without the permission.
     */
    private void changePermissionStatus() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 31) {
            int checkSelfPermission = this.activity.checkSelfPermission("android.permission.BLUETOOTH_SCAN");
            DebugLog.debug(logTag82, "checkLocationPermission(Build.VERSION_CODES.S) ret = " + checkSelfPermission);
            // checkSelfPermission returns 0 for a granted permission, so a non-zero value means it
            // is missing.
            if (this.activity.checkSelfPermission("android.permission.BLUETOOTH_SCAN") != 0 && !this.locationNoticeShown) {
                if (this.permissionResultOvertook) {
                    DebugLog.debug(logTag82, "Ignore because onCreate() overtook permission result.( > S)");
                } else if (this.permissionDenied) {
                    // After a denial on API 31 and above, nothing more happens until
                    // setPermissionReset is called.
                    return;
                } else {
                    this.locationNoticeShown = true;
                    this.locationNoticeLauncher.launch(new Intent(this.activity, LocationNoticeActivity.class));
                }
            } else {
                searchBluetoothAndNotifyPulseWave();
            }
        } else if (sdkInt < 31) {
            int checkSelfPermission = this.activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            DebugLog.debug(logTag82, "checkLocationPermission(Build.VERSION_CODES.M) ret = " + checkSelfPermission);
            // Below API 31 no denial check applies; locationNoticeShown alone stops the notice
            // from repeating.
            if (this.activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0 && !this.locationNoticeShown) {
                if (this.permissionResultOvertook) {
                    DebugLog.debug(logTag82, "Ignore because onCreate() is Overtook permission result.( < S)");
                } else {
                    this.locationNoticeShown = true;
                    this.locationNoticeLauncher.launch(new Intent(this.activity, LocationNoticeActivity.class));
                }
            } else {
                searchBluetoothAndNotifyPulseWave();
            }
        } else {
            searchBluetoothAndNotifyPulseWave();
        }
        this.permissionResultOvertook = false;
    }

    /**
     * Hides the selection indicator (the same view id the row click shows) on every row of the
     * current build. It does nothing before the first build.
     */
    private void clearPulseWave() {
        ArrayList arrayList = this.result;
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((View) it.next()).findViewById(2131363666).setVisibility(8);
            }
        }
    }

    /**
     * Returns true when the layouts must be rebuilt. Missing previous lists, different sizes, or
     * any pair at the same index that differs all count as a change. Order matters: previous [A,
     * B] and new [B, A] compare A with B and return true.
     */
    private boolean compareDeviceDataSource(ArrayList deviceList, ArrayList otherDeviceList) {
        ArrayList previousList = this.previousDeviceList;
        if (previousList != null && this.previousOtherDeviceList != null) {
            if (previousList.size() != deviceList.size()) {
                return true;
            }
            if (this.previousOtherDeviceList.size() != otherDeviceList.size()) {
                return true;
            }
            for (int i = 0; i < this.previousDeviceList.size(); i++) {
                if (compareRegisteredInfo((RegisteredInfo) this.previousDeviceList.get(i), (RegisteredInfo) deviceList.get(i))) {
                    return true;
                }
            }
            for (int i = 0; i < this.previousOtherDeviceList.size(); i++) {
                if (compareRegisteredInfo((RegisteredInfo) this.previousOtherDeviceList.get(i), (RegisteredInfo) otherDeviceList.get(i))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private boolean compareRegisteredInfo(RegisteredInfo registeredInfo, RegisteredInfo registeredInfo2) {
        // Rows that match on every stored field still count as changed when only the low-battery
        // flag differs.
        if (registeredInfo.registrationId == registeredInfo2.registrationId && registeredInfo.label.equals(registeredInfo2.label) && registeredInfo.detail.equals(registeredInfo2.detail) && registeredInfo.description.equals(registeredInfo2.description) && registeredInfo.kind == registeredInfo2.kind && registeredInfo.tag.equals(registeredInfo2.tag) && registeredInfo.level == registeredInfo2.level) {
            // Same data: the entries differ only if the low battery notice changed since the
            // previous build, whose state each entry keeps.
            return registeredInfo.lowBattery != registeredInfo2.lowBattery;
        }
        return true;
    }

    /**
     * Sets up the add-device button; a tap starts gotoAppContentLink with link type 1.
     */
    private void dispContentsCard() {
        Button button = (Button) this.rootView.findViewById(2131362092);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The padding is centred for the screen width minus 32 dp. At density 3.0 that is 96 px,
        // so a 1080 px wide screen gives 984.
        UIUtil.setButtonPaddingCentered(button, displayMetrics, UIUtil.getScreenWidth(getActivity()) - ((int) (displayMetrics.density * 32.0f)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.preventMultiTap(view);
                TabDevicesFragment.this.gotoAppContentLink(1);
            }
        });
    }

    /**
     * Shows the other-devices section only when DataUtil.getOtherDevicesUrl returns a non-empty
     * URL. The text, image and button share one listener, which blocks repeat taps on all three,
     * sends a tracking event, and opens the URL with ACTION_VIEW.
     */
    private void dispOtherApps() {
        LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById(2131363780);
        final TextView textView = (TextView) this.rootView.findViewById(2131363781);
        final ImageView imageView = (ImageView) this.rootView.findViewById(2131362994);
        final Button button = (Button) this.rootView.findViewById(2131362118);
        // Padding is set from the image's intrinsic width before the URL check, so it is applied
        // even when the section is then hidden.
        UIUtil.setButtonPaddingCentered(button, getResources().getDisplayMetrics(), imageView.getDrawable().getIntrinsicWidth());
        final String url = DataUtil.getOtherDevicesUrl();
        if (TextUtils.isEmpty(url)) {
            linearLayout.setVisibility(8);
            return;
        }
        linearLayout.setVisibility(0);
        UIUtil.setFontStyle2(textView, UIUtil.Weight.Medium, 2131166716, 2131166712);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.debug(TabDevicesFragment.logTag82, "onClick:" + url);
                DebugLog.info(TabDevicesFragment.logTag82, "onClick() Start - other devices clicked:" + url);
                Utility.preventMultiTap(textView);
                Utility.preventMultiTap(imageView);
                Utility.preventMultiTap(button);
                TrackingUtility.getInstance().sendEcWebsite(TabDevicesFragment.this.getContext());
                DashboardActivity dashboardActivity = (DashboardActivity) TabDevicesFragment.this.getActivity();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                TabDevicesFragment.this.startActivity(intent);
                dashboardActivity.overridePendingTransition(R.anim.transition_none, R.anim.transition_none);
            }
        };
        textView.setOnClickListener(onClickListener);
        imageView.setOnClickListener(onClickListener);
        button.setOnClickListener(onClickListener);
    }

    /**
     * Starts the add-device flow under flow id 20. It does nothing unless the host is a
     * DashboardActivity. The tracking event with linkType (1 from the button, 0 from the menu) is
     * sent whether or not a target screen was found.
     */
    private void gotoAppContentLink(int linkType) {
        if (!(getActivity() instanceof DashboardActivity)) {
            return;
        }
        DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
        Intent intent = new Intent();
        dashboardActivity.setFlowId(20);
        intent.putExtra("flow_id", 20);
        int screenType = 2;
        String scanLocalName = Utility.getScanLocalName(dashboardActivity);
        // A non-empty scan local name is forwarded and switches the flow to screen type 3;
        // otherwise it uses type 2.
        if (scanLocalName != null && !scanLocalName.isEmpty()) {
            intent.putExtra("scan_local_name", scanLocalName);
            screenType = 3;
        }
        int moveToActivity2 = this.viewController.getMoveToActivity2(dashboardActivity, 41, 20, screenType);
        if (moveToActivity2 != -1) {
            if (!ViewController.isSignedIn()) {
                SettingManager.getInstance().setGuestFlowType(dashboardActivity, 1);
            }
            Intent intent2 = dashboardActivity.getIntent();
            intent.putExtra("is_urlscheme", intent2 != null ? intent2.getBooleanExtra("is_urlscheme", false) : false);
            this.viewController.openScreenWithIntent(dashboardActivity, moveToActivity2, intent);
            dashboardActivity.overridePendingTransition(R.anim.transition_none, R.anim.transition_none_exit);
        } else {
            DebugLog.error(logTag82, "next activity not found");
            // With no target screen, the dashboard is finished.
            dashboardActivity.finish();
        }
        TrackingUtility.getInstance().sendAddDevice(linkType, getContext());
    }

    public static TabDevicesFragment newInstance() {
        return new TabDevicesFragment();
    }

    /**
     * Shows the devices tab badge when any current caution is PAIRING_EXPIRED or LOW_BATTERY, and
     * hides it otherwise. It runs only after a rebuild, so an unchanged load leaves the badge as
     * it was.
     */
    private void notifyNotificationStatus() {
        boolean hasDeviceCaution = false;
        for (AppCautionController.AppCautionBase appCautionBase : (ArrayList<AppCautionController.AppCautionBase>) AppCautionController.getInstance().getCautions()) {
            if (appCautionBase.getCautionId() == AppCautionController.ID.PAIRING_EXPIRED || appCautionBase.getCautionId() == AppCautionController.ID.LOW_BATTERY) {
                hasDeviceCaution = true;
            }
        }
        // requireActivity throws if the fragment is no longer attached.
        FragmentActivity fragmentActivity = requireActivity();
        if (fragmentActivity instanceof DashboardActivity) {
            ((DashboardActivity) fragmentActivity).setTabBadgeVisible(TabbarFragment.TabbarEnum.DEVICES, hasDeviceCaution);
        }
    }

    /**
     * Marks the settings request as pending before sending it, so its completion is accepted. The
     * map asks for setting flags 0, 11 and 4, which are the three flags
     * completeGetEquipmentSetting2 reads: registration, tag and detail.
     */
    private void requestEquipmentSetting() {
        synchronized (this.lock) {
            this.requestType = 2;
        }
        EquipmentSettingCondition equipmentSettingCondition = new EquipmentSettingCondition();
        equipmentSettingCondition.setDeviceId(-1);
        equipmentSettingCondition.setDeviceSerialId(null);
        equipmentSettingCondition.setDeviceUserId(-1);
        SparseArray sparseArray = new SparseArray();
        sparseArray.put(0, null);
        sparseArray.put(11, null);
        sparseArray.put(4, null);
        equipmentSettingCondition.setDataMap(sparseArray);
        MainController.getInstance2(getActivity()).getEquipmentSetting(equipmentSettingCondition);
    }

    /**
     * Marks the vital-data request as pending, selects the DEVICES drawer item and asks for vital
     * data. Its completion then starts the settings request.
     */
    private void requestVitalData() {
        synchronized (this.lock) {
            this.requestType = 1;
        }
        ((DashboardActivity) getActivity()).setCurrentOthersItem(DrawerMenuItems.DEVICES);
        MainController.getInstance2(getActivity()).getVitalData2(DataUtil.createDeviceCondition());
    }

    /**
     * When Bluetooth is off and has not been requested yet, it asks once and calls itself again on
     * either outcome. The second call sees bluetoothRequested2 set and starts the pairing scan. On
     * API 31 and above without BLUETOOTH_SCAN, it returns without asking.
     */
    private void searchBluetoothAndNotifyPulseWave() {
        if (!Utility.isBluetoothEnabled() && !this.bluetoothRequested2) {
            if (Build.VERSION.SDK_INT >= 31 && this.activity.checkSelfPermission("android.permission.BLUETOOTH_SCAN") != 0) {
                return;
            }
            this.bluetoothRequested2 = true;
            this.activity.launchBluetoothON(new BaseActivity.BluetoothOnListener() {
                @Override
                public void onBluetoothEnabled() {
                    TabDevicesFragment.this.searchBluetoothAndNotifyPulseWave();
                }

                @Override
                public void onBluetoothDeclined() {
                    TabDevicesFragment.this.searchBluetoothAndNotifyPulseWave();
                }
            });
            return;
        }
        Utility.startEasyPairingScan(this.activity, permissionTypes);
    }

    /**
     * Clears the three once-only flags, so the next changePermissionStatus can show the notice and
     * ask for Bluetooth again.
     */
    public void setPermissionReset() {
        this.locationNoticeShown = false;
        this.permissionDenied = false;
        this.bluetoothRequested2 = false;
    }

    /**
     * Wires this fragment as the toolbar's menu listener, sets the title, removes the navigation
     * icon and hides four menu items. The ids handled in onMenuItemClick are not among the hidden
     * ones.
     */
    private void setToolbar(View view) {
        MaterialToolbar materialToolbar = (MaterialToolbar) ((AppBarLayout) view.findViewById(2131363377)).findViewById(2131363378);
        materialToolbar.setOnMenuItemClickListener(this);
        materialToolbar.setTitle(2131952369);
        materialToolbar.setNavigationIcon(null);
        Menu menu = materialToolbar.getMenu();
        if (menu != null) {
            menu.findItem(2131364026).setVisible(false);
            menu.findItem(2131364028).setVisible(false);
            menu.findItem(2131364029).setVisible(false);
            menu.findItem(2131364025).setVisible(false);
        }
    }

    /**
     * Turns the equipment settings into rows. A stale response, a null list or a stopped fragment
     * ends early; the last two only hide the progress bar. Otherwise the worker builds the rows
     * and posts the layout update to the UI thread.
     */
    public void completeGetEquipmentSetting2(final ArrayList arrayList) {
        synchronized (this.lock) {
            // For example, a resume that calls requestVitalData while a settings request is
            // pending sets the type to 1, so this late result is dropped. The new vital-data
            // completion then sends a fresh settings request.
            if (this.requestType != 2) {
                DebugLog.debug(logTag82, "completeGetEquipmentSetting() Request type is different. mMyRequest:" + this.requestType);
                return;
            }
            this.requestType = 0;
        }
        if (arrayList == null) {
            DebugLog.error(logTag82, "completeGetEquipmentSetting() list is null");
            ProgressBar progressBar = this.progressBar;
            if (progressBar != null && progressBar.isShown()) {
                this.progressBar.setVisibility(4);
                DebugLog.debug(logTag82, "prog invisible 2");
                return;
            }
            return;
        }
        if (!this.isStopped) {
            this.executor.submit(new Runnable() {
                @Override
                public void run() {
                    int size = arrayList.size();
                    if (TabDevicesFragment.this.equipmentInfo.equipmentList != null) {
                        TabDevicesFragment.this.equipmentInfo.equipmentList = null;
                    }
                    // Each build starts from a new list, so rows from an earlier build never carry
                    // over.
                    TabDevicesFragment.this.equipmentInfo.equipmentList = new ArrayList();
                    final ArrayList deviceList = new ArrayList();
                    final ArrayList otherDeviceList = new ArrayList();
                    SparseArray imageConfigs = ConfigManager.getInstance().getEquipmentImageConfigs();
                    ArrayList supportedDevices = SettingManager.getInstance().getDeviceSetting(TabDevicesFragment.this.getActivity()).getDeviceList();
                    SettingManager.getInstance().reloadAppSetting(TabDevicesFragment.this.getContext());
                    for (int i = 0; i < size; i++) {
                        EquipmentSettingData settingData = (EquipmentSettingData) arrayList.get(i);
                        // Only flag-0 entries whose value is "1" and whose device
                        // Utility.isEquipmentAddable accepts become rows. Each row takes its user
                        // number as kind and its serial id as label.
                        if (settingData.getSettingFlag() == 0 && settingData.getValue().equals(Integer.toString(1)) && Utility.isEquipmentAddable(settingData.getDeviceId(), supportedDevices, TabDevicesFragment.this.equipmentInfo)) {
                            RegisteredInfo registeredInfo = new RegisteredInfo();
                            registeredInfo.registrationId = settingData.getDeviceId();
                            registeredInfo.kind = settingData.getUserNumber();
                            registeredInfo.label = settingData.getDeviceSerialId();
                            if (TabDevicesFragment.this.registeredEquipmentList != null) {
                                Iterator iterator = TabDevicesFragment.this.registeredEquipmentList.iterator();
                                while (iterator.hasNext()) {
                                    RegisteredEquipment equipment = (RegisteredEquipment) iterator.next();
                                    // The registration state is taken from the first registered
                                    // equipment matching device id, equipment name and user
                                    // number. With no match the row keeps its default state.
                                    if (equipment.getDeviceId() == registeredInfo.registrationId && equipment.getEquipmentName().equals(registeredInfo.label) && equipment.getUserNumber() == registeredInfo.kind) {
                                        registeredInfo.level = equipment.getRegistrationState();
                                        break;
                                    }
                                }
                            }
                            if (imageConfigs != null) {
                                EquipmentImageConfig equipmentImageConfig = (EquipmentImageConfig) imageConfigs.get(registeredInfo.registrationId);
                                if (equipmentImageConfig != null) {
                                    registeredInfo.imagePath = equipmentImageConfig.getImagePath();
                                }
                            }
                            TabDevicesFragment.this.equipmentInfo.equipmentList.add(registeredInfo);
                        }
                    }
                    // With no rows, both lists stay empty. If the previous build had rows, the
                    // comparison then reports a change, and the placeholder row replaces them.
                    if (TabDevicesFragment.this.equipmentInfo.equipmentList.size() > 0) {
                        for (int i = 0; i < size; i++) {
                            EquipmentSettingData settingData = (EquipmentSettingData) arrayList.get(i);
                            // A flag-4 value becomes the detail of every row with that device id,
                            // whatever its serial or user number.
                            if (settingData.getSettingFlag() == 4) {
                                for (RegisteredInfo registeredInfo : TabDevicesFragment.this.equipmentInfo.equipmentList) {
                                    if (registeredInfo.registrationId == settingData.getDeviceId()) {
                                        registeredInfo.detail = settingData.getValue();
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < size; i++) {
                            EquipmentSettingData settingData = (EquipmentSettingData) arrayList.get(i);
                            // Each flag-11 entry sets the tag of every other-device row to the
                            // stored last sync time, whatever that entry's device id. Other rows
                            // take the value only when both device id and serial match.
                            if (settingData.getSettingFlag() == 11) {
                                for (RegisteredInfo registeredInfo : TabDevicesFragment.this.equipmentInfo.equipmentList) {
                                    if (Utility.isOtherDevice(registeredInfo.registrationId)) {
                                        registeredInfo.tag = String.valueOf(SettingManager.getInstance().getLinkSetting(TabDevicesFragment.this.getActivity()).getLastSyncTime());
                                    } else if (registeredInfo.registrationId == settingData.getDeviceId()
                                            && registeredInfo.label.equals(settingData.getDeviceSerialId())) {
                                        registeredInfo.tag = settingData.getValue();
                                    }
                                }
                            }
                        }
                        TabDevicesFragment.this.equipmentInfo = Utility.sortRegisteredEquipmentInfo(TabDevicesFragment.this.equipmentInfo);
                        Utility.sortRegisteredEquipmentInfo(TabDevicesFragment.this.equipmentInfo);
                        for (RegisteredInfo registeredInfo : TabDevicesFragment.this.equipmentInfo.equipmentList) {
                            // The low-battery state is stored on each row here so that
                            // compareRegisteredInfo can detect a change in the alarm alone.
                            registeredInfo.lowBattery = new NearLowBatteryController(IxdadexConnectApplication.getContext(), registeredInfo.registrationId, registeredInfo.label).isLowBatteryAlarmOn() && SettingManager.getInstance().isLowBatteryAlertEnabled(TabDevicesFragment.this.getActivity(), registeredInfo.registrationId, registeredInfo.label);
                            if (Utility.isOtherDevice(registeredInfo.registrationId)) {
                                otherDeviceList.add(registeredInfo);
                            } else {
                                deviceList.add(registeredInfo);
                            }
                        }
                    }
                    // Compared before the previous lists are replaced, so the new rows are checked
                    // against the last build.
                    final boolean compareDeviceDataSource = TabDevicesFragment.this.compareDeviceDataSource(deviceList, otherDeviceList);
                    TabDevicesFragment.this.previousDeviceList = deviceList;
                    TabDevicesFragment.this.previousOtherDeviceList = otherDeviceList;
                    Activity activity = TabDevicesFragment.this.getActivity();
                    // A detached fragment has no activity to post the update to, so the build
                    // stops after the lists have been stored.
                    if (activity == null) {
                        DebugLog.warn(TabDevicesFragment.logTag82, "completeGetEquipmentSetting() : activity is null");
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rebuild the lists only when the registered devices changed.
                            if (compareDeviceDataSource) {
                                // Rebuild order: clear both layouts, start a new result list, add
                                // the location notice, then either the device rows or the
                                // placeholder. The other-devices section appears only when it has
                                // rows: header notice, read-only rows, then footer notice.
                                TabDevicesFragment.this.deviceLayout.removeAllViews();
                                TabDevicesFragment.this.otherDeviceLayout.removeAllViews();
                                TabDevicesFragment.this.result = new ArrayList();
                                TabDevicesFragment tabDevicesFragment = TabDevicesFragment.this;
                                tabDevicesFragment.addLocationNoticeRequiredItem(tabDevicesFragment.deviceLayout);
                                if (deviceList.size() == 0) {
                                    TabDevicesFragment tabDevicesFragment2 = TabDevicesFragment.this;
                                    tabDevicesFragment2.addLastItem(tabDevicesFragment2.deviceLayout);
                                } else {
                                    for (RegisteredInfo registeredInfo : (ArrayList<RegisteredInfo>) deviceList) {
                                        TabDevicesFragment tabDevicesFragment3 = TabDevicesFragment.this;
                                        tabDevicesFragment3.addRegisteredItem(tabDevicesFragment3.deviceLayout, registeredInfo, false);
                                    }
                                }
                                if (otherDeviceList.size() > 0) {
                                    TabDevicesFragment tabDevicesFragment4 = TabDevicesFragment.this;
                                    tabDevicesFragment4.addNotPairedDataNoticeItem(tabDevicesFragment4.otherDeviceLayout);
                                    for (RegisteredInfo registeredInfo : (ArrayList<RegisteredInfo>) otherDeviceList) {
                                        TabDevicesFragment tabDevicesFragment5 = TabDevicesFragment.this;
                                        tabDevicesFragment5.addRegisteredItem(tabDevicesFragment5.otherDeviceLayout, registeredInfo, true);
                                    }
                                    TabDevicesFragment tabDevicesFragment6 = TabDevicesFragment.this;
                                    tabDevicesFragment6.addNotPairOtherDeviceNoticeItem(tabDevicesFragment6.otherDeviceLayout);
                                }
                                TabDevicesFragment.this.notifyNotificationStatus();
                            }
                            // Runs whether or not a rebuild happened, ending the load that
                            // onResume started.
                            if (TabDevicesFragment.this.progressBar != null && TabDevicesFragment.this.progressBar.isShown()) {
                                TabDevicesFragment.this.progressBar.setVisibility(4);
                                DebugLog.debug(TabDevicesFragment.logTag82, "prog invisible 4");
                            }
                        }
                    });
                }
            });
            return;
        }
        ProgressBar progressBar2 = this.progressBar;
        if (progressBar2 != null && progressBar2.isShown()) {
            this.progressBar.setVisibility(4);
            DebugLog.debug(logTag82, "prog invisible 3");
        }
    }

    /**
     * Accepts only the response to a pending vital-data request. It stores the registered
     * equipment list when the model is non-null and then chains the settings request.
     */
    public void completeGetVitalData2(DataModel dataModel) {
        synchronized (this.lock) {
            if (this.requestType != 1) {
                DebugLog.debug(logTag82, "completeGetVitalData() Request type is different. mMyRequest:" + this.requestType);
                return;
            }
            this.requestType = 0;
        }
        if (dataModel != null) {
            this.registeredEquipmentList = dataModel.getRegisteredEquipmentList();
        }
        requestEquipmentSetting();
    }

    public void onEquipmentChanged() {
    }

    /** Reads the registered equipment again, e.g. when a registration flow returns to this tab. */
    public void reload() {
        // Skips the vital-data step, so registration states come from the equipment list stored by
        // the last vital-data load.
        requestEquipmentSetting();
    }

    /**
     * Sends back presses to DashboardActivity.handleBackPressed and loads the content cards before
     * any view exists.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.info(TabDevicesFragment.logTag82, "handleOnBackPressed() Start");
                ((DashboardActivity) TabDevicesFragment.this.getActivity()).handleBackPressed();
                DebugLog.info(TabDevicesFragment.logTag82, "handleOnBackPressed() End");
            }
        });
        loadDeviceCards();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
        this.isStopped = false;
        View inflate = layoutInflater.inflate(2131558724, viewGroup, false);
        this.rootView = inflate;
        ActionBar actionBar = getActionBarOrNull();
        if (actionBar != null) {
            actionBar.hide();
        }
        this.deviceLayout = (LinearLayout) this.rootView.findViewById(2131363175);
        this.otherDeviceLayout = (LinearLayout) this.rootView.findViewById(2131361981);
        this.viewController = new ViewController();
        setHasOptionsMenu(true);
        Utility.setActivityStatusBarColor(dashboardActivity, ContextCompat.getColor(dashboardActivity.getApplicationContext(), 2131099705));
        this.progressBar = (ProgressBar) this.rootView.findViewById(2131363499);
        dispContentsCard();
        dispOtherApps();
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.progressBar.isShown()) {
            this.progressBar.setVisibility(4);
            DebugLog.debug(logTag82, "prog invisible 1");
        }
        this.previousDeviceList = null;
        this.previousOtherDeviceList = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.executor.shutdown();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == 2131364024) {
            gotoAppContentLink(0);
            return false;
        } else if (itemId != 2131364027) {
            return false;
        } else {
            startActivity(new Intent().setClass(getContext(), FaqActivity.class).putExtra("arg_menu", FaqActivity.Menu.DEVICES));
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 199 && grantResults.length > 0) {
            if (grantResults[0] == 0) {
                MainController.getInstance2(this.activity).initializeOgscManagerLibrary2(new MainController.OGSCManagerInitializedListener() {
                    @Override
                    public void onOgscManagerInitialized() {
                        // If Bluetooth is off, enabling it starts the scan directly. Declining
                        // goes through searchBluetoothAndNotifyPulseWave, which asks once more or
                        // scans, depending on bluetoothRequested2.
                        if (!Utility.isBluetoothEnabled()) {
                            TabDevicesFragment.this.activity.launchBluetoothON(new BaseActivity.BluetoothOnListener() {
                                @Override
                                public void onBluetoothEnabled() {
                                    Utility.startEasyPairingScan(TabDevicesFragment.this.activity, TabDevicesFragment.permissionTypes);
                                }

                                @Override
                                public void onBluetoothDeclined() {
                                    TabDevicesFragment.this.searchBluetoothAndNotifyPulseWave();
                                }
                            });
                            return;
                        }
                        Utility.startEasyPairingScan(TabDevicesFragment.this.activity, TabDevicesFragment.permissionTypes);
                        TabDevicesFragment.this.fromBluetoothDialog = false;
                    }
                });
                return;
            }
            if (Build.VERSION.SDK_INT >= 31) {
                this.errorCode = 2015;
            } else {
                this.errorCode = 2012;
            }
            AnalyticsUtil.sendErrorEvent(this.errorCode, logTag82, 1);
            this.activity.showSystemErrorDialog(this.errorCode, null, this.errorOkListener, null);
            this.fromBluetoothDialog = false;
            this.permissionDenied = true;
        }
    }

    @Override
    public void onResume() {
        IxdadexConnectApplication.getContext();
        ((BaseActivity) getActivity()).checkInformationDialog(4);
        ((DashboardActivity) getActivity()).setFlowId(11);
        super.onResume();
        if (!this.progressBar.isShown()) {
            this.progressBar.setVisibility(0);
            DebugLog.debug(logTag82, "prog visible 2");
        }
        clearPulseWave();
        requestVitalData();
        // Must come before changePermissionStatus, which dereferences this.activity.
        if (this.activity == null) {
            this.activity = (BaseActivity) getActivity();
        }
        changePermissionStatus();
        List cards = this.deviceContentCards;
        // A null card list counts as zero cards.
        if ((cards != null ? cards.size() : 0) > 0) {
            this.rootView.findViewById(2131363779).setVisibility(8);
            this.rootView.findViewById(2131362487).setVisibility(0);
            RecyclerView recyclerView = (RecyclerView) this.rootView.findViewById(2131362488);
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the cards scroll sideways.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
            recyclerView.setAdapter(new DeviceContentCardAdapter(this.deviceContentCards));
            Iterator iterator = this.deviceContentCards.iterator();
            while (iterator.hasNext()) {
                // Logs an impression for every card on every resume that shows the strip.
                boolean logImpression = ((Card) iterator.next()).logImpression();
                DebugLog.verbose(logTag82, "onResume() device contents card isImpressed = " + logImpression);
            }
        } else {
            this.rootView.findViewById(2131363779).setVisibility(0);
            this.rootView.findViewById(2131362487).setVisibility(8);
        }
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.dispAllNotification(baseActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.isStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops later settings results from starting a build until the fragment starts again.
        this.isStopped = true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setToolbar(view);
    }

    /**
     * Sorts the fetched list in place by creation time, oldest first; a null result stays null.
     * onResume reads the new list only the next time it runs.
     */
    public void loadDeviceCards() {
        List list = BrazeManager.getInstance(getActivity()).getContentCards(BrazeManager.FeedType.DEVICE, true);
        this.deviceContentCards = list;
        if (list != null) {
            Collections.sort(list, new Comparator<Card>() {
                @Override
                public int compare(Card card, Card card2) {
                    return Long.compare(card.getCreated(), card2.getCreated());
                }
            });
        }
    }

    @Override
    public void onReady() {
        loadDeviceCards();
    }
}
