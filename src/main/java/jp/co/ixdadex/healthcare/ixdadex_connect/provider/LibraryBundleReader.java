/*
 * Walks a two-level Bundle one setting at a time. The outer keys are user ids, and each one names
 * an inner Bundle whose keys are setting ids; each setting is itself a Bundle expected to hold
 * "data", "exponent", "unit" and, in some cases, "userId". initialize copies the outer keys and
 * the first user's setting keys into lists. It must run before hasNext or parseNext, because those
 * lists start out null. parseNext calls advancePosition to step to the next user once the current
 * key list is used up, then turns the setting under the cursor into an EquipmentSettingData. Users
 * and settings come out in the bundles' key-set order.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Library bundle reader.
 * This class contains functions of reading library bundle.
 */
class LibraryBundleReader {

    private static final String TAG = DebugLog.describeClass(LibraryBundleReader.class);

    /** user id index.*/
    private int userIndex = 0;
    /** user id array.*/
    private ArrayList userIds = null;
    /** setting id index.*/
    private int settingIndex = 0;
    /** setting id array.*/
    private ArrayList settingKeys = null;
    /** bundle.*/
    private Bundle bundle = null;
    /** user setting bundle.*/
    private Bundle userSettingBundle = null;
    /** equipment type. */
    private int equipmentType;

    /**
     * Advances the position.
     *
     * @return retult.
     */
    private int advancePosition() {
        // The cursor is past this user's last key, so it resets to key 0, moves to the next user
        // and rebuilds the key list from that user's Bundle. Return codes are 0 ready to read, 1
        // no users left, and 2 the next user's Bundle is missing or has no keys. The list is
        // emptied before it is refilled, so a call after a 2 finds 0 > -1 and skips on to the
        // following user.
        if (settingIndex > (settingKeys.size() - 1)) {
            settingIndex = 0;
            userIndex++;
            settingKeys = new ArrayList();
            if (userIndex <= (userIds.size() - 1)) {
                Bundle userSettingBu = bundle.getBundle((String) userIds.get(userIndex));
                userSettingBundle = userSettingBu;
                if (userSettingBundle == null) {
                    DebugLog.logErrorMessage(TAG, "checkAndUpdateLibraryBundlePosition() user setting info is not exist."
                            + "user setting list id=" + (String) userIds.get(userIndex));
                    return 2;
                } else {
                    Set<String> userSettingSet = userSettingBundle.keySet();
                    for (String settingStrId : userSettingSet) {
                        // registers the setting key strings of the next user in the list.
                        settingKeys.add(settingStrId);
                    }
                    if (settingKeys.size() <= 0) {
                        DebugLog.logErrorMessage(TAG, "checkAndUpdateLibraryBundlePosition() setting info list is not exist."
                                + "user setting list id=" + (String) userIds.get(userIndex));
                        return 2;
                    }
                }
            } else {
                return 1;
            }
        }
        DebugLog.logInfo(TAG, "checkAndUpdateLibraryBundlePosition() return ResultCode = 0");
        return 0;
    }

    /**
     * Gets whether there is a next.
     *
     * @retrun result. true having the next, false not having the next
     */
    boolean hasNext() {
        // Only the indexes are checked. With two users holding 2 and 1 keys, once both keys of the
        // first are read, settingIndex is 2 > 1, so userIndexTemp becomes 1, and 1 <= 1 gives
        // true. The next user's Bundle is not inspected, so a true can be followed by a null from
        // parseNext.
        boolean result = false;
        int userIndexTemp = userIndex;
        if (settingIndex > (settingKeys.size() - 1)) {
            userIndexTemp++;
        }
        if (userIndexTemp <= (userIds.size() - 1)) {
            result = true;
        }
        return result;
    }

    /**
     * Initializes the bundle.
     *
     * @return retult.
     */
    int initialize(Bundle libraryBundle) {
        // Resets the cursor to the first user and first setting, so one reader can be reused on a
        // new bundle. Returns 0 when the first user has at least one setting key. Returns 2 when
        // the bundle has no keys, when its first key names no Bundle, or when that Bundle is
        // empty.
        bundle = libraryBundle;
        userIndex = 0;
        settingIndex = 0;
        userIds = new ArrayList();
        settingKeys = new ArrayList();
        Bundle tempBundle = bundle;
        Set<String> userSet = tempBundle.keySet();
        for (String strId : userSet) {
            // retrieves the keys of all users and stores them in the list.
            userIds.add(strId);
        }
        if (userIds.size() <= 0) {
            DebugLog.logErrorMessage(TAG, "initializeLibraryBundle() user id list is not exist. " + "Return ResultCode = "
                        + 2);
            return 2;
        }
        // retrieves the setting information key string corresponding to the first user
        // from the library bundle.
        Bundle userSettingBun = bundle.getBundle((String) userIds.get(userIndex));
        userSettingBundle = userSettingBun;
        if (userSettingBundle == null) {
            DebugLog.logErrorMessage(TAG, "initializeLibraryBundle() user setting info is not exist. "
                        + "Return ResultCode = " + 2);
            return 2;
        }
        Set<String> userInfoSet = userSettingBundle.keySet();
        for (String settingStrId : userInfoSet) {
            settingKeys.add(settingStrId);
        }
        if (settingKeys.size() <= 0) {
            DebugLog.logErrorMessage(TAG,
                    "initializeLibraryBundle() setting info is not exist. "
                                + "Return ResultCode = " + 2);
            return 2;
        }

        DebugLog.logInfo(TAG, "initializeLibraryBundle() return ResultCode = " + 0);
        return 0;
    }

    /**
     * Parse next.
     *
     * @param any Equipment
     * @param category category name
     * @return EquipmentSettingData, empty at the end, null on invalid data
     */
    EquipmentSettingData parseNext(final int any, String category) {
        // The caller gets this empty object at the end of the data (advancePosition returned 1). A
        // null return marks bad data: code 2, a missing key, or a setting that lacks one of the
        // required fields.
        EquipmentSettingData result = new EquipmentSettingData();
        int piResult = advancePosition();
        if (0 != piResult) {
            if (1 == piResult) {
                DebugLog.logErrorMessage(TAG, "parseLibraryBundle() reached end");
                return result;
            } else {
                DebugLog.logErrorMessage(TAG, "parseLibraryBundle() invalid bundle data");
                return null;
            }
        } else {
           if (!userSettingBundle.containsKey((String) settingKeys.get(settingIndex))) {
                DebugLog.logErrorMessage(TAG, "parseLibraryBundle() key is not exist in user info. "
                        + "user setting list id=" + (String) userIds.get(userIndex) + ",setting list id="
                        + settingKeys.size());
                return null;
            }
            // The outer key is read as a decimal user id first; the setting's own "userId", when
            // present, replaces it below.
            result.setUserId(Utility.parseDecimalInt((String) userIds.get(userIndex)));
            String strSetId = (String) settingKeys.get(settingIndex);
            Bundle bundle = userSettingBundle.getBundle(strSetId);
            if ((bundle == null)
                    || (!bundle.containsKey("data"))
                    || (!bundle.containsKey("exponent"))
                    || (!bundle.containsKey("unit"))
                    ) {
                DebugLog.logErrorMessage(TAG, "parseLibraryBundle() key is not exist in setting info."
                            + "setting info list id=" + (String) userIds.get(userIndex)
                            + ",setting list id=" + (String) settingKeys.get(settingIndex));
                return null;
            }
            // The setting's key string, read through Utility.parseHexInt, becomes the setting
            // flag.
            result.setSettingFlag(Utility.parseHexInt(strSetId));
            result.setSettingValue(bundle.getString("data"));
            result.setUnitId(bundle.getInt("exponent"));
            result.setDataId(bundle.getInt("unit"));
            // A setting must carry its own "userId" in three cases: the category is an OCR one,
            // Utility.hasEquipmentWithType6(any) holds, or equipmentType is a nonzero id whose ECG
            // DB type is 2 or 3. Otherwise "userId" is taken only if present. An equipmentType of
            // 0 skips the ECG test.
            if ((Utility.isOcrCategoryName(category) || Utility.hasEquipmentWithType6(any))
                    || (equipmentType != 0 &&
                    (EcgUtil.getEcgDbTypeFromEquipmentId(equipmentType) == 3
                            || EcgUtil.getEcgDbTypeFromEquipmentId(equipmentType) == 2))) {
                if (!bundle.containsKey("userId")) {
                    DebugLog.logErrorMessage(TAG, "parseLibraryBundle() key is not exist in setting info."
                                + "setting info list id=" + (String) userIds.get(userIndex)
                                + ",setting list id=" + (String) settingKeys.get(settingIndex));
                    return null;
                } else {
                    result.setUserId(bundle.getInt("userId"));
                }
            } else if (bundle.containsKey("userId")) {
                result.setUserId(bundle.getInt("userId"));
            }
            // Only a fully read setting moves the cursor. After a null caused by a missing key or
            // field, it stays on the same key, so calling again fails on that entry again.
            settingIndex++;
        }
        return result;
    }

    /**
     * Read by parseNext for the ECG check; 0, the initial value, turns that check off.
     */
    public void setEquipmentType(final int equipmentType) {
        this.equipmentType = equipmentType;
    }

}
