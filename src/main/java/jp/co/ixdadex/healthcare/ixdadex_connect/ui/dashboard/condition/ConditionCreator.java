/*
 * Builds the search Condition for one dashboard device from its DeviceDisplayInfo. createCondition
 * wraps a single DeviceInfo from buildDeviceInfo, stores the category code from getDeviceCategory,
 * and sets the subtitle from getTransferStartKey of the first index code. buildDeviceInfo takes
 * the index list from getTargetTypes. When getLinkedModelIds returns extra ids for the first index
 * code, it appends them and resets the device identity fields.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.condition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The class Condition creator.
 */
public class ConditionCreator {

    /**
     * Create condition condition.
     *
     * @param deviceDisplayInfo the device display info object
     * @return condition
     */
     public static Condition createCondition(DeviceDisplayInfo deviceDisplayInfo) {

        Condition condition = new Condition(1);
        ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>();
        DeviceInfo deviceInfo = buildDeviceInfo(deviceDisplayInfo);

        // Set the list of Device Information to the Condition object
        deviceInfoList.add(deviceInfo);
        condition.setDeviceList(deviceInfoList);
        // The retry-count field is given the category code 0 to 3 that getDeviceCategory picks. It
        // is not a count computed here.
        condition.setRetryCount(getDeviceCategory(deviceDisplayInfo));
        condition.setUnit(1);
        // Set the transfer start date key
        condition.setSubtitle(getTransferStartKey(deviceDisplayInfo.getFirstIndexCode()));
        // The subtitle is non-empty only for the seven first index codes listed in
        // getTransferStartKey. For every other code it is the empty string.
        return condition;
    }

    /**
     * Maps the device type to the equipment id, the model code to the user id, and the device name
     * to the serial id. For example, target types {264, 10} with first index code 264 merge to
     * {264, 10, 257, 265}. A duplicate keeps only its first position.
     */
    private static DeviceInfo buildDeviceInfo(DeviceDisplayInfo deviceDisplayInfo) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentId(deviceDisplayInfo.getDeviceType());
        deviceInfo.setUserId(deviceDisplayInfo.getModelCode());
        deviceInfo.setSerialId(deviceDisplayInfo.getDeviceName());

        int[] idsFromMap = getTargetTypes(deviceDisplayInfo);
        int[] additionalIds = getLinkedModelIds(deviceDisplayInfo.getFirstIndexCode());

        // Linked ids widen the index list beyond a single device. In that case the serial becomes
        // "" and both numeric ids become -1.
        if (additionalIds.length > 0) {
            LinkedHashSet<Integer> mergedKeys = new LinkedHashSet<>();
            Arrays.stream(idsFromMap).forEach(mergedKeys::add);
            for (int id : additionalIds) {
                mergedKeys.add(id);
            }
            // The LinkedHashSet keeps the target-type order first and then the linked ids, with
            // duplicates dropped. It is converted back to int[] for setIndexList.
            idsFromMap = mergedKeys.stream().mapToInt(Integer::intValue).toArray();
            deviceInfo.setSerialId("");
            deviceInfo.setEquipmentId(-1);
            deviceInfo.setUserId(-1);
        }
        deviceInfo.setIndexList(idsFromMap);
        return deviceInfo;
    }

    /**
     * Merges the index codes with the equipment array only when DataUtil returns a non-empty
     * array. A null or empty array returns getIndexCodes unchanged.
     */
    private static int[] getTargetTypes(DeviceDisplayInfo deviceDisplayInfo) {
        int[] equipmentTypes = DataUtil.getEquipmentIntArray(deviceDisplayInfo.getDeviceType());
        if (equipmentTypes != null && equipmentTypes.length > 0) {
            return DataUtil.mergeWithIndexIds(deviceDisplayInfo.getIndexCodes(), equipmentTypes);
        }
        return deviceDisplayInfo.getIndexCodes();
    }

    /**
     * The checks run in a fixed order and the first match wins. An OCR category name gives 2 even
     * when the device type would also pass the range-A or ECG test, and a range-A type gives 1
     * before the ECG test is reached.
     */
    private static int getDeviceCategory(DeviceDisplayInfo deviceDisplayInfo) {
        if(Utility.isOcrCategoryName(deviceDisplayInfo.getDeviceName()))
            return 2;

        if(Utility.isUserIndexRangeA(deviceDisplayInfo.getDeviceType()))
            return 1;

        if(EcgUtil.isEcgEquipment(deviceDisplayInfo.getDeviceType()))
            return 3;

        return 0;
    }

    /**
     * Get Transfer Start Date Key
     *
     * @param modelId Model ID
     * @return Transfer Start Date Key
     */
    public static String getTransferStartKey(int modelId) {
        // Codes 516, 518 and 576, which getLinkedModelIds links to 513, and codes 548 and 579,
        // which it links to 546, all return the key here, along with 513 and 546 themselves.
        switch (modelId){
            case 513:
            case 516:
            case 518:
            case 546:
            case 548:
            case 576:
            case 579: {
                return "TRANSFER_START_DATE";
            }

            default:{
                return "";
            }
        }
    }

    /**
     * Get LinkedModel ids int [ ].
     *
     * @param modelCode the model code
     * @return the int [ ]
     */
    private static int[] getLinkedModelIds(int modelCode) {
        // Each call returns a new array. The default case gives an empty array, never null, so
        // buildDeviceInfo's length check needs no null guard.
        switch (modelCode) {
            case 281:
                return new int[] { 257, 283, 284, 285, 286, 287, 288, 282 };
            case 259:
                return new int[] { 257, 295, 297, 258 };
            case 261:
                return new int[] { 257, 275, 276, 277, 278, 279, 280 };
            case 264:
                return new int[] { 257, 265 };
            case 303:
                return new int[] { 257, 304 };
            case 305:
                return new int[] { 257, 306 };
            case 260:
            case 262:
            case 263:
            case 292:
            case 302:
                return new int[] { 257 };
            case 516:
            case 518:
            case 576:
                return new int[] { 513 };
            case 548:
            case 579:
                return new int[] { 546 };
            case 1537:
                return new int[] { 1538 };
            default: {
                return new int[0];
            }
        }
    }
}
