/*
 * Builds, queries and requests the permission set for the health data types the app needs, using a
 * HealthPermissionManager over a given HealthDataStore. The static requiredPermissions map drives
 * everything. Each data type expands into one PermissionKey per PermissionType it lists, and
 * getAllPermissionKeys collects these across all types. Queries and requests always send that full
 * key set to the manager. A data type counts as acquired only when every one of its keys maps to
 * true, and the "any" checks succeed as soon as one data type does.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.shealth;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionKey;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionResult;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionType;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class SHealthPermission {
    private final static String tag = DebugLog.describeClass(SHealthPermission.class);

    /**
     * Maps a data type name to the permission kinds asked for; at present that is write access for
     * weight and for blood pressure. Adding an entry here is enough for the type to be requested
     * and checked. Values must be EnumSets, because addPermissionKeys casts to EnumSet.
     */
    public final static Map<String, Set<PermissionType>> requiredPermissions;

    static {
        // Fills the map through an anonymous HashMap subclass with an instance initializer. The
        // field is final, but the map itself stays mutable.
        requiredPermissions = new HashMap<String, Set<PermissionType>>() {
            {
                put("com.samsung.health.weight", EnumSet.of(PermissionType.WRITE));
                put("com.samsung.health.blood_pressure", EnumSet.of(PermissionType.WRITE));
            }
        };
    }

    private HealthPermissionManager permissionManager = null;

    public SHealthPermission(@NonNull HealthDataStore healthDataStore) {
        permissionManager = new HealthPermissionManager(healthDataStore);
    }

    private void addPermissionKeys(@NonNull Set<PermissionKey> permissionKeys,
                                   @NonNull String dataType) {
        // A data type that is not in the map yields null here and adds no keys.
        EnumSet<PermissionType> permissionSet = (EnumSet<PermissionType>) requiredPermissions.get(dataType);
        if (permissionSet == null) {
            return;
        }

        for (PermissionType permission : permissionSet) {
            permissionKeys.add(new PermissionKey(dataType, permission));
        }
    }

    @NonNull
    private Set<PermissionKey> getPermissionKeys(@NonNull String dataType) {
        // For a data type missing from requiredPermissions, this set comes back empty.
        Set<PermissionKey> permissionKeys = new HashSet<>();
        this.addPermissionKeys(permissionKeys, dataType);
        return permissionKeys;
    }

    @NonNull
    private Set<PermissionKey> getAllPermissionKeys() {
        Set<PermissionKey> permissionKeys = new HashSet<>();

        Set<String> dataTypeList = requiredPermissions.keySet();
        for (String dataType : dataTypeList) {
            this.addPermissionKeys(permissionKeys, dataType);
        }
        return permissionKeys;
    }

    /**
     * Returns true as soon as any single data type has all of its permissions. For example, weight
     * granted and blood pressure denied gives true. A null map gives false.
     */
    private boolean containsAcquiredPermission(@Nullable Map<PermissionKey, Boolean> resultMap) {
        Set<String> dataTypeList = requiredPermissions.keySet();
        for (String dataType : dataTypeList) {
            if (isPermissionAcquired(resultMap, dataType)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPermissionAcquired(@Nullable Map<PermissionKey, Boolean> resultMap, @Nullable String dataType) {
        if (resultMap == null) {
            DebugLog.logErrorMessage(tag,"checkPermissionAcquired() resultMap is null.");
            return false;
        }

        if (TextUtils.isEmpty(dataType)) {
            DebugLog.logErrorMessage(tag, "checkPermissionAcquired() dataType is null or empty.");
            return false;
        }

        // 全てのパーミッションについて、許可を得られているかどうかを精査する
        // 1つでも不許可なパーミッションがあれば、まだ許可を得ていないとみなす
        boolean allAcquired = true;
        // If dataType is not in requiredPermissions, the key set is empty, the loop never runs and
        // the result is true.
        for (PermissionKey permissionKey : getPermissionKeys(dataType)) {
            Boolean isAcquired = resultMap.get(permissionKey);
            // A key missing from the map counts the same as an explicit false.
            if (!(isAcquired != null && isAcquired)) {
                allAcquired = false;
                break;
            }
        }
        return allAcquired;
    }

    @Nullable
    public Map<PermissionKey, Boolean> getAcquiredPermissionMap() {
        Set<PermissionKey> permissionKeys = getAllPermissionKeys();

        // Stays null if the manager throws, and isAnyPermissionAcquired then reports false.
        Map<PermissionKey, Boolean> resultMap = null;
        try {
            resultMap = permissionManager.isPermissionAcquired(permissionKeys);
        } catch (Exception e) {
            DebugLog.logErrorMessage(tag, "getPermissionAcquiredAll() - " + e.getMessage());
        }

        return resultMap;
    }

    public boolean isAnyPermissionAcquired() {
        return this.containsAcquiredPermission(getAcquiredPermissionMap());
    }

    public boolean requestPermissions(@NonNull Activity activity,
                                             @Nullable SHealthPermission.CallBack callBack) {
        Set<PermissionKey> permissionKeys = getAllPermissionKeys();

        try {
            // The permission UI is shown over the given activity. This method returns as soon as
            // the request is made, and the outcome arrives later in onResult.
            permissionManager.requestPermissions(permissionKeys, activity).setResultListener(new HealthResultHolder.ResultListener<PermissionResult>() {

                @Override
                public void onResult(PermissionResult permissionResult) {
                    // Without a callback, the result is dropped.
                    if (callBack != null) {
                        Map<PermissionKey, Boolean> resultMap = permissionResult.getResultMap();
                        boolean acquired = containsAcquiredPermission(resultMap);
                        callBack.onPermissionResult(acquired);
                    }
                }
            });
        } catch (Exception e) {
            DebugLog.logErrorMessage(tag, "requestPermissionUi() - " + e.getMessage());
            // False means the request could not be started, in which case the callback never
            // fires.
            return false;
        }

        return true;
    }

    public interface CallBack {
        void onPermissionResult(boolean acquired);
    }
}
