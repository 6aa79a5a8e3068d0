/*
 * Works out which screen comes next in the app's flows and opens screens by numeric id.
 * getMoveToActivity2 reads the current screen's id and result code, settings such as guest mode,
 * cloud status, the resident area's equipment categories and the account type, and the shared
 * device and override flags. It joins twelve derived fields into a digit key and looks that key up
 * in stateMap, a static table that initStateMap fills once through toStateKey. The caller's
 * dataIndexId picks one of the row's five next-screen ids, where -1 means no screen.
 * buildRoutingTable maps those ids to activity classes for openScreen and openScreenWithIntent.
 * deviceId must be stored with setDeviceId or resetEquipmentState before ids 9 and 11 to 18 are
 * resolved, and the ECG and bpOverride flags act on the next resolution for id 9, which then
 * clears them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentCategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AfibListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AppTermOfUseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AppTutorialActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BasalThermoCooperateAppActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudAuthenticateNumberActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudChangeAddressActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudChangeTelNumberActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudChangeUserNameActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudCreateAccountActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudDeleteAccountActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudResetPasswordActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudResultQuestionActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudSecretQuestionActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudServiceAppealActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudServiceTopActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudSignInActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudSyncActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudSyncFirstActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudTopActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CompleteInputHistoryTakingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ContentsIntroductionActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ContentsLibraryActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppSwitchActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppSwitchForHealthConnectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DataMigrationCloudServiceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DataMigrationCompletedActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DataMigrationCompletedForOhcActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DataMigrationNotCompletedActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceAdvertiseGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceHowToScanActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DevicePairingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DevicePossessionActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingB2BActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSyncActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceTutorialActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceTypeHelpActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceUpdateSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceUpdateSettingGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgIntensitySelectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMeasurementChartActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMeasurementInfoActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMeasurementInfoForIxdadexActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMeasurementInfoListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMeasurementReportExportActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMemoActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgRecordingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgRecordingTutorialActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgStatusSelectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgSymptomsSelectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EmailVerificationResendActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EmailVerificationSendDoneActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ExportDataConfirmActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ExportDataSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphSettingNoticeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.HelpMenuActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputAreaActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputBirthdayActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputGenderActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputHeightActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputStrideActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputUserAttrActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputWeightActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.LicenseListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.LicenseShowActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.MeasuredDataActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.MeasuredDataDetailListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.MeasuredDataEditActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.MeasuredDataListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.MenstruationStartActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.NoticeInfoActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.NoticeInfoListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PINCocdeGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PairingGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PanelSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PersonalInfoActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PortableEcgRecordingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PrivacyPolicyActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistAppLocationActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistDeviceConfirmActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistUserIDActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistrationHelpActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ReminderEditActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ScanPairingDeviceSelectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectDeviceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectDeviceCategoryActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectDeviceFaqListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectDeviceModelClassesActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectOtherDeviceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SpO2TransferActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SplashScreenActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.TargetValueSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ThermometerTransferActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ThermometerTransferGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.UndatedListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.UserConsentActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.WeightAddFilterActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab.InAppBrowserActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeCooperateAppActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.userconsentlist.UserConsentListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivity;

/**
 * The table and every flag are static, so all instances and all screens share one set of values.
 * The int fields are instance fields, but they never change and serve only as digits in keys.
 * Constructing the first instance builds the table, and later instances reuse it.
 */
public class ViewController {
    /**
     * Tag passed to every DebugLog call in this class, so the lookup messages of
     * getMoveToActivity2 can be found in logcat.
     */
    private static final String logTag = DebugLog.describeClass(ViewController.class);

    /**
     * Read through isSignedIn by getMoveToActivity2. It picks cloudCode for id 1, gates the
     * signed-in count for id 105, steers the area choice for ids 5, 7, 14 and 41, and feeds the
     * routeFlag rule for id 9. Both setSignedIn and setReturnPending write it.
     */
    private static boolean signedIn = false;
    private static boolean guideShown = false;
    private static int pendingCategory;
    private static boolean cloudSyncing = false;
    /**
     * Equipment id of the device in the current flow, or -1 until setDeviceId or
     * resetEquipmentState stores one. Cases 9 and 11 to 18 of getMoveToActivity2 pass it to
     * DataUtil and EcgUtil, so it has to be set before those screens ask for their next screen.
     */
    private static int     deviceId = -1;
    /**
     * ecgPending and ecgOverride each force pairing step 8, and bpOverride forces step 4, the next
     * time id 9 is resolved. That resolution leaves all three false: the first two are always
     * cleared, and bpOverride is cleared in the step-4 branch, which always runs when it is true.
     */
    private static boolean ecgPending = false;
    private static boolean ecgOverride = false;
    private static boolean bpOverride = false;
    /**
     * Read only when ecgOverride is set and the no-registered-device, signed-out rule did not
     * already pick route 1. In that case true gives routeFlag 0 and false gives 1. Unlike the
     * three flags above, getMoveToActivity2 never clears it, so it keeps its value until
     * setReloadPending changes it.
     */
    private static boolean reloadPending = false;

    // Transition table: state key -> next activity ids, indexed by dataIndexId
    private static LongSparseArray stateMap = null;

    /**
     * Digit constants written into state keys. Each is a single decimal digit, so each adds
     * exactly one character. A value of 10 or more would shift every later field in the
     * concatenated key, and table rows would stop matching the computed keys. codeNoCloud,
     * codeCloudLogin and codeCloudSignedIn fill the count field (cloudCode).
     */
    private int codeNoCloud = 1;
    private int codeCloudLogin = 2;
    private int codeCloudSignedIn = 3;
    /**
     * categoryPrimary and categoryOther fill the size field (category). getMoveToActivity2 chooses
     * between them with Utility.isPrimaryRegion, and in the rows that choice often decides between
     * 164 and the dashboard, 41.
     */
    private int categoryPrimary = 1;
    private int categorySecondary = 2;
    private int categoryTertiary = 3;
    /**
     * Also written to the size field, but only for id 1 with guests enabled. There they carry the
     * cloud setting's status and version rather than a region category.
     */
    private int viewStateFour = 4;
    private int viewStateFive = 5;
    private int viewStateSix = 6;
    private int categoryOther = 7;
    /**
     * areaDefault and areaSecondary fill the index field (area). areaCount holds 2 and is used
     * only as a pairing-step value in the offset field of the pairing rows for ids 11 to 18. That
     * matches a DataUtil.getEquipmentValue result of 2.
     */
    private int areaDefault = 1;
    private int areaSecondary = 2;
    private int areaCount = 2;
    /**
     * Pairing-step values for the offset field. stepFour and stepEight are set by case 9. The
     * others match values that DataUtil.getEquipmentValue can produce for ids 11 to 18.
     */
    private int stepOne = 1;
    private int stepThree = 3;
    private int stepFour = 4;
    private int stepSix = 6;
    private int stepFive = 5;
    private int stepEight = 8;
    private int stepSeven = 7;
    private int stepNine = 9;
    /**
     * zeroFlag and oneFlag fill the version field (deviceListFlag). zeroCode and oneCode fill tag
     * (pinCodeFlag). zeroRoute and oneRoute fill code (routeFlag).
     */
    private int zeroFlag = 0;
    private int oneFlag = 1;
    private int zeroCode = 0;
    private int oneCode = 1;
    private int zeroRoute = 0;
    private int oneRoute = 1;

    /**
     * Building the table here means any instance can resolve a screen right away. Later
     * constructions cost almost nothing, because initStateMap returns at once when the shared
     * table exists.
     */
    public ViewController() {
        initStateMap();
    }

    /**
     * Fills stateMap with one row per situation the flows know. Each key comes from toStateKey,
     * and each value is an int array of five next-screen ids in which -1 leaves that column
     * without a screen. The builder argument order differs from row to row, but toStateKey always
     * reads the fields in one fixed order, so the order of the calls does not matter.
     * LongSparseArray.put replaces the value already stored under a key, so when a key is put
     * twice the later row wins.
     */
    private void initStateMap() {
        // stateMap is static, so this guard makes the fill run once per process even though both
        // the constructor and getMoveToActivity2 call it.
        if (stateMap != null) {
            return;
        }

        stateMap = new LongSparseArray();

        // SplashScreenActivity (1) with result 0 and guests disabled. A count of codeNoCloud,
        // meaning signed out, sends column 2 to 2 (AppTutorialActivity). codeCloudSignedIn sends
        // it to 3 (RegistAppLocationActivity). Only column 2 is filled in these rows.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(1).page(0).count(codeNoCloud).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 2, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(1).page(0).count(codeCloudSignedIn).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 3, -1, -1});
        // With guests enabled the count is codeCloudLogin and size carries the cloud status: 0
        // goes to the dashboard (41), viewStateFour to 164 (CloudServiceAppealActivity),
        // viewStateFive to 113 (CloudAuthenticateNumberActivity) and viewStateSix to 105
        // (CloudSyncFirstActivity). For example, cloud status 1 with version 2 leaves size 0, so
        // column 2 gives 41.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(1).page(0).count(codeCloudLogin).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(1).page(0).count(codeCloudLogin).size(viewStateFour).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 164, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(1).page(0).count(codeCloudLogin).size(viewStateFive).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 113, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(1).page(0).count(codeCloudLogin).size(viewStateSix).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, -1, -1});
        // First-run chain with result 1. Ids 2, 3, 4, 20 and 184 have no case, so
        // getMoveToActivity2 gives them default fields. The chain runs 2 to 3 to 4. From 4
        // (AppTermOfUseActivity), column 2 gives 20 (PrivacyPolicyActivity), column 3 gives 2 and
        // column 4 gives 3.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(2).page(1).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 3, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(3).page(1).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 4, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(4).page(1).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 20, 2, 3});
        // From PrivacyPolicyActivity (20) only column 3 is filled, with 184 (UserConsentActivity).
        // From 184, column 2 leads to 5 (DevicePossessionActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(20).page(1).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, -1, 184, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(184).page(1).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 5, -1, -1});
        // The dashboard (41) with result 74 reopens the privacy policy (20) in column 2.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(74).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 20, -1, -1});
        // DevicePossessionActivity (5) with result 1, keyed by category (size), account mode
        // (mode), area (index) and device-list flag (version). Column 2 gives 7
        // (SelectDeviceActivity) for the default area with a device list, 6
        // (SelectDeviceCategoryActivity) for the secondary area, and 8 (SelectOtherDeviceActivity)
        // when the list is empty. Column 3 gives 164 for categoryPrimary. Column 4 gives 165
        // (ScanPairingDeviceSelectActivity) except in the secondary area.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(5).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 7, 164, 165});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(5).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 6, 164, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(5).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 8, 164, 165});
        // The mode 1 rows repeat the mode 2 rows value for value. The account type therefore
        // changes only which key matches, not where the user goes from DevicePossessionActivity.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(5).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 7, 164, 165});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(5).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 6, 164, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(5).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 8, 164, 165});
        // categoryOther counterpart of the rows above. The only difference is column 3, which
        // leads to the dashboard (41) instead of 164.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(5).page(1).count(0).size(categoryOther).mode(2).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 7, 41, 165});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(5).page(1).count(0).size(categoryOther).mode(2).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 6, 41, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(5).page(1).count(0).size(categoryOther).mode(2).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 8, 41, 165});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(5).page(1).count(0).size(categoryOther).mode(1).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 7, 41, 165});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(5).page(1).count(0).size(categoryOther).mode(1).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 6, 41, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(5).page(1).count(0).size(categoryOther).mode(1).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 8, 41, 165});
        // Id 190 with result 1 fills only column 3, with 185 (InputUserAttrActivity). Ids without
        // a case in getMoveToActivity2, such as 190, get the default key, whose mode digit is 0,
        // as this row spells out with mode(0).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(190).page(1).count(0).size(0).mode(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, -1, 185, -1});
        // SelectDeviceCategoryActivity (6) with result 1. Index stays 0 because case 6 never sets
        // an area. Column 0 gives 164 or 41 by category, and column 1 goes back to 5. Column 2
        // gives 7 when the category named by the intent lists devices (version 1) or 8 when it
        // lists none. Column 3 gives 165.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(6).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{164, 5, 7, 165, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(6).page(1).count(0).size(categoryOther).mode(1).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{41, 5, 7, 165, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(6).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{164, 5, 8, 165, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(6).page(1).count(0).size(categoryOther).mode(1).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{41, 5, 8, 165, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(6).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{164, 5, 7, 165, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(6).page(1).count(0).size(categoryOther).mode(2).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{41, 5, 7, 165, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(6).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{164, 5, 8, 165, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(6).page(1).count(0).size(categoryOther).mode(2).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{41, 5, 8, 165, -1});
        // Id 186 sends column 0 to 185 whatever the device-list flag. Because two rows cover both
        // flag values, the lookup succeeds either way.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(186).page(1).count(0).size(0).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{185, -1, -1, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(186).page(1).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{185, -1, -1, -1, -1});
        // SelectDeviceCategoryActivity with result 20. Case 6 leaves category and mode at 0 for
        // any result other than 1, so these rows have size 0. Columns 0 and 1 lead to the
        // dashboard, and column 2 still splits 7 from 8 on the device-list flag.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(6).page(20).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{41, 41, 7, 165, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(6).page(20).count(0).size(0).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{41, 41, 8, 165, -1});
        // SelectDeviceActivity (7) with result 1. Column 0 gives 164 or 41 by category, or 6 for
        // the secondary area. Column 2 gives 9 (RegistDeviceConfirmActivity), column 3 gives 8 and
        // column 4 gives 166 (DeviceTypeHelpActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(7).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{164, -1, 9, 8, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(7).page(1).count(0).size(categoryOther).mode(1).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{41, -1, 9, 8, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(7).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{6, -1, 9, 8, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(7).page(1).count(0).size(categoryOther).mode(1).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{6, -1, 9, 8, 166});
        // Version 0 row for SelectDeviceActivity. With no device list, column 2 goes to 8
        // (SelectOtherDeviceActivity) rather than 9, and column 3 is empty.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(7).page(1).count(0).size(0).mode(1).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 8, -1, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(7).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{164, -1, 9, 8, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(7).page(1).count(0).size(categoryOther).mode(2).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{41, -1, 9, 8, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(7).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{6, -1, 9, 8, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(7).page(1).count(0).size(categoryOther).mode(2).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{6, -1, 9, 8, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(7).page(1).count(0).size(0).mode(2).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 8, -1, 166});
        // Rows for id 187, whose case picks only area and device-list flag and always sets
        // accountMode 0, so its computed keys end in mode 0. With mode 0, the default area with no
        // devices sends column 0 to 185, and the secondary area sends it to 6.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(187).page(1).count(0).size(0).mode(2).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 8, -1, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(187).page(1).count(0).size(0).mode(0).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{185, -1, -1, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(187).page(1).count(0).size(0).mode(0).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{6, -1, -1, -1, -1});
        // SelectDeviceActivity with result 20, where size is 0. The secondary area fills columns 0
        // and 1 with 6. The default area sends column 0 to the dashboard.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(7).page(20).count(0).size(0).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{41, -1, 9, 8, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(7).page(20).count(0).size(0).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{6, 6, 9, 8, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(7).page(20).count(0).size(0).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{41, -1, 8, -1, 166});
        // SelectOtherDeviceActivity (8) with result 1. Its case never changes the device-list
        // flag, so only version 1 rows exist. Column 0 gives 164 or 41 by category, column 2 gives
        // 9 and column 4 gives 166.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(8).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{164, -1, 9, -1, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(8).page(1).count(0).size(categoryOther).mode(1).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{41, -1, 9, -1, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(8).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{164, -1, 9, -1, 166});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(8).page(1).count(0).size(categoryOther).mode(2).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{41, -1, 9, -1, 166});
        // Id 188 sends column 0 to 185, the same pattern as ids 186, 189 and 190.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(188).page(1).count(0).size(0).mode(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{185, -1, -1, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(8).page(20).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{41, -1, 9, -1, 166});
        // RegistDeviceConfirmActivity (9) with result 1 at step 0, where case 9 sets category 0
        // and mode 1 or 2. Column 2 opens 10 (InputMainActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(0).mode(1).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 10, -1, -1});
        // Step 4 with route 1 goes to 164 for categoryPrimary. For example, step 4,
        // categoryPrimary, mode 1 and route 1 give the toStateKey digits 9, 1, 0, 1, 0, 0, 4, 0,
        // 1, 0, 1, 1, which make the key 910100401011.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(0).offset(stepFour).kind(0).version(oneFlag).tag(0).code(oneRoute).build()),
                new int[]{-1, -1, 164, -1, -1});
        // Step 4 with route 0 goes to 14 (DeviceSyncActivity). Every step 8 row below also gives
        // 14 whatever the route, and categoryOther with route 1 at step 4 gives the dashboard
        // instead of 164.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(0).offset(stepFour).kind(0).version(oneFlag).tag(0).code(zeroRoute).build()),
                new int[]{-1, -1, 14, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(categoryOther).mode(1).level(0).index(0).offset(stepFour).kind(0).version(oneFlag).tag(0).code(oneRoute).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(categoryOther).mode(1).level(0).index(0).offset(stepEight).kind(0).version(oneFlag).tag(0).code(oneRoute).build()),
                new int[]{-1, -1, 14, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(0).offset(stepEight).kind(0).version(oneFlag).tag(0).code(oneRoute).build()),
                new int[]{-1, -1, 14, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(categoryOther).mode(1).level(0).index(0).offset(stepEight).kind(0).version(oneFlag).tag(0).code(zeroRoute).build()),
                new int[]{-1, -1, 14, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(0).offset(stepEight).kind(0).version(oneFlag).tag(0).code(zeroRoute).build()),
                new int[]{-1, -1, 14, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(categoryOther).mode(1).level(0).index(0).offset(stepFour).kind(0).version(oneFlag).tag(0).code(zeroRoute).build()),
                new int[]{-1, -1, 14, -1, -1});
        // Mode 2 rows for RegistDeviceConfirmActivity, used when Utility.getAccountType returns 2.
        // Their step 0 and step 4 destinations match the mode 1 rows, but only step 0 and step 4
        // have rows here.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(0).mode(2).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 10, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(0).offset(stepFour).kind(0).version(oneFlag).tag(0).code(oneRoute).build()),
                new int[]{-1, -1, 164, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(0).offset(stepFour).kind(0).version(oneFlag).tag(0).code(zeroRoute).build()),
                new int[]{-1, -1, 14, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(categoryOther).mode(2).level(0).index(0).offset(stepFour).kind(0).version(oneFlag).tag(0).code(oneRoute).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(1).count(0).size(categoryOther).mode(2).level(0).index(0).offset(stepFour).kind(0).version(oneFlag).tag(0).code(zeroRoute).build()),
                new int[]{-1, -1, 14, -1, -1});
        // RegistDeviceConfirmActivity with result 20, where size is 0 and column 3 is also filled.
        // After steps 0 and 4, column 3 gives 41. After step 8 it gives 11
        // (PairingGuidanceActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(20).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 10, 41, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(20).count(0).size(0).level(0).index(0).offset(stepFour).kind(0).version(oneFlag).tag(0).code(oneRoute).build()),
                new int[]{-1, -1, 41, 41, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(20).count(0).size(0).level(0).index(0).offset(stepFour).kind(0).version(oneFlag).tag(0).code(zeroRoute).build()),
                new int[]{-1, -1, 14, 41, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(20).count(0).size(0).level(0).index(0).offset(stepEight).kind(0).version(oneFlag).tag(0).code(oneRoute).build()),
                new int[]{-1, -1, 14, 11, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(20).count(0).size(0).level(0).index(0).offset(stepEight).kind(0).version(oneFlag).tag(0).code(zeroRoute).build()),
                new int[]{-1, -1, 14, 11, -1});
        // ScanPairingDeviceSelectActivity (165) with result 1. Column 0 gives 164 or 41 by
        // category, and column 2 gives 10. Column 3 gives 7 when the first category lists devices
        // or 8 when case 165 cleared the device-list flag.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(165).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{164, -1, 10, 7, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(165).page(1).mode(1).count(0).size(categoryPrimary).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{164, -1, 10, 8, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(165).page(1).count(0).size(categoryOther).mode(1).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{41, -1, 10, 7, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(165).page(1).mode(1).count(0).size(categoryOther).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{41, -1, 10, 8, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(165).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{164, -1, 10, 7, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(165).page(1).mode(2).count(0).size(categoryPrimary).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{164, -1, 10, 8, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(165).page(1).count(0).size(categoryOther).mode(2).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{41, -1, 10, 7, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(165).page(1).mode(2).count(0).size(categoryOther).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{41, -1, 10, 8, -1});
        // Id 189 sends column 0 to 185.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(189).page(1).count(0).size(0).mode(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{185, -1, -1, -1, -1});
        // ScanPairingDeviceSelectActivity with result 20 has size 0. Column 0 gives the dashboard,
        // and column 3 splits 7 from 8 on the device-list flag.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(165).page(20).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{41, -1, 10, 7, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(165).page(20).count(0).size(0).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{41, -1, 10, 8, -1});
        // InputMainActivity (10). Results 1 and 20 lead to 11 (PairingGuidanceActivity), 12
        // (DevicePairingActivity) or 14 by column. Result 25 fills columns 2 and 3 with 12. Result
        // 26 gives 11 or 12.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(10).page(1).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, 12, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(10).page(20).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, 12, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(10).page(25).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 12, 12, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(10).page(26).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, 12, -1});
        // PairingGuidanceActivity (11). The offset holds the device's DataUtil.getEquipmentValue
        // value and the tag its DataUtil.getEquipmentFlag value. Step 2 with flag 1 goes to 17
        // (PINCocdeGuidanceActivity). Steps 1, 3 and 7, and step 2 with flag 0, go to 12. Step 9
        // goes back to 9.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(1).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{-1, -1, 17, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(1).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 12, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(1).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 12, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(1).count(0).size(0).level(0).index(0).offset(stepSeven).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 12, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(1).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 12, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(1).count(0).size(0).level(0).index(0).offset(stepNine).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 9, -1, -1});
        // Result 20 repeats the result 1 rows for PairingGuidanceActivity. The result 26 rows
        // further down cover steps 2, 1 and 3 only, so steps 7 and 9 with result 26 find no row.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(20).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{-1, -1, 17, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(20).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 12, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(20).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 12, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(20).count(0).size(0).level(0).index(0).offset(stepSeven).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 12, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(20).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 12, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(20).count(0).size(0).level(0).index(0).offset(stepNine).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 9, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(26).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{-1, -1, 17, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(26).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 12, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(26).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 12, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(11).page(26).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 12, -1, -1});
        // PINCocdeGuidanceActivity (17) exists only for step 2 with flag 1. Column 0 goes back to
        // 11 and column 2 goes on to 12.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(17).page(1).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{11, -1, 12, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(17).page(20).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{11, -1, 12, -1, -1});
        // DevicePairingActivity (12). Columns 2 and 3 go back to 11, and column 4 goes to 13 for
        // every step except 7, where column 4 is empty.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(12).page(1).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{-1, -1, 11, 11, 13});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(12).page(1).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, 11, 13});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(12).page(1).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, 11, 13});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(12).page(1).count(0).size(0).level(0).index(0).offset(stepSeven).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, 11, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(12).page(1).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, 11, 13});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(12).page(20).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{-1, -1, 11, 11, 13});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(12).page(20).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, 11, 13});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(12).page(20).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, 11, 13});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(12).page(20).count(0).size(0).level(0).index(0).offset(stepSeven).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, 11, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(12).page(20).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, 11, 13});
        // Id 13. With flag 1 on step 2, column 2 goes to 17, otherwise to 11. Column 3 gives 15
        // and column 4 gives 16 (RegistUserIDActivity) in every row.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(13).page(1).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{-1, -1, 17, 15, 16});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(13).page(1).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, 15, 16});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(13).page(1).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, 15, 16});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(13).page(1).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, 15, 16});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(13).page(20).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{-1, -1, 17, 15, 16});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(13).page(20).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, 15, 16});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(13).page(20).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, 15, 16});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(13).page(20).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, 15, 16});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(13).page(26).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{-1, -1, 17, 15, 16});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(13).page(26).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, 15, 16});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(13).page(26).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, 15, 16});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(13).page(26).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, 15, 16});
        // RegistUserIDActivity (16) with results 1 and 20. Column 2 gives 15 and column 3 gives
        // 11, the same for every step and flag listed.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(16).page(1).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{-1, -1, 15, 11, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(16).page(1).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 15, 11, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(16).page(1).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 15, 11, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(16).page(1).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 15, 11, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(16).page(20).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{-1, -1, 15, 11, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(16).page(20).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 15, 11, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(16).page(20).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 15, 11, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(16).page(20).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 15, 11, -1});
        // Id 15. Column 2 gives 17 when step 2 carries flag 1, otherwise 11. Column 4 gives 14
        // (DeviceSyncActivity) in every row.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(1).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{-1, -1, 17, -1, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(1).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, -1, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(1).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, -1, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(1).count(0).size(0).level(0).index(0).offset(stepSeven).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, -1, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(1).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, -1, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(20).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{-1, -1, 17, -1, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(20).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, -1, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(20).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, -1, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(20).count(0).size(0).level(0).index(0).offset(stepSeven).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, -1, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(20).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, -1, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(26).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{-1, -1, 17, -1, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(26).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, -1, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(26).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 11, -1, 14});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(15).page(26).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{-1, -1, 11, -1, 14});
        // DeviceSyncActivity (14) with result 1. Column 2 gives 41 for categoryOther and 164 for
        // categoryPrimary. Column 3 picks the selection screen as the DevicePossessionActivity
        // rows do (7, 6 or 8). Column 4 gives 165 except in the secondary area.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(1).count(0).size(categoryOther).mode(1).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 7, 165});
        // Id 171 sends column 2 to 185 for both flag values. The same two keys are put again
        // further down with equal arrays, so the replacement changes nothing.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(171).page(1).count(0).size(0).mode(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 185, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(171).page(1).count(0).size(0).mode(0).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 185, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(1).count(0).size(categoryOther).mode(1).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 6, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(1).count(0).size(categoryOther).mode(1).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 41, 8, 165});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 164, 7, 165});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 164, 6, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 164, 8, 165});
        // InputUserAttrActivity (185) with result 1. Column 2 gives 41 for categoryOther and 164
        // for categoryPrimary, with one row per device-list flag and account mode.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(1).count(0).size(categoryOther).mode(1).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(1).count(0).size(categoryOther).mode(1).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 164, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(1).count(0).size(categoryPrimary).mode(1).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 164, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(1).count(0).size(categoryOther).mode(2).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 7, 165});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(171).page(1).count(0).size(0).mode(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 185, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(171).page(1).count(0).size(0).mode(0).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 185, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(1).count(0).size(categoryOther).mode(2).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 6, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(1).count(0).size(categoryOther).mode(2).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 41, 8, 165});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 164, 7, 165});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 164, 6, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 164, 8, 165});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(1).count(0).size(categoryOther).mode(2).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(1).count(0).size(categoryOther).mode(2).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 164, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(1).count(0).size(categoryPrimary).mode(2).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 164, -1, -1});
        // DeviceSyncActivity with result 20 keeps size 0. Column 2 gives the dashboard, and column
        // 3 gives 7, 6 or 8 by area and device-list flag.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(20).count(0).size(0).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 7, 165});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(20).count(0).size(0).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 6, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(20).count(0).size(0).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 41, 8, 165});
        // DeviceSyncActivity with result 26, and 171 with result 20, both lead column 2 to the
        // dashboard.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(14).page(26).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(171).page(20).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        // DeviceTutorialActivity (18) with result 1. Every listed combination of step, flag and
        // category gives 14 in columns 0 and 1 and 41 in column 2.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(18).page(1).count(0).size(categoryOther).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{14, 14, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(18).page(1).count(0).size(categoryOther).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{14, 14, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(18).page(1).count(0).size(categoryOther).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{14, 14, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(18).page(1).count(0).size(categoryOther).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{14, 14, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(18).page(1).count(0).size(categoryPrimary).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{14, 14, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(18).page(1).count(0).size(categoryPrimary).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{14, 14, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(18).page(1).count(0).size(categoryPrimary).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{14, 14, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(18).page(1).count(0).size(categoryPrimary).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{14, 14, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(18).page(1).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(oneCode).build()),
                new int[]{14, 14, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(18).page(1).count(0).size(0).level(0).index(0).offset(areaCount).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{14, 14, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(18).page(1).count(0).size(0).level(0).index(0).offset(stepOne).kind(0).version(oneFlag).tag(0).build()),
                new int[]{14, 14, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(18).page(1).count(0).size(0).level(0).index(0).offset(stepThree).kind(0).version(oneFlag).tag(zeroCode).build()),
                new int[]{14, 14, 41, -1, -1});
        // Cloud account rows. They repeat for results 7, 71, 114, 115, 14, 107, 105 and 17 with
        // small differences. From 107 (CloudTopActivity), column 2 opens 104 (CloudSignInActivity)
        // and column 3 opens 102 (CloudCreateAccountActivity). 162 adds 164 in column 4.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(107).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(162).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, 164});
        // 163, 185 and 195 with result 7 lead column 2 to the dashboard. 163 and 195 also offer
        // 185 in column 3. Two rows cover 185 for both device-list flags.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(163).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 185, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        // 164 (CloudServiceAppealActivity) offers sign-in (104) or account creation (102) for
        // results 7, 115, 14, 71 and 114.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(164).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(195).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 185, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(164).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(164).page(14).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(164).page(71).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(164).page(114).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, -1});
        // The dashboard with result 7 or 115 opens 164 in column 2.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 164, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 164, -1, -1});
        // From CloudSignInActivity (104), column 2 leads to 105 (CloudSyncFirstActivity), column 3
        // to 103 (CloudResetPasswordActivity) and column 4 to 113
        // (CloudAuthenticateNumberActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(104).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 103, 113});
        // Id 116 leads to 115 (CloudSecretQuestionActivity). buildRoutingTable maps 116 to
        // CloudSignInActivity, the same class as 104.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(116).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 115, -1, -1});
        // For 105 the count digit splits the rows. Case 105 sets codeCloudSignedIn only for
        // results 7, 71, 114 and 115 while signed in. So with result 7 a signed-in user reaches
        // 114 (CloudSyncActivity), and a signed-out one reaches 41, or 185 in column 3.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(105).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 185, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(105).page(7).count(codeCloudSignedIn).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 114, -1, -1});
        // Question chain. 102 leads to 105, 113 or 115. 115 leads to 105, 113 or 117
        // (CloudResultQuestionActivity). 117 leads to 107 or to the dashboard.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(102).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 113, 115});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(115).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 113, 117});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(117).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 107, 41, -1});
        // 113 offers 112 (CloudChangeTelNumberActivity) in column 3. 112 fills columns 0 to 2 with
        // 113, and 103 fills them with 104, so any of those three columns returns to the screen
        // that opened them.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(113).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 112, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(112).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{113, 113, 113, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(103).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{104, 104, 104, -1, -1});
        // Result 71 copies the result 7 rows, with these exceptions. Signed-out 105 and 185 lead
        // column 2 to 197 (CooperateAppActivity). Signed-in 105 leads to 154
        // (UrlSchemeCooperateAppActivity) instead of 114.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(107).page(71).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(104).page(71).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 103, 113});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(116).page(71).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 115, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(115).page(71).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 113, 117});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(117).page(71).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 107, 41, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(105).page(71).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 197, 185, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(71).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 197, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(105).page(71).count(codeCloudSignedIn).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 154, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(102).page(71).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 113, 115});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(113).page(71).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 112, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(112).page(71).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{113, 113, 113, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(103).page(71).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{104, 104, 104, -1, -1});
        // Result 114 copies result 7, except that the signed-in 105 row leads to 154 instead of
        // 114.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(107).page(114).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(104).page(114).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 103, 113});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(116).page(114).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 115, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(115).page(114).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 113, 117});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(117).page(114).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 107, 41, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(105).page(114).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 185, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(114).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(105).page(114).count(codeCloudSignedIn).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 154, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(102).page(114).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 113, 115});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(113).page(114).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 112, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(112).page(114).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{113, 113, 113, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(103).page(114).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{104, 104, 104, -1, -1});
        // Result 115 copies result 114. The row for 55 at the end of the group adds a path from id
        // 55 to 164.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(107).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(104).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 103, 113});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(116).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 115, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(115).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 113, 117});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(117).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 107, 41, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(105).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 185, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(105).page(115).count(codeCloudSignedIn).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 154, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(102).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 113, 115});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(113).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 112, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(112).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{113, 113, 113, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(103).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{104, 104, 104, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(55).page(115).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 164, -1, -1});
        // DeviceTutorialActivity with result 20 returns to the dashboard.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(18).page(20).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        // Dashboard with result 20, the only result for which case 41 works out area and
        // device-list flag. The default area with devices gives 7 and 165, the secondary area
        // gives 6, and no device list gives 8 and 165.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(20).count(0).size(0).level(0).index(areaDefault).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 7, 165, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(20).count(0).size(0).level(0).index(areaSecondary).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 6, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(20).count(0).size(0).level(0).index(areaDefault).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 8, 165, -1});
        // Dashboard with result 11 offers 52 (DeviceSettingActivity) or 63
        // (DeviceSettingB2BActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(11).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 52, 63, -1});
        // Dashboard with result 21 offers 58 (HelpMenuActivity), 167 (LicenseListActivity) or 212
        // (UserConsentListActivity). 167 with the same result opens 168 (LicenseShowActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(21).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 58, 167, 212});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(167).page(21).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 168, -1, -1});
        // Dashboard with result 22 opens 60 (SelectDeviceFaqListActivity), and 60 with result 22
        // goes on to the help menu (58).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(22).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 60, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(60).page(22).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 58, -1, -1});
        // DeviceSettingActivity (52) with result 12 offers 59 (DeviceAdvertiseGuidanceActivity),
        // 76 (mapped to InputStrideActivity) or 19 (DeviceUpdateSettingActivity). 57, also mapped
        // to DeviceSettingActivity, opens 56.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(52).page(12).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 59, 76, 19});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(57).page(12).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 56, -1, -1});
        // Result 14 repeats the cloud chain. Here 113 fills all five columns: 112 in columns 0, 1
        // and 3, 105 in column 2, and 55 in column 4, which buildRoutingTable also maps to
        // DashboardActivity.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(107).page(14).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(104).page(14).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 103, 113});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(116).page(14).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 115, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(115).page(14).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 113, 117});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(117).page(14).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 107, 41, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(105).page(14).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 185, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(14).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(14).count(0).size(0).level(0).index(0).offset(0).kind(0).version(zeroFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(102).page(14).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 113, 115});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(113).page(14).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{112, 112, 105, 112, 55});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(103).page(14).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{104, 104, 104, -1, -1});
        // Result 107 enters the cloud chain from the dashboard through 104. The 105 row is put
        // twice in this group with equal arrays.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(107).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(104).page(107).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 103, 113});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(116).page(107).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 115, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(105).page(107).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 185, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(107).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(103).page(107).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{104, 104, 104, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(113).page(107).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{112, 112, 105, 112, 55});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(115).page(107).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 113, 117});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(105).page(107).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 185, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(112).page(107).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{113, 113, 113, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(117).page(107).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 107, 41, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(107).page(107).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, -1});
        // Result 108 opens sign-in (104) from the dashboard, and 104 returns to the dashboard,
        // with no further chain.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(108).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(104).page(108).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        // Result 17 rows send most cloud screens to 55. 110 (CloudChangeAddressActivity) also
        // offers 160 and 112, and 112 offers 110 in column 4, so 110 and 112 can reach each other.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(109).page(17).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 55, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(110).page(17).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 55, 160, 112});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(112).page(14).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{113, 113, 113, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(112).page(17).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{113, 113, 113, -1, 110});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(103).page(17).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 55, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(113).page(17).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{112, 112, 105, 112, 55});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(105).page(17).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 55, 185, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(17).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 55, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(115).page(17).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 55, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(118).page(17).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 55, -1, -1});
        // 59 with result 13 offers device settings (52) or 59 again. 19 with result 12 returns to
        // the dashboard.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(59).page(13).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 52, 59, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(19).page(12).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        // MeasuredDataListActivity (42) with result 8 opens 44 (MeasuredDataActivity) or 151
        // (MenstruationStartActivity). Results 25 and 75 open 44 only.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(42).page(8).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 44, 151, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(42).page(25).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 44, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(42).page(75).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 44, -1, -1});
        // From MeasuredDataActivity (44), result 8 opens 47 (MeasuredDataDetailListActivity) and
        // result 27 opens 50 (MeasuredDataEditActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(44).page(8).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 47, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(44).page(27).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 50, -1, -1});
        // Dashboard with result 8 offers 46 (GraphActivity), 48 (GraphSettingNoticeActivity) or
        // 151.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(8).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 46, 48, 151});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(13).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 59, 59, 59});
        // This result 73 row is replaced by the later put with the same key. That later row keeps
        // 61 in column 2 and leaves columns 3 and 4 at -1.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(73).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 61, 61, 61});
        // Dashboard results 25, 27 and 75 lead to 151 or 42, to 155 (IxdadexWebViewActivity), and
        // to 42 or 207 (UndatedListActivity) respectively.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(25).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 151, 42, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(27).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 155, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(75).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 42, 207, -1});
        // Thermometer chain with result 77: dashboard to 169
        // (ThermometerTransferGuidanceActivity), then to 170 (ThermometerTransferActivity), then
        // to 41 or 14. With result 20, 170 leads to 9 or 14 instead.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(77).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 169, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(169).page(77).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 170, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(170).page(77).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 14, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(170).page(20).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 9, 14, -1});
        // Dashboard with result 78 opens 181 (SpO2TransferActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(78).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 181, -1, -1});
        // Email chain with result 76: dashboard to 159 (EmailVerificationResendActivity), then to
        // 160 or 110. 160 returns to the dashboard. 110 offers 160 or 112, and 160 with result 17
        // leads to 55.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(76).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 159, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(159).page(76).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 160, 110, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(160).page(76).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(110).page(76).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 160, 160, 112});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(160).page(17).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 55, -1, -1});
        // Graph chain with result 8. 48 leads to 46, and 46 leads to 42, 49 (GraphSettingActivity)
        // or 131 (ExportDataConfirmActivity). 131 leads to 132 (ExportDataSettingActivity). 46
        // with result 10 opens the help menu.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(48).page(8).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 46, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(46).page(8).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 42, 49, 131});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(46).page(10).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 58, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(131).page(8).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 132, -1, -1});
        // Dashboard results 68 and 73 open 60 and 61. 152 (RegistrationHelpActivity) with result
        // 69 or 70 leads to itself.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(68).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 60, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(73).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 61, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(152).page(69).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 152, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(152).page(70).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 152, -1, -1});
        // Dashboard results 91, 18, 92, 113 and 119 lead to 155 or 156, 62 (PanelSettingActivity),
        // 157 (ReminderEditActivity) or 58, 58, and 208
        // (CooperateAppSwitchForHealthConnectActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(91).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 155, 156, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(18).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 62, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(92).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 157, 58, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(113).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 58, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(119).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 208, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(158).page(92).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 157, 58, -1});
        // ECG entry rows. Result 93 leads to 173 (EcgRecordingActivity) or 204
        // (PortableEcgRecordingActivity). Result 94 leads to 172 (EcgMeasurementInfoActivity) or
        // 206 (EcgMeasurementInfoForIxdadexActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(93).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 173, 204, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(94).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 172, 206, -1});
        // From 172, result 97 opens 174 (EcgMeasurementChartActivity) and result 120 opens 180
        // (EcgMeasurementReportExportActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(172).page(97).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 174, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(172).page(120).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 180, -1, -1});
        // Dashboard result 110 opens 194 (WeightAddFilterActivity). Result 98 opens 175
        // (EcgRecordingTutorialActivity) or 164.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(110).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 194, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(98).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 175, 164, -1});
        // Content and partner-app rows. Result 112 leads to 196 (ContentsLibraryActivity) or 197.
        // From 196, results 112, 114 and 119 lead to 197, 164 and 208. 197 with result 112 or 71
        // opens 198 (CooperateAppSwitchActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(112).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 196, 197, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(196).page(112).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 197, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(196).page(114).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 164, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(196).page(119).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 208, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(200).page(112).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(197).page(112).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 198, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(197).page(71).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{41, 41, 198, -1, -1});
        // Result 105 enters the cloud chain from the dashboard through 104, and 164 offers 104 or
        // 102.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(105).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(104).page(105).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 103, 113});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(105).page(105).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, 185, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(105).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(164).page(105).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, -1});
        // Two rows share this key. The second put, with 105, 113 and 115, replaces this one, so
        // 102 with result 105 follows the same columns as in the other cloud groups.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(102).page(105).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 104, 102, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(102).page(105).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 113, 115});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(113).page(105).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{112, 112, 105, 112, 55});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(112).page(105).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{113, 113, 113, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(115).page(105).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 105, 113, 117});
        // ECG list chain. Result 95 opens 176 (EcgMeasurementInfoListActivity), which with result
        // 94 offers 172 or 206. 172 with results 99, 100 and 101 opens 177, 178 and 179. 206 with
        // results 118 and 101 opens 205 and 179.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(95).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 176, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(176).page(94).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 172, 206, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(172).page(99).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 177, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(206).page(118).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 205, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(172).page(100).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 178, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(172).page(101).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 179, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(206).page(101).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 179, -1, -1});
        // 173 with result 102 opens device settings (52). 176 with result 103 opens the report
        // export (180).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(173).page(102).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 52, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(176).page(103).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 180, -1, -1});
        // Dashboard results 106, 29 and 109 open 182 (BasalThermoCooperateAppActivity), 183
        // (NoticeInfoActivity), and the data-migration screens 191, 192 or 193. 193 with result 7
        // then leads to 164.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(106).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 182, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(29).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 183, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(109).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 191, 192, 193});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(193).page(7).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 164, -1, -1});
        // Result 111 opens RegistDeviceConfirmActivity from the dashboard. This 9/111 row has
        // offset 0, so it matches only when case 9 ends at step 0.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(111).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 9, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(9).page(111).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 52, -1, -1});
        // Dashboard results 116 and 31 open 201 and 203. SelectDeviceCategoryActivity with result
        // 117 opens 202 (SelectDeviceModelClassesActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(116).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 201, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(6).page(117).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 202, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(31).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 203, -1, -1});
        // History-taking chain with result 121: dashboard to 185, then to 209
        // (CompleteInputHistoryTakingActivity), then back to the dashboard.
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(41).page(121).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 185, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(185).page(121).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 209, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(209).page(121).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 41, -1, -1});
        // 210 (AfibListActivity) with result 124 opens 44, and 199 (NoticeInfoListActivity) with
        // result 125 opens 211 (PersonalInfoActivity).
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(210).page(124).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 44, -1, -1});
        stateMap.put(toStateKey(new StateParam.StateParamBuilder(199).page(125).count(0).size(0).level(0).index(0).offset(0).kind(0).version(oneFlag).tag(0).build()),
                new int[]{-1, -1, 211, -1, -1});
    }

    // The key is the decimal digits of all state fields concatenated in a fixed order
    private long toStateKey(StateParam param) {
        // Fields are read in the order state, page, count, size, level, index, offset, kind,
        // version, tag, code, mode, and the joined digits are parsed as a long. For example, state
        // 9, page 1, size 1, offset 8, version 1, code 1 and mode 1, with the rest 0, give
        // 910100801011. Long.parseLong throws NumberFormatException if a field is negative, since
        // its minus sign lands inside the string, or if the digits exceed Long.MAX_VALUE.
        StringBuilder result = new StringBuilder();

        // The state comes first and every state used is positive, so the key never starts with a
        // zero that parseLong would drop. With three-digit state and page values and single-digit
        // other fields, a key has at most 16 digits.
        result.append(Integer.toString(param.getState()));
        result.append(Integer.toString(param.getPage()));
        result.append(Integer.toString(param.getCount()));
        result.append(Integer.toString(param.getSize()));
        result.append(Integer.toString(param.getLevel()));
        result.append(Integer.toString(param.getIndex()));
        result.append(Integer.toString(param.getOffset()));

        // getMoveToActivity2 builds its string in this same order. Moving, adding or removing a
        // field here without the same change there would make every lookup miss.
        result.append(Integer.toString(param.getKind()));
        result.append(Integer.toString(param.getVersion()));
        result.append(Integer.toString(param.getTag()));
        result.append(Integer.toString(param.getCode()));
        result.append(Integer.toString(param.getMode()));

        return Long.parseLong(result.toString());
    }

    /**
     * Maps screen ids to activity classes for openScreen and openScreenWithIntent. Several ids
     * share a class: 41 and 55, 52 and 57, 74 and 75, 104 and 116, and 164 and 195. Two different
     * ids in a table row can therefore open the same screen. A new table is built on each call.
     */
    private RoutingTable buildRoutingTable() {
        return new RoutingTable()
            .addRoute(1, SplashScreenActivity.class)
            .addRoute(2, AppTutorialActivity.class)
            .addRoute(3, RegistAppLocationActivity.class)
            .addRoute(4, AppTermOfUseActivity.class)
            .addRoute(5, DevicePossessionActivity.class)
            .addRoute(6, SelectDeviceCategoryActivity.class)
            .addRoute(7, SelectDeviceActivity.class)
            .addRoute(8, SelectOtherDeviceActivity.class)
            .addRoute(9, RegistDeviceConfirmActivity.class)
            .addRoute(10, InputMainActivity.class)
            .addRoute(72, InputBirthdayActivity.class)
            .addRoute(73, InputHeightActivity.class)
            .addRoute(74, InputWeightActivity.class)
            .addRoute(75, InputWeightActivity.class)
            .addRoute(76, InputStrideActivity.class)
            .addRoute(77, InputGenderActivity.class)
            .addRoute(81, InputAreaActivity.class)
            .addRoute(11, PairingGuidanceActivity.class)
            .addRoute(17, PINCocdeGuidanceActivity.class)
            .addRoute(12, DevicePairingActivity.class)
            .addRoute(16, RegistUserIDActivity.class)
            .addRoute(14, DeviceSyncActivity.class)
            .addRoute(18, DeviceTutorialActivity.class)
            .addRoute(41, DashboardActivity.class)
            .addRoute(42, MeasuredDataListActivity.class)
            .addRoute(44, MeasuredDataActivity.class)
            .addRoute(47, MeasuredDataDetailListActivity.class)
            .addRoute(50, MeasuredDataEditActivity.class)
            .addRoute(52, DeviceSettingActivity.class)
            .addRoute(57, DeviceSettingActivity.class)
            .addRoute(58, HelpMenuActivity.class)
            .addRoute(60, SelectDeviceFaqListActivity.class)
            .addRoute(19, DeviceUpdateSettingActivity.class)
            .addRoute(46, GraphActivity.class)
            .addRoute(59, DeviceAdvertiseGuidanceActivity.class)
            .addRoute(61, DeviceHowToScanActivity.class)
            .addRoute(102, CloudCreateAccountActivity.class)
            .addRoute(103, CloudResetPasswordActivity.class)
            .addRoute(118, CloudDeleteAccountActivity.class)
            .addRoute(104, CloudSignInActivity.class)
            .addRoute(105, CloudSyncFirstActivity.class)
            .addRoute(114, CloudSyncActivity.class)
            .addRoute(107, CloudTopActivity.class)
            .addRoute(109, CloudChangeUserNameActivity.class)
            .addRoute(110, CloudChangeAddressActivity.class)
            .addRoute(112, CloudChangeTelNumberActivity.class)
            .addRoute(113, CloudAuthenticateNumberActivity.class)
            .addRoute(115, CloudSecretQuestionActivity.class)
            .addRoute(117, CloudResultQuestionActivity.class)
            .addRoute(116, CloudSignInActivity.class)
            .addRoute(20, PrivacyPolicyActivity.class)
            .addRoute(55, DashboardActivity.class)
            .addRoute(49, GraphSettingActivity.class)
            .addRoute(48, GraphSettingNoticeActivity.class)
            .addRoute(131, ExportDataConfirmActivity.class)
            .addRoute(132, ExportDataSettingActivity.class)
            .addRoute(151, MenstruationStartActivity.class)
            .addRoute(152, RegistrationHelpActivity.class)
            .addRoute(154, UrlSchemeCooperateAppActivity.class)
            .addRoute(155, IxdadexWebViewActivity.class)
            .addRoute(156, InAppBrowserActivity.class)
            .addRoute(157, ReminderEditActivity.class)
            .addRoute(62, PanelSettingActivity.class)
            .addRoute(159, EmailVerificationResendActivity.class)
            .addRoute(160, EmailVerificationSendDoneActivity.class)
            .addRoute(162, CloudServiceTopActivity.class)
            .addRoute(195, CloudServiceAppealActivity.class)
            .addRoute(164, CloudServiceAppealActivity.class)
            .addRoute(63, DeviceSettingB2BActivity.class)
            .addRoute(165, ScanPairingDeviceSelectActivity.class)
            .addRoute(166, DeviceTypeHelpActivity.class)
            .addRoute(167, LicenseListActivity.class)
            .addRoute(168, LicenseShowActivity.class)
            .addRoute(169, ThermometerTransferGuidanceActivity.class)
            .addRoute(170, ThermometerTransferActivity.class)
            .addRoute(172, EcgMeasurementInfoActivity.class)
            .addRoute(173, EcgRecordingActivity.class)
            .addRoute(174, EcgMeasurementChartActivity.class)
            .addRoute(175, EcgRecordingTutorialActivity.class)
            .addRoute(176, EcgMeasurementInfoListActivity.class)
            .addRoute(177, EcgSymptomsSelectActivity.class)
            .addRoute(178, EcgIntensitySelectActivity.class)
            .addRoute(179, EcgMemoActivity.class)
            .addRoute(180, EcgMeasurementReportExportActivity.class)
            .addRoute(182, BasalThermoCooperateAppActivity.class)
            .addRoute(181, SpO2TransferActivity.class)
            .addRoute(183, NoticeInfoActivity.class)
            .addRoute(184, UserConsentActivity.class)
            .addRoute(185, InputUserAttrActivity.class)
            .addRoute(191, DataMigrationNotCompletedActivity.class)
            .addRoute(192, DataMigrationCompletedActivity.class)
            .addRoute(193, DataMigrationCloudServiceActivity.class)
            .addRoute(194, WeightAddFilterActivity.class)
            .addRoute(196, ContentsLibraryActivity.class)
            .addRoute(197, CooperateAppActivity.class)
            .addRoute(198, CooperateAppSwitchActivity.class)
            .addRoute(199, NoticeInfoListActivity.class)
            .addRoute(200, ContentsIntroductionActivity.class)
            .addRoute(201, DataMigrationCompletedForOhcActivity.class)
            .addRoute(202, SelectDeviceModelClassesActivity.class)
            .addRoute(203, TargetValueSettingActivity.class)
            .addRoute(204, PortableEcgRecordingActivity.class)
            .addRoute(205, EcgStatusSelectActivity.class)
            .addRoute(206, EcgMeasurementInfoForIxdadexActivity.class)
            .addRoute(207, UndatedListActivity.class)
            .addRoute(56, DeviceUpdateSettingGuidanceActivity.class)
            .addRoute(208, CooperateAppSwitchForHealthConnectActivity.class)
            .addRoute(209, CompleteInputHistoryTakingActivity.class)
            .addRoute(210, AfibListActivity.class)
            .addRoute(211, PersonalInfoActivity.class)
            .addRoute(212, UserConsentListActivity.class);
    }

    /**
     * Static entry point that needs neither an instance nor the routing table. It passes
     * SplashScreenActivity and the given intent straight to Router.goWithData2.
     */
    public static void openSplashWithIntent(Activity activity, Intent intent) {
        Router.goWithData2(activity, SplashScreenActivity.class, intent);
    }

    public static boolean isSignedIn() {
        return signedIn;
    }

    public static  boolean isGuideShown() {
        return guideShown;
    }

    public static int getPendingCategory() {
        return pendingCategory;
    }

    public static boolean isCloudSyncing() {
        return cloudSyncing;
    }

    /**
     * Set this before resolving ids 9 or 11 to 18. Their keys come from DataUtil and EcgUtil
     * lookups of this id, and -1 is the starting value.
     */
    public static void setDeviceId(int newId) {
        deviceId = newId;
    }

    /**
     * Changing this changes which rows match for ids 1, 5, 7, 9, 14, 41 and 105, because
     * getMoveToActivity2 reads it through isSignedIn there.
     */
    public static void setSignedIn(boolean status) {
        signedIn = status;
    }

    public static void setGuideShown(boolean status) {
        guideShown = status;
    }

    public static void setPendingCategory(int category) {
        pendingCategory = category;
    }

    public static void setCloudSyncing(boolean status) {
        cloudSyncing = status;
    }

    /** A pairing starts over for the equipment: it becomes the flow's device, with no transfer or processing running. */
    public static void resetEquipmentState(int equipmentId) {
        // Unlike setDeviceId, this also clears processing and transferActive. It leaves
        // ecgPending, ecgOverride, bpOverride and reloadPending as they are.
        deviceId = equipmentId;
        processing = false;
        transferActive = false;
    }

    /**
     * Flags and values the screens share while a flow runs; callers set and read them through
     * these accessors.
     */
    private static boolean urlSchemeRunning = false;
    /**
     * resetEquipmentState clears processing and transferActive together. getMoveToActivity2 reads
     * none of the flags in this block, so changing them never changes which table row matches.
     */
    private static boolean processing = false;
    private static boolean transferActive = false;
    private static boolean deviceTypeSpecified = false;
    private static boolean continuousRegistration = false;
    private static boolean restrictedMode = false;
    private static boolean screenTransitioning = false;
    private static boolean simpleMode = false;
    private static boolean simplePairing = false;
    private static boolean regionFree = false;
    private static boolean initialSetting = false;
    private static boolean initialSettingDone = false;
    private static boolean tutorialShown = false;
    private static boolean taskClearRequired = false;
    private static boolean displayNamePreferred = false;
    private static int launchType = 0;
    /**
     * Only returned by getPrevFlowId, with a starting value of 0.
     */
    private static int prevFlowId = 0;

    /** True while a URL scheme request is being handled. */
    public static boolean isUrlSchemeRunning() {
        return urlSchemeRunning;
    }

    public static void setUrlSchemeRunning(boolean running) {
        urlSchemeRunning = running;
    }

    /** A URL-scheme call waits for its answer: the flag the screens read as isSignedIn. */
    public static void setReturnPending(boolean pending) {
        // Writes signedIn, the same field setSignedIn writes. The value therefore also steers
        // every isSignedIn branch of getMoveToActivity2.
        signedIn = pending;
    }

    public static void setProcessing(boolean value) {
        processing = value;
    }

    public static void setTransferActive(boolean active) {
        transferActive = active;
    }

    public static void setDeviceTypeSpecified(boolean specified) {
        deviceTypeSpecified = specified;
    }

    /** How the device registration was launched by a URL scheme request (0: not by one). */
    public static void setLock(int type) {
        // Stores the value that getLaunchType returns.
        launchType = type;
    }

    public static int getLaunchType() {
        return launchType;
    }

    public static boolean isContinuousRegistration() {
        return continuousRegistration;
    }

    public static void setContinuousRegistration(boolean continuous) {
        continuousRegistration = continuous;
    }

    public static boolean isRestrictedMode() {
        return restrictedMode;
    }

    public static boolean isScreenTransitioning() {
        return screenTransitioning;
    }

    public static boolean isSimpleMode() {
        return simpleMode;
    }

    public static boolean isSimplePairing() {
        return simplePairing;
    }

    public static boolean isRegionFree() {
        return regionFree;
    }

    public static boolean isInitialSetting() {
        return initialSetting;
    }

    public static boolean isInitialSettingDone() {
        return initialSettingDone;
    }

    /** Set once the first run's area, terms and consent are stored (UserConsentActivity). */
    public static void setInitialSettingDone(boolean done) {
        initialSettingDone = done;
    }

    public static boolean isTutorialShown() {
        return tutorialShown;
    }

    public static boolean isTaskClearRequired() {
        return taskClearRequired;
    }

    public static boolean isDisplayNamePreferred() {
        return displayNamePreferred;
    }

    public static boolean isDisplayNameMode() {
        // Returns the same field as isDisplayNamePreferred, so the two always agree.
        return displayNamePreferred;
    }

    public static int getPrevFlowId() {
        return prevFlowId;
    }

    /**
     * Resolves the next screen id after currentActivityId returns resultCode. The switch derives
     * key fields from settings and shared flags; the rest keep the defaults set below. The fields
     * are joined in toStateKey order and looked up in stateMap. The result is idInfo[dataIndexId],
     * or -1 when no row matches or that column holds -1. dataIndexId must be 0 to 4, because every
     * row has five entries, and resultCode must not be negative, or parseLong throws.
     */
    public int getMoveToActivity2(Activity activity, int currentActivityId, int resultCode, int dataIndexId) {
        // The device-list flag starts at 1, so every case that does not examine equipment
        // categories gets the version 1 rows.
        int deviceListFlag = oneFlag;
        int routeFlag = zeroRoute;
        SettingManager settingManager = SettingManager.getInstance();
        AppManageSetting appManageSetting = settingManager.getAppManageSetting(activity);
        // Resident areas from configuration. Each case that needs categories searches this list
        // for the area whose id equals measurementUnit.
        ArrayList<ResidentAreaInfo> residentAreaList = ConfigManager.getInstance().getResidentAreaConfig().getAreaList();
        int accountType = Utility.getAccountType();
        // The app setting's resident area id, compared with getAreaId in the searches below. If no
        // area matches, equipmentCategoryList stays the empty list created next and areaType keeps
        // 2.
        int measurementUnit = settingManager.getAppManageSetting(activity.getApplicationContext()).getResidentArea();
        ArrayList<EquipmentCategoryInfo> equipmentCategoryList = new ArrayList<>();
        // Starts at 1, but every case except 6 and 9 sets accountMode explicitly. Those two keep 1
        // when the result is 1 and accountType is not 2.
        int accountMode = 1;
        // 2 matches neither signed-out branch, so an area that was not found falls through to the
        // category-count test.
        int areaType = 2;
        int cloudCode = 0;
        int category = 0;
        int area = 0;
        int pairingStep = 0;
        int pinCodeFlag = 0;

        switch (currentActivityId) {
            case 1:
                // With guests disabled only sign-in status matters, and category stays 0. A
                // signed-in user gets codeCloudSignedIn, leading to 3. A signed-out user gets
                // codeNoCloud, leading to 2.
                if (!appManageSetting.isEnabledForGuests()) {
                    cloudCode = isSignedIn() ? codeCloudSignedIn : codeNoCloud;
                } else {
                    // With guests enabled, the cloud status picks the size field. Status 0 gives
                    // viewStateFive for version 1 and viewStateFour otherwise. Status 1 gives
                    // viewStateFive only for version 1. Status 2 gives viewStateSix. Any other
                    // status, or a null setting, leaves 0, which is the dashboard row.
                    cloudCode = codeCloudLogin;
                    CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(activity);
                    if (cloudSetting != null) {
                        int status = cloudSetting.getStatus();
                        if (status == 0) {
                            category = cloudSetting.getVersion() == 1 ? viewStateFive : viewStateFour;
                        } else if (status == 1) {
                            if (cloudSetting.getVersion() == 1) {
                                category = viewStateFive;
                            }
                        } else if (status == 2) {
                            category = viewStateSix;
                        }
                    }
                }
                accountMode = 0;
                break;
            case 41:
                // Only result 20 works out area and device-list flag. Every other dashboard result
                // keeps area 0 and flag 1, like an id without a case.
                if (resultCode == 20) {
                    for (ResidentAreaInfo areaInfo : residentAreaList) {
                        if (areaInfo.getAreaId() == measurementUnit) {
                            equipmentCategoryList = areaInfo.getCategoryList();
                            areaType = areaInfo.getAreaType();
                            break;
                        }
                    }
                    // Signed out, the area type decides. Type 0 uses the default area and clears
                    // the device-list flag when the first category lists no ids. Type 1 uses the
                    // secondary area.
                    if (!isSignedIn() && areaType == 0) {
                        area = areaDefault;
                        if (equipmentCategoryList.isEmpty() || equipmentCategoryList.get(0).getIds().length == 0) {
                            deviceListFlag = zeroFlag;
                        }
                    } else if (!isSignedIn() && areaType == 1) {
                        area = areaSecondary;
                    } else if (equipmentCategoryList.size() > 1) {
                        area = areaSecondary;
                    } else {
                        area = areaDefault;
                        // One category or none means the default area. The flag is 1 only if the
                        // first category lists at least one id, and an empty list gives 0.
                        if (!equipmentCategoryList.isEmpty() && equipmentCategoryList.get(0).getIds().length != 0) {
                            deviceListFlag = oneFlag;
                        } else {
                            deviceListFlag = zeroFlag;
                        }
                    }
                }
                accountMode = 0;
                break;
            case 105:
                // The count becomes codeCloudSignedIn only for these four results while signed in.
                // Other results, or a signed-out user, keep count 0 and reach the rows that lead
                // to the dashboard or 197.
                if ((resultCode == 7 || resultCode == 71 || resultCode == 114 || resultCode == 115) && isSignedIn()) {
                    cloudCode = codeCloudSignedIn;
                }
                accountMode = 0;
                break;
            case 165:
                // Only the device-list flag is derived here. Area stays 0, which matches the index
                // 0 of the 165 rows, and the category and mode come from the fall-through below.
                for (ResidentAreaInfo areaInfo : residentAreaList) {
                    if (areaInfo.getAreaId() == measurementUnit) {
                        equipmentCategoryList = areaInfo.getCategoryList();
                        break;
                    }
                }
                if (equipmentCategoryList.isEmpty() || equipmentCategoryList.get(0).getIds().length == 0) {
                    deviceListFlag = zeroFlag;
                }
                // falls through
            case 8:
            case 185:
                // For 8 and 185 the device-list flag stays 1, and only 165 can arrive here with 0.
                // Result 1 gives the region's category and mode 2 for accountType 2, otherwise
                // mode 1. Any other result leaves category 0 and sets mode 0.
                if (resultCode == 1) {
                    category = Utility.isPrimaryRegion() ? categoryPrimary : categoryOther;
                    accountMode = accountType == 2 ? 2 : 1;
                } else {
                    accountMode = 0;
                }
                break;
            // The result code is not examined here. Only the area split is made, the same one as
            // the signed-in branch of case 41, and mode is always 0.
            case 187:
                isSignedIn();
                isSignedIn();
                for (ResidentAreaInfo areaInfo : residentAreaList) {
                    if (areaInfo.getAreaId() == measurementUnit) {
                        equipmentCategoryList = areaInfo.getCategoryList();
                        break;
                    }
                }
                if (equipmentCategoryList.size() > 1) {
                    area = areaSecondary;
                } else {
                    area = areaDefault;
                    if (!equipmentCategoryList.isEmpty() && equipmentCategoryList.get(0).getIds().length != 0) {
                        deviceListFlag = oneFlag;
                    } else {
                        deviceListFlag = zeroFlag;
                    }
                }
                accountMode = 0;
                break;
            case 5:
            case 7:
            case 14:
                // Mode and category are set first, then the same area rule as case 41 is applied
                // for every result code, not just 20. For example, result 20 gives category 0 and
                // mode 0, which the result 20 rows for 7 and 14 expect through their size 0.
                if (resultCode == 1) {
                    accountMode = accountType == 2 ? 2 : 1;
                    category = Utility.isPrimaryRegion() ? categoryPrimary : categoryOther;
                } else {
                    accountMode = 0;
                    category = 0;
                }
                for (ResidentAreaInfo areaInfo : residentAreaList) {
                    if (areaInfo.getAreaId() == measurementUnit) {
                        equipmentCategoryList = areaInfo.getCategoryList();
                        areaType = areaInfo.getAreaType();
                        break;
                    }
                }
                // Same signed-out test as case 41. areaType comes from the matching area, or stays
                // 2 when none matches.
                if (!isSignedIn() && areaType == 0) {
                    area = areaDefault;
                    if (equipmentCategoryList.isEmpty() || equipmentCategoryList.get(0).getIds().length == 0) {
                        deviceListFlag = zeroFlag;
                    }
                } else if (!isSignedIn() && areaType == 1) {
                    area = areaSecondary;
                } else if (equipmentCategoryList.size() > 1) {
                    area = areaSecondary;
                } else {
                    area = areaDefault;
                    if (!equipmentCategoryList.isEmpty() && equipmentCategoryList.get(0).getIds().length != 0) {
                        deviceListFlag = oneFlag;
                    } else {
                        deviceListFlag = zeroFlag;
                    }
                }
                break;
            case 6: {
                if (resultCode == 1) {
                    category = Utility.isPrimaryRegion() ? categoryPrimary : categoryOther;
                    // accountMode keeps its starting value of 1 unless accountType is 2. Unlike
                    // cases 5, 7 and 14, this case never sets 1 itself.
                    if (accountType == 2) {
                        accountMode = 2;
                    }
                } else {
                    category = 0;
                    accountMode = 0;
                }
                // The device-list flag comes from the single category the intent names. If the
                // extra is absent (-1), or no category has that id, the flag stays 1.
                int categoryId = activity.getIntent().getIntExtra("category_id", -1);
                int size = residentAreaList.size();
                if (categoryId != -1) {
                    for (int index = 0; index < size; index++) {
                        if (residentAreaList.get(index).getAreaId() == measurementUnit) {
                            equipmentCategoryList = residentAreaList.get(index).getCategoryList();
                            break;
                        }
                    }
                    // Only the first category whose id matches is checked. The loop breaks there,
                    // so any later categories with the same id are never looked at.
                    Iterator<EquipmentCategoryInfo> iterator = equipmentCategoryList.iterator();
                    while (iterator.hasNext()) {
                        EquipmentCategoryInfo categoryInfo = iterator.next();
                        if (categoryInfo.getId() == categoryId) {
                            if (categoryInfo.getIds().length == 0) {
                                deviceListFlag = zeroFlag;
                            } else {
                                deviceListFlag = oneFlag;
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 9: {
                // Null equipment info, or null user input, counts as no pending input, so only the
                // override flags can then pick a step.
                EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo(deviceId);
                UserInputInfo userInputInfo;
                if (equipmentInfo != null && equipmentInfo.getUserInput() != null) {
                    userInputInfo = equipmentInfo.getUserInput();
                } else {
                    userInputInfo = null;
                }
                // In region group 1 the device input checks below always fail, and only
                // bpOverride, ecgPending or ecgOverride can move the step off 0.
                boolean regionGroupOne = ConfigManager.getInstance().getRegionalConfig().getRegionGroup() == 1;
                // Step 4 applies when the device needs user input that was neither skipped nor
                // completed, outside region group 1. Because && binds tighter than ||, bpOverride
                // alone also gives step 4.
                if (Utility.isUserInputRequiredDevice(deviceId) && userInputInfo != null && !regionGroupOne
                        && !userInputInfo.isInputSkipped() && !userInputInfo.isInputCompleted() || bpOverride) {
                    pairingStep = stepFour;
                    category = resultCode == 1 ? (Utility.isPrimaryRegion() ? categoryPrimary : categoryOther) : 0;
                    // Cleared only in this branch, which runs every time bpOverride was true, so
                    // the override lasts for one resolution.
                    bpOverride = false;
                } else {
                    pairingStep = 0;
                    category = 0;
                }
                if (EcgUtil.isEcgEquipment(deviceId) && userInputInfo != null && !regionGroupOne
                        && !userInputInfo.isInputSkipped() && !userInputInfo.isInputCompleted() || ecgPending || ecgOverride) {
                    // This test runs after the step-4 test, so an ECG device with pending input,
                    // or ecgPending, or ecgOverride turns step 4 into 8. By the same precedence,
                    // either flag is enough on its own. Category is rewritten only for result 1;
                    // for any other result it is already 0 from the branch above.
                    pairingStep = stepEight;
                    if (resultCode == 1) {
                        category = Utility.isPrimaryRegion() ? categoryPrimary : categoryOther;
                    }
                }
                // Order matters here. With no registered devices and no sign-in, routeFlag is 1
                // before ecgOverride is examined, so reloadPending has no effect in that case.
                // Otherwise ecgOverride picks the route: reloadPending true gives 0, false gives
                // 1. With neither condition, routeFlag keeps its default of 0. Only the step-4 and
                // step-8 rows carry a route: at step 0 the input screens register the device (a
                // sound thermometer as the first device), so the route stays 0 there.
                if (pairingStep != 0 && SettingManager.getInstance().getEquipmentSetting().getRegisteredCount() <= 0 && !isSignedIn()) {
                    // For example, step 4, no registered equipment and signed out give route 1.
                    // With categoryPrimary, mode 1 and result 1 the key is 910100401011, whose row
                    // sends column 2 to 164.
                    routeFlag = oneRoute;
                } else if (ecgOverride) {
                    if (reloadPending) {
                        routeFlag = zeroRoute;
                    } else {
                        routeFlag = oneRoute;
                    }
                }
                // Result 1 with accountType 2 gives mode 2. Result 1 with any other type keeps the
                // starting 1. Any other result gives 0, although every id 9 row is keyed mode 1 or
                // 2, or builds its key without mode.
                if (resultCode == 1) {
                    if (accountType == 2) {
                        accountMode = 2;
                    }
                } else {
                    accountMode = 0;
                }
                // Cleared on every pass through case 9, so each flag affects exactly one
                // resolution. reloadPending is not cleared.
                ecgPending = false;
                ecgOverride = false;
                break;
            }
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
                // The step and the pin flag come from the flow device's equipment data whatever
                // the result. Rows exist for results 1 and 20 for each of these ids, and for
                // result 26 only for 11, 13 and 15.
                pairingStep = DataUtil.getEquipmentValue(deviceId);
                pinCodeFlag = DataUtil.getEquipmentFlag(deviceId);
                accountMode = 0;
                break;
            case 18:
                if (resultCode == 1) {
                    // The step is read only for result 1. The pin flag is never read for 18, so
                    // the tag digit stays 0.
                    pairingStep = DataUtil.getEquipmentValue(deviceId);
                    category = Utility.isPrimaryRegion() ? categoryPrimary : categoryOther;
                }
                accountMode = 0;
                break;
            default:
                // Ids without a case get all fields at their defaults, with device list 1 and mode
                // 0. For example, id 20 with result 1 gives the key 2010000001000.
                accountMode = 0;
                break;
        }

        // Same digit order as toStateKey; level and kind are always 0 here
        String stateId = Integer.toString(currentActivityId) + Integer.toString(resultCode) + Integer.toString(cloudCode)
                + Integer.toString(category) + Integer.toString(0) + Integer.toString(area)
                + Integer.toString(pairingStep) + Integer.toString(0) + Integer.toString(deviceListFlag)
                + Integer.toString(pinCodeFlag) + Integer.toString(routeFlag) + Integer.toString(accountMode);

        // Logs the numeric key so a failed lookup can be matched against the table rows. A
        // negative resultCode makes this parseLong throw before the lookup.
        DebugLog.logDebugLogcat(logTag, "----------Long.parseLong(key)  :" + Long.parseLong(stateId));

        // Rebuilds the shared table if it is absent, so the get below never runs on a null map.
        if (stateMap == null) {
            DebugLog.logVerboseLogcat(logTag, "sMap is null retry createMap() ");
            initStateMap();
        }

        // get returns null for a key with no row. The cast holds because every value put into
        // stateMap is an int array.
        int[] idInfo = (int[]) stateMap.get(Long.parseLong(stateId));

        if (idInfo != null) {
            // dataIndexId picks the column. Every row has five entries, so a value outside 0 to 4
            // throws ArrayIndexOutOfBoundsException.
            int toActivityId = idInfo[dataIndexId];
            // -1 marks a column with no screen. It is logged and returned unchanged, the same
            // value as a missing row, so the caller cannot tell the two cases apart from the
            // result.
            if (toActivityId == -1) {
                DebugLog.logErrorMessage(logTag, "getMoveToActivity() toActivityId is not defined : " + toActivityId);
                return toActivityId;
            }
            DebugLog.logDebugLogcat(logTag, "getMoveToActivity() toActivityId : " + toActivityId);
            return toActivityId;
        }
        // No row matched the key. Both an error log and a user log are written, and -1 is
        // returned.
        DebugLog.logErrorMessage(logTag, "getMoveToActivity() idInfo null");
        DebugLog.logUser(logTag, "getMoveToActivity() Next Activity error ");
        return -1;
    }


    /**
     * An instance method that writes a static field, so every instance sees the value. The next
     * resolution of id 9 reads it and clears it.
     */
    public void setEcgPending(boolean val) {
        ecgPending = val;
    }

    /**
     * Forces step 8 on the next resolution of id 9 and makes reloadPending choose the route unless
     * the no-device, signed-out rule applies first. It is cleared by that resolution.
     */
    public void setEcgOverride(boolean val) {
        ecgOverride = val;
    }

    /**
     * Forces step 4 on the next resolution of id 9, unless an ECG condition moves it on to 8. It
     * is cleared in the step-4 branch.
     */
    public void setBpOverride(boolean val) {
        bpOverride = val;
    }

    /**
     * Read only together with ecgOverride in case 9. It is never cleared there and keeps its value
     * until set again.
     */
    public void setReloadPending(boolean val) {
        reloadPending= val;
    }

    public void openSplash(Activity activity) {
        // Opens SplashScreenActivity through Router.goTo without using the routing table or the
        // state table.
        Router.goTo(activity, SplashScreenActivity.class);
    }

    public void openScreen(Activity activity, Integer pageId) {
        // Builds a fresh routing table and lets Router.goByRoute pick the class for pageId. A -1
        // from getMoveToActivity2 has no entry in that table.
        Router.goByRoute(activity, pageId, buildRoutingTable());
    }

    public void openScreenWithIntent(Activity activity, Integer pageId, Intent intent) {
        // Resolves the class with getRoute first, then hands that class and the intent to
        // Router.goWithData2, so the screen that opens is the one pageId names in
        // buildRoutingTable.
        Router.goWithData2(activity, buildRoutingTable().getRoute(pageId), intent);
    }

}
