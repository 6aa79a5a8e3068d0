/*
 * Runs a three-step weight filter setup in one container. The steps are a guidance screen, a
 * measurement screen that reads weights from compatible scales through MainController, and a
 * threshold description screen. showNextFragment moves forward one step, and handleBackAction
 * moves back one step; the next button, the back button, the toolbar up arrow and system Back all
 * route through these two methods. Finished transfers arrive in completeEquipmentDataTransfer,
 * which checks the first record's measure time before showing the weights and keeping the records
 * in vitalDataList for saveWeightData2 to store. Background transfers are stopped while the screen
 * is resumed and restarted on stop and destroy. When the screen was launched through a URL scheme,
 * its exits return a result code and device JSON to UrlSchemeActivity, or to
 * CooperateAppTermActivity for a matching cooperating app.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.weight.WeightAddFilterGuidanceFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.weight.WeightMeasurementFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.weight.WeightThresholdDescriptionFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class WeightAddFilterActivity extends BaseActivity {

    private static final String TAG = DebugLog.describeClass(WeightAddFilterActivity.class);
    private Button nextButton;
    private Button backButton;

    private int userId;
    /**
     * -1 means no measurement has been accepted. completeEquipmentDataTransfer sets it after a
     * successful read, handleBackAction resets it when the result is cleared, and showNextFragment
     * passes it to the threshold step.
     */
    private int equipmentId = -1;
    /**
     * equipmentIds, serialIds and deviceTypes are parallel lists that share one index per scale.
     * startEquipmentTransfer rebuilds them, and stopEquipmentTransfer walks them by the same
     * index.
     */
    private ArrayList equipmentIds;
    private ArrayList serialIds;
    private ArrayList deviceTypes;
    /**
     * Records of the weights currently shown. showWeightMeasurements sets this list, and
     * saveWeightData2 requires it to be set before it runs.
     */
    private ArrayList vitalDataList;
    /**
     * Holds kg at index 0 and lb at index 1 for the shown measurement, or null after the result is
     * cleared.
     */
    private float[] weightValues = null;
    private boolean isUrlScheme = false;

    /**
     * True while the guidance step is current. Transfer completions that arrive in that state are
     * ignored.
     */
    private boolean isFirstFragment = false;

    static String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here sends system Back into handleBackAction, so Back steps between
        // fragments instead of finishing the activity directly. Dialog buttons that call
        // onBackPressed also end up in this callback.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() Start");

                handleBackAction();

                DebugLog.logUser(getLogTag(), "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        setContentView(R.layout.weight_add_filter_activity);

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        // Read before initViews and showNextFragment, because the exits from the first step branch
        // on it.
        isUrlScheme = getIntent().getBooleanExtra("is_urlscheme", false);

        // Must run before any button setter, since those dereference nextButton and backButton.
        initViews();

        // After recreation the fragment manager has already restored the current step.
        if (savedInstanceState == null) {
            // On a fresh start the container is empty, so showNextFragment takes its final branch
            // and adds the guidance step.
            showNextFragment();
        } else {
            // The restored step gets the flag and buttons that showNextFragment gave it.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            // Restores the same gating of completions that showNextFragment and handleBackAction
            // would have left for this step.
            isFirstFragment = fragment instanceof WeightAddFilterGuidanceFragment;
            if (fragment instanceof WeightMeasurementFragment) {
                setNextButtonEnabled(false);
            } else if (fragment instanceof WeightThresholdDescriptionFragment) {
                setBackButtonVisible(false);
                setNextButtonVisible(false);
            }
        }
    }

    /**
     * Enabling also restores full opacity, while disabling changes only the enabled state and
     * leaves alpha as it is.
     */
    private void setNextButtonEnabled(boolean isEnabled) {
        if (isEnabled) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1.0f);
        } else {
            nextButton.setEnabled(false);
        }
    }

    private void setNextButtonVisible(boolean isVisible) {
        if (isVisible) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

    private void setBackButtonVisible(boolean isVisible) {
        if (isVisible) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

    }

    /**
     * Assumes the container currently holds WeightMeasurementFragment. A failure clears both the
     * fragment's display and the cached kg and lb pair.
     */
    private void showMeasurementFragment(boolean isSuccess, float[] weightValues) {
        WeightMeasurementFragment weightMeasurementFragment = (WeightMeasurementFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (isSuccess) {
            weightMeasurementFragment.showMeasurement(weightValues);
        } else {
            weightMeasurementFragment.resetMeasurement();
            this.weightValues = null;
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked on every SDK level, but the set of permissions
     * requested differs by level. Every request uses code 199 so that the answer returns to
     * onRequestPermissionsResult, and when the permission is already held the transfer starts at
     * once.
     */
    private void retryBlePermissionCheck() {
        int sdkInt = Build.VERSION.SDK_INT;
        int permissionResult = checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
        DebugLog.logV(TAG, "checkBlePermission() ret = " + permissionResult);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            // Q requests fine and background location together, S and above requests
            // Constants.BLE_SCAN_PERMISSIONS, and every other level requests fine location alone.
            if (sdkInt == Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_BACKGROUND_LOCATION"}, 199);
                return;
            }
            if (sdkInt >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions(mActivity, Constants.BLE_SCAN_PERMISSIONS, 199);
                return;
            }
            mActivity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 199);
            return;
        }
        startEquipmentTransfer();
    }

    private void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(8);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackAction();
            }
        });

        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextFragment();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                handleBackAction();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 199 is the request code that retryBlePermissionCheck uses, so other permission results
        // fall through untouched.
        if (requestCode == 199) {
            // Only the first grant result decides the outcome. An empty result means the request
            // was cancelled.
            if (grantResults.length == 0) {
                return;
            }
            int resultAccessFineLocation = grantResults[0];
            if (resultAccessFineLocation == PackageManager.PERMISSION_GRANTED) {
                // The transfer library is initialized first, and connection readiness is checked
                // only inside its callback. This means no transfer starts before initialization
                // completes.
                MainController.getInstance(this).initializeOgscManagerLibrary(new MainController.OGSCManagerInitializedListener() {
                    @Override
                    public void onOgscManagerInitialized() {
                        if (!Utility.isDeviceConnectionReady(mActivity)) {
                            launchBluetoothON(new BaseActivity.BluetoothOnListener() {
                                @Override
                                public void onBluetoothEnabled() {
                                    startEquipmentTransfer();
                                }

                                @Override
                                public void onBluetoothDeclined() {
                                    // Declining Bluetooth loops back to the permission check.
                                    // Because the permission is already granted at this point,
                                    // that check calls startEquipmentTransfer directly.
                                    retryBlePermissionCheck();
                                }
                            });

                        } else {
                            startEquipmentTransfer();
                        }
                    }
                });
            } else {
                // The error code depends on the SDK level: 2015 on S and above, 2012 below. The
                // same code then selects both the FAQ URL and the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    mSystemErrorCode = 2015;
                } else {
                    mSystemErrorCode = 2012;
                }

                String resolutionInfo = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(mSystemErrorCode);
                DialogInterface.OnClickListener onClickSettingListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Closing the dialog triggers system Back, which runs handleBackAction
                        // through the callback registered in onCreate.
                        WeightAddFilterActivity.this.getOnBackPressedDispatcher().onBackPressed();
                    }
                };

                if (resolutionInfo != null && !resolutionInfo.isEmpty()) {
                    DialogInterface.OnClickListener onClickFaqListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WeightAddFilterActivity.this.getOnBackPressedDispatcher().onBackPressed();
                            moveToFaq(mSystemErrorCode);

                        }
                    };
                    // With a FAQ URL, the FAQ listener takes the first listener slot and the back
                    // listener the second. Without one, the back listener moves into the first
                    // slot and no second button listener is given.
                    showSystemErrorDialog(mSystemErrorCode, null, onClickFaqListener, onClickSettingListener);
                } else {
                    showSystemErrorDialog(mSystemErrorCode, null, onClickSettingListener, null);
                }
            }
        }
    }

    /**
     * Hands the outcome back to the URL scheme flow. handleBackAction passes -407 when leaving
     * from the guidance step, and saveWeightData2 passes 0. The device JSON, the registration
     * count and the result code travel as extras.
     */
    private void returnToUrlSchemeCaller(int registerResult) {
        Intent intent = new Intent();
        DebugLog.logV(TAG, "returnToUrlSchemeCaller");
        String resultMsg = Utility.getRegisterDeviceJson();
        if (registerResult == -407) {
            // remove failed serial IDs from the result message
            for (String failedSerial : BaseActivity.getUrlSchemeRegistrationDeviceSerialId()) {
                // Every occurrence of each listed serial is cut from the JSON text. For example,
                // with A1 listed, text containing "A1,B2" becomes ",B2".
                resultMsg = resultMsg.replace(failedSerial, "");
            }
        }
        BaseActivity.addUrlSchemeRegistrationDeviceSerialId(null);
        // The count is taken before clearList on the next lines, so it reflects the list as it
        // was. A list of 2 entries gives "&registNum=2".
        String registNum = "&registNum=" + SettingManager.getInstance().getContinuousRegistSetting().getRegistList().size();

        SettingManager.getInstance().getContinuousRegistSetting().clearList();
        intent.putExtra("registNum", registNum);
        TrackingUtility.sendTrackUserProfile(IxdadexConnectApplication.getAppContext());
        // These flags apply on the default path. The terms branch below calls setFlags again,
        // which replaces them with CLEAR_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("result", registerResult);
        intent.putExtra("resultMsg", resultMsg);
        intent.setClass(this.getApplicationContext(), UrlSchemeActivity.class);

        String connected = UrlSchemeParam.cooperateFlag;
        if (connected != null && connected.equals("on")) {
            CooperateAppConfig cooperateAppConfig = ConfigManager.getInstance().getCooperateAppConfig();
            // The loop stops at the first app that passes every check. If none passes, control
            // falls through to the UrlSchemeActivity launch.
            if (cooperateAppConfig != null && cooperateAppConfig.getAppInfoList() != null && cooperateAppConfig.getAppInfoList().size() > 0) {
                ArrayList<CooperateAppInfo> appInfos = cooperateAppConfig.getAppInfoList();
                Iterator<CooperateAppInfo> iterator = appInfos.iterator();

                while (iterator.hasNext()) {
                    CooperateAppInfo info = iterator.next();
                    // The first app whose bundle ID matches, whose status is 0, and whose
                    // session state is neither 2 nor 102 is routed to the terms screen instead.
                    if (info.getBundleId().equals(UrlSchemeParam.bundleId)
                            && info.getStatus() == 0
                            && info.getSessionState() != 2
                            && info.getSessionState() != 102) {
                        // send return param to cooperate forward terms agreement activity
                        intent.putExtra("BundleID",
                                UrlSchemeParam.bundleId);
                        intent.putExtra("AppName",
                                info.getAppName());
                        intent.putExtra("isUrlScheme", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // Go to cooperate forward terms agreement activity
                        intent.setClass(this.getApplicationContext(),
                                CooperateAppTermActivity.class);
                        // This path leaves the signed-in state untouched. Only the default path
                        // below calls ViewController.setSignedIn(false).
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
            }
        }
        ViewController.setSignedIn(false);
        startActivity(intent);
        finish();
    }

    /**
     * start equipment transfer
     */
    public void startEquipmentTransfer() {
        // A scale is kept when any of its entries from getEquipmentData5 has kind 268439574, and
        // the break adds each scale at most once. When the compatible list is null, the earlier
        // lists stay as they were and no transfer starts.
        ArrayList<EquipmentSettingData> list = Utility
                .getCompatibleSettingDataList();
        if (list != null) {
            equipmentIds = new ArrayList();
            serialIds = new ArrayList();
            deviceTypes = new ArrayList();
            for (EquipmentSettingData equipmentData : list) {
                int equipmentId = equipmentData.getEquipmentId();
                String serialId = equipmentData.getSerialId();
                int deviceType = equipmentData.getDeviceType();
                ArrayList<EquipmentSettingData> equipmentSettingDataArrayList = Utility.getEquipmentData5(this, equipmentId, serialId);
                for (EquipmentSettingData equipSD : equipmentSettingDataArrayList) {
                    if (equipSD.getEquipmentKind() == 268439574) {
                        equipmentIds.add(equipmentId);
                        serialIds.add(serialId);
                        deviceTypes.add(deviceType);
                        break;
                    }
                }
            }

            for (int i = 0; i < equipmentIds.size(); i++) {
                int equipmentId = (int) equipmentIds.get(i);
                // The timeout is three times the equipment's connect timeout. For example, a
                // connect timeout of 10 gives 30.
                int timeOut = Utility.getEquipmentInfoById(equipmentId).getConnectTimeout()
                        * 3;
                MainController.getInstance(this)
                        .startMultiEquipmentDataTransfer(equipmentId,
                                (String) serialIds.get(i), (int) deviceTypes.get(i), timeOut);
            }
        }
    }

    /**
     * stop equipment transfer
     */
    public void stopEquipmentTransfer() {
        // Stops each scale by the same index that startEquipmentTransfer used, so the three lists
        // must stay the same length.
        if (equipmentIds != null && equipmentIds.size() > 0) {
            for (int i = 0; i < equipmentIds.size(); i++) {
                MainController.getInstance(this)
                        .stopEquipmentDataTransfer(
                                (int) equipmentIds.get(i),
                                (String) serialIds.get(i));
            }
        }
    }

    public void showWeightMeasurements(final ArrayList dataList) {
        // Posted to the UI thread because the work touches views and the current fragment.
        // completeEquipmentDataTransfer calls this method from its own callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float weightKg = 0;
                float weightLb = 0;
                // A later record of the same vital type overwrites an earlier one. Types other
                // than 257 and 291 are skipped.
                for (Object object : dataList) {
                    VitalData vitalData = (VitalData) object;
                    float weight = ConvertDataUtil.toDecimalValue(vitalData.getValue(), vitalData.getExponent());
                    switch (vitalData.getVitalType()) {
                        case 257:
                            weightKg = weight;
                            break;
                        case 291:
                            weightLb = weight;
                            break;
                        default:
                            break;
                    }
                }

                // When no lb record arrived, or its value is 0, the lb figure is derived from kg
                // with convertLb2. When neither record is present, both values stay 0.
                if (weightLb == 0) {
                    weightLb = UnitConvertUtil.convertLb2(weightKg);
                }

                weightValues = new float[2];
                weightValues[0] = weightKg;
                weightValues[1] = weightLb;

                // Set value to display
                showMeasurementFragment(true, weightValues);

                // Set button to display
                setBackButtonVisible(true);
                setNextButtonEnabled(true);

                // Kept so that saveWeightData2 can later split the records by user and look up
                // their measure time.
                vitalDataList = dataList;

                // Clears the weight filtering dialog notification once a valid measurement is on
                // screen.
                AppNotificationController.getInstance().setNotification(AppNotificationController.ID.WEIGHT_FILTERING_DIALOG, false);
            }
        });
    }

    /**
     * Copies each VitalData field by field into a new VitalParseData, keeping the list order.
     * syncFlag is always set to 0 on the copies.
     */
    private ArrayList toVitalParseDataList(final ArrayList vitalDataList) {
        ArrayList list = new ArrayList();
        for (Iterator it = vitalDataList.iterator(); it.hasNext(); ) {
            VitalData vitalData = (VitalData) it.next();
            VitalParseData vitalParseData = new VitalParseData();
            vitalParseData.setVitalType(vitalData.getVitalType());
            vitalParseData.setValue(vitalData.getValue());
            vitalParseData.setUserId(vitalData.getUserId());
            vitalParseData.setExponent(vitalData.getExponent());
            vitalParseData.setEquipmentId(vitalData.getEquipmentId());
            vitalParseData.setTimeZone(vitalData.getTimeZone());
            vitalParseData.setSequenceNo(vitalData.getSequenceNo());
            vitalParseData.setCreateDate(vitalData.getCreateDate());
            vitalParseData.setUpdateDate(vitalData.getUpdateDate());
            vitalParseData.setDeviceType(vitalData.getDeviceType());
            vitalParseData.setMeasureTime(vitalData.getMeasureTime());
            vitalParseData.setDataIndex(vitalData.getDataIndex());
            vitalParseData.setSerialId(vitalData.getSerialId());
            vitalParseData.setTransferDate(vitalData.getTransferDate());
            vitalParseData.setStatus(vitalData.getStatus());
            vitalParseData.setDataKind(vitalData.getDataKind());
            vitalParseData.setSyncFlag(0);
            list.add(vitalParseData);
        }
        return list;
    }

    @Override
    public void completeEquipmentDataTransfer(final ResultInfo result, int equipmentId,
                                              final String serialId, final boolean isBackground) {

        // While the guidance step is current, completions are dropped before anything is read or
        // cleared.
        if (isFirstFragment) {
            DebugLog.logV(TAG, "completeEquipmentDataTransfer() is First Fragment");
            return;
        }

        DebugLog.logV(TAG, "completeEquipmentDataTransfer() : result : " + result);

        // A null result is treated as success, the same as result code 0.
        if (result == null || result.getResultCode() == 0) {

            // Records are read by serial through Condition(13) first and temporary data is cleared
            // after. Reversing these two steps would read after the clear.
            Condition condition = new Condition(13);
            condition.setTitle(serialId);
            final ArrayList dataList = VitalDataManager.getInstance(mActivity)
                    .getVitalDataList(condition);

            VitalDataManager.getInstance(mActivity).clearTemporaryData();

            // Background completions still read and clear the data, but they skip display, error
            // dialogs and the transfer stop below.
            if (isBackground) {
                DebugLog.logV(TAG, "completeEquipmentDataTransfer() return isBackground.");
                return;
            }
            if (dataList != null && dataList.size() > 0) {
                //get first data from list.
                long tsFirstData = ((VitalData) dataList.get(0)).getMeasureTime();
                // A first record with measure time 0, or one more than 600 seconds past now, is
                // rejected. For example, at 12:00:00 the threshold is 12:10:00, so a record at
                // 12:15 is rejected and one at 12:05 is shown.
                if (tsFirstData == 0) {
                    showDataErrorDialog();
                } else {
                    //plus 600 sec == 10 min from now
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.SECOND, 600);
                    long tsErrorThreshold = TimeUtil.getLongTimeWithCalendar(cal);

                    if(tsFirstData > tsErrorThreshold){
                        showDataErrorDialog();
                    } else {
                        showWeightMeasurements(dataList);
                    }
                }

            } else {
                showDataErrorDialog();
            }

            // equipmentId is recorded even when a data error dialog was shown, and then every
            // scale's transfer is stopped.
            this.equipmentId = equipmentId;
            stopEquipmentTransfer();
            DebugLog.logV(TAG, "completeEquipmentDataTransfer() get data equipmentId : " + this.equipmentId);

        } else {
            // Codes 1 and 104 return quietly. This leaves transfers running and skips both the
            // dialog and the stop below.
            if(result.getResultCode() == 1 || result.getResultCode() == 104) {
                DebugLog.logV(TAG, "completeEquipmentDataTransfer() resultCode : " + result.getResultCode());
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isBackground) {
                        DebugLog.logV(WeightAddFilterActivity.getLogTag(), "completeEquipmentDataTransfer() return isBackground.");
                        return;
                    }
                    int errorCode = SystemErrorCode.toErrorCode(result.getResultCode());
                    String errorMessage = SystemErrorCode.getErrorMessage(WeightAddFilterActivity.this, errorCode, null);

                    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Pressing OK on the error dialog restarts the transfer for all
                            // compatible scales.
                            startEquipmentTransfer();
                        }
                    };
                    showSystemErrorDialog(errorMessage, okListener);

                }
            });

            // Transfers are stopped here only when nothing has been accepted yet. After a success
            // they were already stopped in the branch above.
            if (this.equipmentId == -1) { //get no data
                stopEquipmentTransfer();
            }
        }
    }

    private void showDataErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String errorMessage = mActivity.getString(R.string.IDMR_TEXT_DATA_ERROR);
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK steps back through handleBackAction. On an unloaded measurement step
                        // this pops back to the guidance step.
                        handleBackAction();
                    }
                };
                showSystemErrorDialog(errorMessage, okListener);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set true on every resume. The exits in saveWeightData2, handleBackAction and onDestroy
        // set it back to false.
        BaseActivity.mIsCreatedWeightAddFilterActivity = true;
        // Thin evidence: the weights carry the scale's user number, so the current user is taken
        // as the user registered on the first compatible scale (-1 when there is none).
        ArrayList<EquipmentSettingData> scales = Utility.getCompatibleSettingDataList();
        userId = (scales != null && !scales.isEmpty()) ? scales.get(0).getUserId() : -1;
        // Background transfers are paused while this screen is in front, and onStop and onDestroy
        // restart them.
        MainController.getInstance(this).stopAllEquipmentBgTransfer();
        Fragment measurementFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The transfer restarts only on a measurement step that has no data yet, so a result
        // already on screen is not replaced.
        if (measurementFragment instanceof WeightMeasurementFragment && !((WeightMeasurementFragment) measurementFragment).getDataLoaded()) {
            startEquipmentTransfer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops this screen's transfers before handing scales back to background transfer.
        stopEquipmentTransfer();
        MainController.getInstance(this).startAllEquipmentBgTransfer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainController.getInstance(this).startAllEquipmentBgTransfer();
        BaseActivity.mIsCreatedWeightAddFilterActivity = false;
    }

    /**
     * Requires vitalDataList to be set by showWeightMeasurements. Kg records whose user matches
     * userId go to the first weight and all other kg records go to the second, with a later record
     * overwriting an earlier one. A weight with no match keeps a fresh VitalData.
     */
    public void saveWeightData2() {

        BaseActivity.mIsCreatedWeightAddFilterActivity = false;
        VitalData vitalDataWeight1 = new VitalData();
        VitalData vitalDataWeight2 = new VitalData();
        for (Object object : vitalDataList) {
            VitalData vitalData = (VitalData) object;
            // Only kg weight entries (type 257) are considered.
            if (vitalData.getVitalType() != 257) {
                continue;
            }
            if (vitalData.getUserId() == userId) { //set filtered user weight data
                vitalDataWeight1 = vitalData;
            } else {
                vitalDataWeight2 = vitalData;
            }
        }
        // Each weight is value times 10 to the power of exponent. For example, value 655 with
        // exponent -1 gives 65.5.
        float weightValue1 = (float)(vitalDataWeight1.getValue() * Math.pow(10, vitalDataWeight1.getExponent()));
        float weightValue2 = (float)(vitalDataWeight2.getValue() * Math.pow(10, vitalDataWeight2.getExponent()));
        long tsLong1 = vitalDataWeight1.getMeasureTime();
        // The first weight's measure time is divided by 1000 before it is stored. 8195 is passed
        // through unchanged.
        SettingManager.getInstance().setFilteringWeight(mActivity, weightValue1, weightValue2, 8195, tsLong1 / 1000L);

        // This local list shadows the field. It holds every record stored at the measure time of
        // the field's first record, and the steps below use it.
        ArrayList vitalDataList = VitalDataManager.getInstance(mActivity).getVitalDataByMeasureTime(((VitalData) this.vitalDataList.get(0)).getMeasureTime());

        ArrayList vitalParseDataList = toVitalParseDataList(vitalDataList);

        // The records are inserted before alerts are checked and listeners are notified, so both
        // see the stored data.
        VitalDataManager.getInstance(mActivity).insertVitalParseDataList(vitalParseDataList);

        AlertController ac = new AlertController(mActivity);
        ac.checkVitalDataAlerts(vitalDataList);

        VitalDataManager.getInstance(mActivity).notifyDataChanged(new Condition(1));
        VitalDataManager.getInstance(mActivity).refresh();
        //update height
        for (Object object : vitalDataList) {
            // Only the first type 292 record updates the height setting, taking its value as value
            // times 10 to the power of exponent.
            VitalData vitalData = (VitalData) object;
            if (vitalData.getVitalType() == 292) {
                float height = (float)(vitalData.getValue() * Math.pow(10, vitalData.getExponent()));
                SettingManager.getInstance().setHeight(this, height);
                break;
            }
        }

        // URL scheme launches go straight back to the caller with result 0. Other launches mark
        // the weight filter as set and exit as completed.
        if (isUrlScheme) {
            // return to cooperate immediately
            returnToUrlSchemeCaller(0);
            finish();
        } else {
            AppNotificationController.getInstance().setPending(false);
            SettingManager.getInstance().setWeightFilterSetting(this, true);
            finishWithResult(false);
        }
    }

    private void finishWithResult(boolean isCancel) {

        AppNotificationController.ANFilteringTransfer anFilteringTransfer
                = (AppNotificationController.ANFilteringTransfer) AppNotificationController.getInstance()
                .getNotification(AppNotificationController.ID.FILTERING_TRANSFER);
        // The filtering transfer notification's forced flag takes the cancel state: true when
        // leaving from guidance, false after saving.
        anFilteringTransfer.setForced2(isCancel);

        Intent intent = new Intent();
        intent.putExtra("flow_id", 0);
        // The completion extra is the inverse of isCancel, so a cancel reports false.
        intent.putExtra("ble_standard_weight_add_complete", !isCancel);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        mViewController = new ViewController();
        // When no target screen is found (-1), no screen is opened and this method does not finish
        // the activity.
        int id = mViewController.getMoveToActivity2(mActivity, 1, 0, 2);
        if (id != -1) {
            boolean isUrlScheme = false;
            Intent thisIntent = mActivity.getIntent();
            if (thisIntent != null) {
                // Copies the launch intent's URL scheme flag, which is the same extra that
                // onCreate stored in isUrlScheme.
                isUrlScheme = thisIntent.getBooleanExtra("is_urlscheme", false);
            }
            intent.putExtra("is_urlscheme", isUrlScheme);
            mViewController.openScreenWithIntent(mActivity, id, intent);
        }
    }

    public void handleBackAction() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // On the guidance step, Back leaves the whole flow, either by returning -407 to the URL
        // scheme caller or by cancelling through finishWithResult(true).
        if (fragment instanceof WeightAddFilterGuidanceFragment) {
            // back to source activity
            if (isUrlScheme) {
                // return to cooperate app
                returnToUrlSchemeCaller(-407);
            } else {
                finishWithResult(true);
            }
            BaseActivity.mIsCreatedWeightAddFilterActivity = false;
        } else if (fragment instanceof WeightMeasurementFragment) {
            // When data is loaded, Back clears the result and stays on the measurement step. When
            // no data is loaded, Back returns to guidance and sets isFirstFragment so that late
            // completions are ignored.
            if (((WeightMeasurementFragment) fragment).getDataLoaded()) {
                // initialize measurement
                equipmentId = -1;
                showMeasurementFragment(false, null);
                setNextButtonEnabled(false);
            } else {
                // back to filter guidance
                isFirstFragment = true;
                // popBackStack runs asynchronously, so the container still holds the measurement
                // fragment when the button state is set.
                getSupportFragmentManager().popBackStack();
                setNextButtonEnabled(true);
            }
            setBackButtonVisible(false);
        } else if (fragment instanceof WeightThresholdDescriptionFragment) {
            // back to measurement
            getSupportFragmentManager().popBackStack();
            // Restores both buttons, which the forward step to the threshold description had
            // hidden.
            setBackButtonVisible(true);
            setNextButtonVisible(true);
        }
    }

    /**
     * Picks the next step from the current fragment. Every replacement is added to the back stack
     * so that handleBackAction can pop back one step. The forced flag stays true during the flow
     * and is set false only when finishing from the threshold step.
     */
    public void showNextFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        AppNotificationController.ANFilteringTransfer an = (AppNotificationController.ANFilteringTransfer) AppNotificationController.getInstance()
                .getNotification(AppNotificationController.ID.FILTERING_TRANSFER);
        if (fragment instanceof WeightAddFilterGuidanceFragment) {
            // next to weight measurement
            isFirstFragment = false;
            an.setForced2(true);
            // The next button stays disabled on the measurement step until showWeightMeasurements
            // enables it.
            ft.replace(R.id.container, new WeightMeasurementFragment());
            // set next button
            setNextButtonEnabled(false);
        } else if (fragment instanceof WeightMeasurementFragment) {
            // next to filtering threshold description
            an.setForced2(true);
            // set button
            setBackButtonVisible(false);
            setNextButtonVisible(false);
            // change fragment
            WeightThresholdDescriptionFragment weightThresholdDescriptionFragment = new WeightThresholdDescriptionFragment();
            // The fragment receives the equipmentId recorded by completeEquipmentDataTransfer, or
            // -1 if no measurement was accepted.
            weightThresholdDescriptionFragment.setEquipmentId(equipmentId);
            ft.replace(R.id.container, weightThresholdDescriptionFragment);
        } else if (fragment instanceof WeightThresholdDescriptionFragment) {
            an.setForced2(false);
            // Finishing from the last step sends no result intent and does not use
            // finishWithResult.
            finish();
            return;
        } else {
            // next to weight add filter guidance
            an.setForced2(true);
            // Reached when the container is empty, as on a fresh start. Because the guidance step
            // also goes on the back stack, handleBackAction never pops from it.
            ft.replace(R.id.container, new WeightAddFilterGuidanceFragment());
            isFirstFragment = true;
        }
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.addToBackStack(null);
        try {
            // Committing with state loss allowed lets this run after the state has been saved. An
            // IllegalStateException is only logged, so the step does not change.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            DebugLog.e(TAG, "onCreateFilterGuidance() : " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
