/*
 * Checks whether the Health Connect provider can be used, sends the user to its settings screen or
 * store page, builds the write-permission set to request, and turns granted permission strings
 * into a readable per-index summary. Granted permission strings flow through
 * mapPermissionsToIndexBits, which uses mergePermissionBits to combine read and write flags per
 * index. The result then goes to createPermittedTypeIndexString2, which looks up display names
 * through indexResIds. Availability comes from HealthConnectClient.getSdkStatus; when
 * prepareConnection finds the provider unusable, a background thread clears the journal data held
 * by HealthConnectJournalDataManager and the stored index selection. The class also records newly
 * permitted dates and builds seven per-day values for index 513 from stored journal data.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.health.connect.client.HealthConnectClient;
import androidx.health.connect.client.permission.HealthPermission;
import androidx.health.connect.client.records.BasalBodyTemperatureRecord;
import androidx.health.connect.client.records.BasalMetabolicRateRecord;
import androidx.health.connect.client.records.BloodPressureRecord;
import androidx.health.connect.client.records.BodyFatRecord;
import androidx.health.connect.client.records.HeartRateRecord;
import androidx.health.connect.client.records.WeightRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.AverageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import kotlin.jvm.internal.Reflection;

public class HealthConnectUtility {
    /**
     * Tag shared by every log call here; getLogTag exposes it to the anonymous dialog listener.
     */
    private static final String logTag = DebugLog.describeClass(HealthConnectUtility.class);

    /**
     * Groups internal index values under keys 1 to 3. clearUnselectedTypes flattens all the arrays
     * into the list of candidate indexes 1, 3, 257, 259, 260 and 1281, so index 513 is never
     * deleted through that method.
     */
    public static final Map permittedTypeBits = new HashMap() {
        {
            put(1, new int[]{1, 3});
            put(2, new int[]{257, 259, 260});
            put(3, new int[]{1281});
        } };

    /**
     * Maps each internal index to a string resource id that createPermittedTypeIndexString2 passes
     * to Context.getString; an index without an entry is skipped with a warning.
     */
    public static final Map indexResIds = new HashMap() {
        {
            put(1,    2131952560);
            put(2,    2131952561);
            put(3,    2131952562);
            put(257,  2131952563);
            put(259,  2131952564);
            put(260,  2131952575);
            put(513,  2131952566);
            put(1281, 2131952570);
        } };

    /**
     * Dispatches on the SDK status. Status 3 opens the Health Connect settings screen through the
     * given context and status 1 only logs. Every other status, including 2 and unknown values,
     * sends the user to the store page via installHealthConnect2.
     */
    public static void moveToHealthConnectSettings2(Activity mActivity, Context mContext) {
        DebugLog.logInfo(logTag, "moveToHealthConnectSettings() start");
        DebugLog.logDebugLogcat(logTag, "moveToHealthConnectSettings() start");

        // The intent is built before the status check but is only used when the status is 3.
        Intent intent = new Intent(HealthConnectClient.getHealthConnectSettingsAction());

        switch (HealthConnectClient.getSdkStatus(mContext)) {
            case 3: // SDK_AVAILABLE
                mContext.startActivity(intent);
                break;

            case 1: // SDK_UNAVAILABLE
                DebugLog.logDebugLogcat(logTag, "moveToHealthConnectSettings unavailable sdk version");
                break;

            default:
                installHealthConnect2(mActivity);
                break;
        }
        DebugLog.logDebugLogcat(logTag, "moveToHealthConnectSettings() end");
        DebugLog.logInfo(logTag, "moveToHealthConnectSettings() end");
    }

    /**
     * Opens the store listing for the provider package inside the store app, passing the overlay
     * flag and the calling package as extras. Because the intent is pinned to one package,
     * startActivity throws ActivityNotFoundException when no matching app can handle it, and
     * nothing here catches that.
     */
    public static void installHealthConnect2(Activity mActivity) {
        DebugLog.logInfo(logTag, "installHealthConnect() start");
        DebugLog.logDebugLogcat(logTag, "installHealthConnect() start");
        String providerPackageName = "com.google.android.apps.healthdata";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.android.vending");
        // appendQueryParameter encodes both values, giving a details URI with the provider package
        // as id and the onboarding deep link as url.
        Uri uri = Uri.parse("market://details").buildUpon().appendQueryParameter("id", providerPackageName).appendQueryParameter("url", "healthconnect://onboarding").build();
        intent.setData(uri);
        intent.putExtra("overlay", true);
        intent.putExtra("callerId", mActivity.getPackageName());

        DebugLog.logDebugLogcat(logTag, "installHealthConnect start activity");
        DebugLog.logInfo(logTag, "installHealthConnect() end");

        mActivity.startActivity(intent);
    }

    /**
     * Asks for write access only, covering six record types. HealthPermission.getWritePermission
     * takes a Kotlin KClass, so each Java class is wrapped with Reflection.getOrCreateKotlinClass.
     * mapPermissionsToIndexBits also recognises read permissions, which this set does not request.
     */
    public static HashSet getRequestPermissionSet2() {
        DebugLog.logDebugLogcat(logTag, "getRequestPermissionSet() start");
        HashSet <String> permissions = new HashSet<>();
        permissions.add(HealthPermission.getWritePermission(Reflection.getOrCreateKotlinClass(BloodPressureRecord.class)));
        permissions.add(HealthPermission.getWritePermission(Reflection.getOrCreateKotlinClass(HeartRateRecord.class)));
        permissions.add(HealthPermission.getWritePermission(Reflection.getOrCreateKotlinClass(WeightRecord.class)));
        permissions.add(HealthPermission.getWritePermission(Reflection.getOrCreateKotlinClass(BodyFatRecord.class)));
        permissions.add(HealthPermission.getWritePermission(Reflection.getOrCreateKotlinClass(BasalMetabolicRateRecord.class)));
        permissions.add(HealthPermission.getWritePermission(Reflection.getOrCreateKotlinClass(BasalBodyTemperatureRecord.class)));
        DebugLog.logDebugLogcat(logTag, "getRequestPermissionSet() end");
        return permissions;
    }

    /**
     * Returns the raw getSdkStatus value unchanged; the switch only logs it, with 1, 2 and 3 being
     * the library's unavailable, update-required and available codes.
     */
    public static int checkAvailability2(Context mContext) {
        DebugLog.logDebugLogcat(logTag, "checkAvailability() start");
        int status = HealthConnectClient.getSdkStatus(mContext);
        switch (status) {
            case 3:
                DebugLog.logDebugLogcat(logTag, "checkAvailability() SDK_AVAILABLE");
                break;
            case 1:
                DebugLog.logDebugLogcat(logTag, "checkAvailability() SDK_UNAVAILABLE");
                break;
            case 2:
                DebugLog.logDebugLogcat(logTag, "checkAvailability() SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED");
                break;
            default:
                DebugLog.logDebugLogcat(logTag, "checkAvailability() unknown value");
                break;
        }
        return status;
    }

    /**
     * Returns true for status 3, and for status 2 only when the provider package is among the
     * installed applications. Status 1, a missing provider and unknown codes give false. On false,
     * the state is reset on a separate thread and the method returns without waiting, so callers
     * cannot assume the data is already cleared.
     */
    public static boolean prepareConnection(final Activity mActivity, final Context context) {
        // check 連携状態
        boolean isHealthConnectAvailable = true;
        switch (checkAvailability2(context)) {
            case 1: { // SDK_UNAVAILABLE
                DebugLog.logErrorMessage(logTag, "getInstance() health connect is unavailable status. so can not connect");
                isHealthConnectAvailable = false;
                break;
            }
            case 2: { // SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED
                String providerPackageName = "com.google.android.apps.healthdata";
                // Scans every installed application for the provider package name; the loop stops
                // at the first match.
                List<ApplicationInfo> list = mActivity.getPackageManager().getInstalledApplications(
                        PackageManager.GET_META_DATA);

                boolean found = false;
                for (ApplicationInfo applicationInfo : list) {
                    if (providerPackageName.equals(applicationInfo.packageName)) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    DebugLog.logErrorMessage(logTag, "getInstance() health connect needs update.");
                    isHealthConnectAvailable = true;
                } else {
                    isHealthConnectAvailable = false;
                }
                break;
            }
            case 3: { // SDK_AVAILABLE
                isHealthConnectAvailable = true;
                break;
            }
            default: {
                isHealthConnectAvailable = false;
                break;
            }
        }
        if (!isHealthConnectAvailable) {
            // reset the register state and the stored health connect data
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String providerPackageName = "com.google.android.apps.healthdata";
                    // Marks the provider as not registered, then deletes the journal data for all
                    // permitted dates.
                    Utility.updateRegisterState(context, providerPackageName, false);
                    clearPermittedDates(context);
                    // An empty set means no index is kept, so clearUnselectedTypes deletes data
                    // for every index listed in permittedTypeBits. The same empty set is then
                    // saved as the current index selection.
                    Set<Integer> unselectedTypes = new HashSet<>();
                    clearUnselectedTypes(context, unselectedTypes);
                    SettingManager.getInstance().setHealthConnectIndexSet(context, unselectedTypes);
                }
            }).start();
        }

        return isHealthConnectAvailable;
    }

    /**
     * Returns an empty string for a null or empty permission set, otherwise a comma-separated list
     * of display names with their access. For example, READ_WEIGHT plus WRITE_WEIGHT merge to
     * index 257 with bits 1|2 = 3, which renders as that index's name followed by "(rw)".
     */
    public static String createCooperatedIndexInfoString2(Set<String> currentPermissions) {
        DebugLog.logDebugLogcat(logTag, "createCooperatedIndexInfoString() start");
        String cooperatedIndexStrings;
        if (currentPermissions != null && !currentPermissions.isEmpty()) {
            LinkedHashMap indexBits = mapPermissionsToIndexBits(currentPermissions);
            cooperatedIndexStrings = createPermittedTypeIndexString2(indexBits);
            DebugLog.logDebugLogcat(logTag, "cooperatedIndexStrings = " + cooperatedIndexStrings);
        } else {
            DebugLog.logDebugLogcat(logTag, "createCooperatedIndexInfoString() health connect is unavailability.");
            cooperatedIndexStrings = "";
        }

        return cooperatedIndexStrings;
    }

    public static void startHealthConnectAccess(ViewController mViewController, Activity activity) {
        // Shows the cannot-access dialog when the app runs in a private space or
        // isHealthConnectAvailable2 is false. Otherwise it opens the linking screen that
        // getMoveToActivity2 resolves, passing an empty intent.
        if (Utility.isPrivateSpace2(activity.getApplicationContext()) || !isHealthConnectAvailable2(activity)) {
            // プライベートスペースの場合, または GoogleHealthConnect が利用不能の場合は, GoogleHealthConnect 連携不可ダイアログを表示;
            DialogSeeds dialogSeeds = DialogSeeds.GoogleHealthConnectCanNotAccess;
            // Only the positive button gets a listener, and it just dismisses the dialog; the
            // negative listener is passed as null.
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    DebugLog.logUser(getLogTag(), "onClick() Start - OK Button Clicked");
                    dialogInterface.dismiss();
                    DebugLog.logUser(getLogTag(), "onClick() End - OK Button Clicked");
                }
            };

            DialogHelper.createSeedsTwoButtonDialog(activity, dialogSeeds, positiveListener, null).show();
        } else {
            // GoogleHealthConnect 連携画面に遷移
            Intent updateHReportSharingIntent = new Intent();
            // Activity遷移を行う
            mViewController.openScreenWithIntent(activity, mViewController.getMoveToActivity2(activity, 196, 119,
                    2), updateHReportSharingIntent);
        }

    }

    /**
     * Counts status 2 as available as well as 3, without the installed-package check that
     * prepareConnection adds for status 2.
     */
    public static boolean isHealthConnectAvailable2(Context context) {
        int sdkStatus = checkAvailability2(context);
        if (sdkStatus == 3 || sdkStatus == 2) {
            DebugLog.logDebugLogcat(logTag, "isHealthConnectAvailable() true");
            return true;
        } else {
            DebugLog.logDebugLogcat(logTag, "isHealthConnectAvailable() false status = " + sdkStatus);
            return false;
        }
    }

    public static void clearPermittedDates(Context context){
        // 登録済みの日付を取得
        HealthConnectJournalDataManager manager = HealthConnectJournalDataManager.getInstance(context);
        // Deletes journal data for every date key in the stored permitted-date map; the keys are
        // copied into a list for deleteJournalData2.
        HashMap<String, Long> permittedDateMap = manager.getPermittedDateMap();
        ArrayList<String> dates = new ArrayList<>(permittedDateMap.keySet());
        manager.deleteJournalData2(dates);
    }

    /**
     * The given set holds the indexes to keep. Every index from permittedTypeBits that is not in
     * it is collected, and its journal data is deleted. For example, passing {1, 3} deletes data
     * for 257, 259, 260 and 1281.
     */
    public static void clearUnselectedTypes(Context context, Set<Integer> unselectedIndexType){
        ArrayList<Integer> unselectedIndexList = new ArrayList<Integer>();
        int[] cooperatedInternalIndexes;
        for(Object typeBit: permittedTypeBits.keySet()) {
            cooperatedInternalIndexes = (int[]) permittedTypeBits.get(typeBit);
            for (int index: cooperatedInternalIndexes) {
                unselectedIndexList.add(index);
            }
        }

        int[] internalHealthConnectIndexes = Utility.setToIntArray(unselectedIndexType);
        ArrayList<Integer> deleteIndexList = new ArrayList<Integer>();
        for (int i : unselectedIndexList) {
            // noneMatch is true for an empty array, so an empty set marks every candidate index
            // for deletion.
            if (Arrays.stream(internalHealthConnectIndexes).noneMatch(index -> index == i)) {
                deleteIndexList.add(i);
            }
        }
        // When nothing is to be deleted, an empty array is still passed to
        // deleteJournalDataForTypes.
        int [] deleteTypes = new int[deleteIndexList.size()];

        if(!deleteIndexList.isEmpty()){
            for(int i = 0; i < deleteIndexList.size(); i++) {
                deleteTypes[i] = deleteIndexList.get(i);
            }
        }

        HealthConnectJournalDataManager.getInstance(context).deleteJournalDataForTypes(deleteTypes);
    }

    /**
     * Builds seven AverageData entries for index 513, one per local day, ending with the day that
     * contains the given start date. Each entry takes the measurement of the stored record whose
     * start equals that day's midnight, or 0 when there is none; the three float fields are always
     * 0.
     */
    public static ArrayList createWeeklyAverages(VitalData vitalDataList) {
        ArrayList<AverageData> averageDataList = new ArrayList<AverageData>();

        // Only the raw offset is used, so daylight saving time is not applied when finding local
        // midnight.
        long TIME_OFF_SET = TimeZone.getDefault().getRawOffset();
        // Adding the offset before taking the remainder gives the time since local midnight. With
        // an offset of 9 hours and a start date at 10:00 local time, the remainder is 10 hours.
        // Subtracting it yields that day's local midnight, and adding one day gives the next
        // midnight, the exclusive end of the range.
        long endOfDayTime = vitalDataList.getStartDate() - (vitalDataList.getStartDate() + TIME_OFF_SET) % TimeUnit.DAYS.toMillis(1) + TimeUnit.DAYS.toMillis(1);
        // Six days before that same midnight, so the loop from here to endOfDayTime runs exactly
        // seven one-day steps.
        long currentStartTime = vitalDataList.getStartDate() - (vitalDataList.getStartDate() + TIME_OFF_SET) % TimeUnit.DAYS.toMillis(1) - TimeUnit.DAYS.toMillis(6);
        // 7日分のデータを取得
        ArrayList<VitalData> vital = HealthConnectJournalDataManager.getInstance(IxdadexConnectApplication.getContext()).getJournalDataByRange(513, currentStartTime, endOfDayTime, true, true);
        // Cursor into vital. It advances only on an exact start-time match, so records must be
        // ordered by start and begin at local midnight for each day to be matched.
        int iterator = 0;

        while (currentStartTime < endOfDayTime){
            long currentEndTime = currentStartTime + TimeUnit.DAYS.toMillis(1);
            long sum = 0;
            // A null result or an exhausted list leaves the remaining days at 0.
            if(vital != null && vital.size() != iterator && vital.get(iterator).getStartDate() == currentStartTime){
                sum = vital.get(iterator).getMeasurement();
                iterator += 1;
            }
            averageDataList.add(new AverageData(513, currentStartTime, currentEndTime, sum,  0f, 0f, 0f));
            currentStartTime = currentEndTime;
        }

        return averageDataList;
    }

    // type bit 1: read, 2: write
    private static LinkedHashMap mapPermissionsToIndexBits(Set<String> permissions) {
        // Maps each known permission string to an index and a type bit, then ORs the bit into that
        // index's entry, so read and write for one index end up as 3. The LinkedHashMap keeps the
        // order in which indexes first appear while iterating the input set.
        LinkedHashMap indexBits = new LinkedHashMap();
        int typeBit = 0;
        int indexBit = 0;

        if (permissions.isEmpty() == false) {
            for (String permission : permissions) {
                switch (permission) {
                    case "android.permission.health.READ_HEART_RATE":
                        indexBit = 3;
                        typeBit = 1;
                        break;
                    case "android.permission.health.READ_STEPS":
                        indexBit = 513;
                        typeBit = 1;
                        break;
                    case "android.permission.health.WRITE_HEART_RATE":
                        indexBit = 3;
                        typeBit = 2;
                        break;
                    case "android.permission.health.WRITE_WEIGHT":
                        indexBit = 257;
                        typeBit = 2;
                        break;
                    case "android.permission.health.READ_BASAL_BODY_TEMPERATURE":
                        indexBit = 1281;
                        typeBit = 1;
                        break;
                    case "android.permission.health.READ_WEIGHT":
                        indexBit = 257;
                        typeBit = 1;
                        break;
                    case "android.permission.health.READ_BLOOD_PRESSURE":
                        indexBit = 1;
                        typeBit = 1;
                        break;
                    case "android.permission.health.READ_BASAL_METABOLIC_RATE":
                        indexBit = 260;
                        typeBit = 1;
                        break;
                    case "android.permission.health.WRITE_BLOOD_PRESSURE":
                        indexBit = 1;
                        typeBit = 2;
                        break;
                    case "android.permission.health.READ_BODY_FAT":
                        indexBit = 259;
                        typeBit = 1;
                        break;
                    case "android.permission.health.WRITE_BASAL_BODY_TEMPERATURE":
                        indexBit = 1281;
                        typeBit = 2;
                        break;
                    case "android.permission.health.WRITE_BODY_FAT":
                        indexBit = 259;
                        typeBit = 2;
                        break;
                    case "android.permission.health.WRITE_BASAL_METABOLIC_RATE":
                        indexBit = 260;
                        typeBit = 2;
                        break;
                }

                mergePermissionBits(indexBits, indexBit, typeBit);
            }
        }

        return indexBits;
    }

    /**
     * Walks the merged map in insertion order and appends each index's display name with "(rw)",
     * "(w)" or "(r)", chosen from its bits. Entries are separated by ", ". Index 1 also appends
     * the name of index 2 with the same access right after it, so one map entry can produce two
     * names.
     */
    private static String createPermittedTypeIndexString2(LinkedHashMap indexBits) {
        DebugLog.logDebugLogcat(logTag, "createPermittedTypeIndexString() start");

        if (indexBits == null || indexBits.isEmpty()) {
            return "";
        }

        int additionalIndex = -1;
        StringBuilder builder = new StringBuilder();
        Set indexes = indexBits.keySet();
        int i = 0;

        for (Iterator iterator = indexes.iterator(); iterator.hasNext(); i++) {
            int key = (int) iterator.next();
            DebugLog.logDebugLogcat(logTag, "createPermittedTypeIndexString() key = " + key);
            Integer indexBit = (Integer) indexBits.get(key);
            Integer indexResId = (Integer) indexResIds.get(key);
            if (indexBit != null && indexResId != null) {
                String indexName = IxdadexConnectApplication.getContext().getString(indexResId);
                builder.append(indexName);
                String permissionType = "";
                if((indexBit & 3) == 3) {
                    permissionType = "rw";
                } else if((indexBit & 2) != 0) {
                    permissionType = "w";
                } else if((indexBit & 1) != 0){
                    permissionType = "r";
                } else {
                    // ありえない
                    DebugLog.logWarning(logTag, "createPermittedTypeIndexString abnormal bit condition");
                }
                builder.append("(").append(permissionType).append(")");
                if(key == 1){
                    additionalIndex = 2;
                    Integer indexBitBodyFat = (Integer) indexResIds.get(additionalIndex);
                    if(indexBitBodyFat != null){
                        String additionalIndexName = IxdadexConnectApplication.getContext().getString(indexBitBodyFat);
                        builder.append(", ").append(additionalIndexName).append("(").append(permissionType).append(")");
                    }
                }

                // The separator is left off after the last map entry. When the last entry is
                // skipped for lacking a name, the check below removes the comma of the trailing ",
                // ".
                if (i != indexBits.size() - 1) {
                    builder.append(", ");
                }
            } else {
                DebugLog.logWarning(logTag, "createPermittedTypeIndexString indexBit or indexResId is null");
            }
        }

        if (builder.toString().endsWith(", ")) {
            builder.deleteCharAt(builder.length() - 2);
        }

        DebugLog.logDebugLogcat(logTag, "createPermittedTypeIndexString() end");
        return builder.toString();
    }

    /**
     * A missing entry starts at 0, so the first bit for an index is stored as is and later bits
     * are ORed in. For example, 1 then 2 yields 3, while repeating a bit leaves the value
     * unchanged.
     */
    private static void mergePermissionBits(LinkedHashMap indexBits, int indexBit, int typeBit) {
        Integer currentTypeBit = (Integer) indexBits.get(indexBit);
        if (currentTypeBit == null) {
            currentTypeBit = 0;
        }

        indexBits.put(indexBit, currentTypeBit | typeBit);
    }

    /**
     * Package-private accessor used by the anonymous click listener in startHealthConnectAccess.
     */
    static String getLogTag() {
        return logTag;
    }

    /**
     * Stores only dates that are not yet in the permitted-date map, each stamped with the current
     * time; dates already present keep their stored time. Nothing is saved when the stored map is
     * null or every given date is already known.
     */
    public static void addPermittedDates(Context context, Set<String> dates) {
        DebugLog.logDebugLogcat(logTag, "addPermittedDate() CooperateAppSwitchForHealthConnectActivity");
        HealthConnectJournalDataManager manager = HealthConnectJournalDataManager.getInstance(context);

        // 登録済みの日付を取得
        HashMap<String, Long> oldDatesAndTime = manager.getPermittedDateMap();

        // 新たに登録する日付と時刻をもつHashMapを作成
        HashMap<String, Long> permittedDateMap = new HashMap<>();
        // PermittedDatesから値取ってきてHashMapのKeySetとの差分取ってHashMapに追加
        if (oldDatesAndTime != null) {
            for(String date: dates){
                if(!oldDatesAndTime.containsKey(date)) {
                    // The time is read once per date, so dates added in one call can carry
                    // slightly different timestamps.
                    permittedDateMap.put(date, Calendar.getInstance().getTimeInMillis());
                }
            }
        }

        // Only the newly found dates are passed to savePermittedDateMap, and the call is skipped
        // when there are none.
        if(!permittedDateMap.isEmpty()) {
            manager.savePermittedDateMap(permittedDateMap);
        }
    }
}
