package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Logic to create condition.
 */
public class ConditionCreator {


    /** The Constant TAG. */
    private static final String TAG = DebugLog.makeLogTag(ConditionCreator.class);

    /**
     * Create condition for device info
     *
     * @param info the info
     * @return the condition
     */

    public static Condition createCondition(DeviceDisplayInfo info) {
        Condition condition = new Condition(1);
        ArrayList<DeviceInfo> deviceList = new ArrayList<>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setCompanyId(info.getCompanyId());
        deviceInfo.setDataKey(info.getDataKey());
        deviceInfo.setColumnName(info.getColumnName());
        int[] productCodes = buildCodes(info);
        // types 261 and 281 are not bound to a company or column
        if (info.getMeasuredType() == 261 || info.getMeasuredType() == 281) {
            // Runs after the fields are copied so it overrides them. buildCodes still used the
            // real company id from info to look up lossless codes.
            deviceInfo.setColumnName("");
            deviceInfo.setCompanyId(-1);
        }
        deviceInfo.setProductCodes(productCodes);
        deviceList.add(deviceInfo);
        condition.setDeviceList(deviceList);
        condition.setSearchSetting(resolveType(info));
        condition.setCycleCount(1);
        return condition;
    }

    /**
     * Build codes
     *
     * @param info the info
     * @return the int[]
     */

    private static int[] buildCodes(DeviceDisplayInfo info) {
        int[] productCodes;
        int[] arrLosslessDst = DataUtil.getLosslessProductCodes(info.getCompanyId());
        // A null or an empty lossless list both keep the product codes from info as they are.
        if (arrLosslessDst != null && arrLosslessDst.length > 0) {
            productCodes = DataUtil.mergeProductCodes(info.getIndexCodes(), arrLosslessDst);
        } else {
            productCodes = info.getIndexCodes();
        }
        // The suffix is added after the lossless merge, so for types 261 and 281 the 257 end
        // marker is always the last element.
        if (info.getMeasuredType() == 261) {
            productCodes = appendStopCodes(productCodes);
        } else if (info.getMeasuredType() == 281) {
            productCodes = appendEndMarker(productCodes);
        }
        return productCodes;
    }

    /**
     * Resolvetype
     *
     * @param info the info
     * @return the int
     */

    private static int resolveType(DeviceDisplayInfo info) {
        int useType;

        // The first match wins, so an average column gives 2 even for a date-time or ECG company.
        if (Utility.isAverageColumn(info.getColumnName())) {
            useType = 2;
        } else if (Utility.isDateTimeDevice(info.getCompanyId())) {
            useType = 1;
        } else if (EcgUtil.isEcgEquipment(info.getCompanyId())) {
            useType = 3;
        } else {
            useType = 0;
        }

        return useType;
    }

    /**
     * @description if the product codes contain 275 only the end marker 257 is added,
     * otherwise 275, 276, 277, 278, 279, 280 and the end marker 257 are added
     */
    private static int[] appendStopCodes(int[] productCodes) {
        int[] targetProductCodes;
        // Only 275 is checked, so 276 to 280 may end up duplicated. For example, {10} becomes {10,
        // 275, 276, 277, 278, 279, 280, 257}, and {275} becomes {275, 257}.
        if (Arrays.stream(productCodes).anyMatch(device -> isCode275(device))) {
            targetProductCodes = new int[productCodes.length + 1];
            int index = 0;
            for (index = 0; index < productCodes.length; index++) {
                targetProductCodes[index] = productCodes[index];
            }
            // After the loop, index equals productCodes.length, which is the one extra slot.
            targetProductCodes[index] = 257;
        } else {
            // Leaves room for the six codes 275 to 280 plus the 257 end marker.
            targetProductCodes = new int[productCodes.length + 7];
            int index = 0;
            for (index = 0; index < productCodes.length; index++) {
                targetProductCodes[index] = productCodes[index];
            }
            targetProductCodes[index++] = 275;
            targetProductCodes[index++] = 276;
            targetProductCodes[index++] = 277;
            targetProductCodes[index++] = 278;
            targetProductCodes[index++] = 279;
            targetProductCodes[index++] = 280;
            targetProductCodes[index] = 257;
        }
        return targetProductCodes;
    }

    /**
     * @description the product codes get the end marker 257 added.
     */
    private static int[] appendEndMarker(int[] productCodes) {
        int[] targetProductCodes = new int[productCodes.length + 1];
        int index = 0;
        for (index = 0; index < productCodes.length; index++) {
            targetProductCodes[index] = productCodes[index];
        }
        targetProductCodes[index] = 257;
        return targetProductCodes;
    }

    /**
     * @description judge whether the code is 275
     * @param code product code
     * @return boolean true if the code is 275
     */
    private static boolean isCode275(int code) {
        return code == 275;
    }

    /** Callers' name for createCondition. */
    public static Condition create(DeviceDisplayInfo info) {
        return createCondition(info);
    }
}
