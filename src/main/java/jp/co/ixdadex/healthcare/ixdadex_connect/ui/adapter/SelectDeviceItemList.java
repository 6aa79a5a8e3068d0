/*
 * Builds an ordered list of device rows for a selection screen from the equipment configuration.
 * Each public add method reads one source: a category's device ids, the user's saved equipment,
 * all equipment, or equipment of one timeout type. It filters that source, picks a display name
 * and an image, and appends rows through addItem. Nothing clears the list, so two add calls in a
 * row yield both results in call order. Duplicate names are suppressed within one call through a
 * local check set, never across separate calls, and the index accessors read rows back in
 * insertion order.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentCategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentImageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class SelectDeviceItemList {
    private static final String TAG = DebugLog.describeClass(SelectDeviceItemList.class);
    
    /**
     * Stays null until the first addItem, and getCount2 reports 0 until then. Every index accessor
     * except getItem needs at least one row added and an index below getCount2().
     */
    private List items = null;
    
    /**
     * Appends one row per id in array order. It skips ids with no EquipmentInfo, with no image
     * list, or with no image config for that id. The model number is both the name and the dedup
     * key; ids without one fall back to the device code and are never deduplicated. Example: ids
     * 10 and 11, both with model number X and both with image configs, give one row for 10; 11 is
     * dropped because X is already in checkSet. checkSet is filled in place, so callers sharing it
     * deduplicate across several calls.
     */
    private void addDevices(int[] deviceIds, final SparseArray imageList, HashSet<String> checkSet) {
        // A null set is treated as a caller error: it is logged and nothing is added.
        if (checkSet == null) {
            DebugLog.logErrorMessage(TAG, "addDeviceList() parameter error");
            return;
        }
        if (deviceIds == null || deviceIds.length == 0) {
            return;
        }
        for (int j = 0; j < deviceIds.length; j++) {
            final int deviceId = deviceIds[j];
            SelectDeviceItem deviceItem = new SelectDeviceItem();
            deviceItem.deviceId = deviceId;
            EquipmentInfo ei = DataUtil.getEquipmentInfo(deviceId);
            if (ei == null) {
                // 対応するEquipmentInfoなし デバイスは存在しない 
                continue;
            }
            deviceItem.description = ei.getDeviceDescription();
            deviceItem.deviceType = ei.getCategoryId();
            String name = ei.getModelNumber();
            if (name == null) {
                deviceItem.name = ei.getDeviceCode();
            } else if (!checkSet.contains(name)) {
                deviceItem.name = name;
                // The name is recorded only after the image checks, so an id dropped below does
                // not hide later ids with the same model number.
            } else {
                // CheckListに含まれるため追加しない
                continue;
            }
            // With no image list every id is dropped here, so the whole call adds nothing.
            if (imageList == null) {
                DebugLog.logVerboseLogcat(TAG, "addDeviceList() imageList is null");
                continue;
            }
            EquipmentImageConfig imageConfig = (EquipmentImageConfig) imageList.get(deviceId);
            if (imageConfig == null) {
                DebugLog.logVerboseLogcat(TAG, "addDeviceList() imageConfig is null");
                continue;
            }
            if (name != null) {
                checkSet.add(name);
            }
            // The image path is the config's image key, unlike addSettingDevices and
            // addDevicesOfType, which ask DataUtil for an image name.
            deviceItem.imagePath = imageConfig.getImageKey();
            addItem(deviceItem);
        } 
    }

    /**
     * Public so callers can append rows built elsewhere; the list is created on first use.
     */
    public void addItem(SelectDeviceItem item) {
        if (items == null) {
            items = new ArrayList();
        }
        items.add(item);
    }

    /**
     * カテゴリーに帰属する製品の一覧を作成する
     */
    public void addDevicesByCategory(int category) {
        HashSet<String> checkSet = new HashSet<String>();
        ArrayList<EquipmentCategoryInfo> list = DataUtil.getResidentAreaList();
        SparseArray imageList = ConfigManager.getInstance().getEquipmentImageConfigs();
        for (EquipmentCategoryInfo categoryInfo : list) {
            // Only the first category with a matching id is used; with no match nothing is added.
            if (categoryInfo.getId() == category) {
                addDevices(categoryInfo.getIds(), imageList, checkSet);
                break;
            }
        } 
    }

    /**
     * Works like addDevicesByCategory, but first keeps only the category's ids whose short name
     * equals name. TextUtils.equals treats two nulls as equal, so a null name selects devices that
     * also have no short name. Example: ids [3, 5, 7] with short names A, B, A and name A give [3,
     * 7], which addDevices then filters and deduplicates by model number.
     */
    public void addDevicesByCategoryAndName(int category, String name) {
        HashSet<String> checkSet = new HashSet<String>();
        ArrayList<EquipmentCategoryInfo> list = DataUtil.getResidentAreaList();
        SparseArray imageList = ConfigManager.getInstance().getEquipmentImageConfigs();
        for (EquipmentCategoryInfo categoryInfo : list) {
            if (categoryInfo.getId() == category) {
                int[] deviceIds = categoryInfo.getIds();
                ArrayList<Integer> deviceList = new ArrayList<Integer>();
                for (int deviceId : deviceIds) {
                    EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo(deviceId);
                    // Ids with no EquipmentInfo are dropped here; addDevices would drop them as
                    // well.
                    if (equipmentInfo == null) {
                        continue;
                    }
                    String n = equipmentInfo.getShortName();
                    if (TextUtils.equals(name, n)) {
                        deviceList.add(Integer.valueOf(deviceId));
                    }
                }
                int[] resultDeviceIds = new int[deviceList.size()];
                for (int i = 0; i < deviceList.size(); i++) {
                    resultDeviceIds[i] = deviceList.get(i).intValue();
                }
                addDevices(resultDeviceIds, imageList, checkSet);
                break;
            }
        } 
    }

    /**
     * すべての製品一覧を作成する
     * 
     */
    public void addAllDevices() {
        // One check set spans all categories, so a model number first seen in an earlier category
        // hides the same model in later ones.
        HashSet<String> checkSet = new HashSet<String>();
        ArrayList<EquipmentCategoryInfo> list = DataUtil.getResidentAreaList();
        SparseArray imageList = ConfigManager.getInstance().getEquipmentImageConfigs();
        
        for (EquipmentCategoryInfo category : list) {
            addDevices(category.getIds(), imageList, checkSet);
        } 
    }

    /**
     * ユーザーの設定した製品一覧を作成する
     */
    public void addSettingDevices(ArrayList equipmentDataList) {
        // Used only as a set of names already shown; the stored values are ignored.
        HashMap<String, String> checkMap = new HashMap<String, String>();
        ArrayList<EquipmentInfo> allEquipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
        if (allEquipmentInfoList == null || allEquipmentInfoList.size() <= 0) {
            return;
        }
        // The list must hold EquipmentSettingData. Rows follow its order, and an entry matching no
        // EquipmentInfo adds nothing.
        for (EquipmentSettingData equipmentSettingData : (ArrayList<EquipmentSettingData>)equipmentDataList) {
            for (EquipmentInfo equipmentInfo : allEquipmentInfoList) {
                // A setting entry matches equipment whose equipment id equals its device type.
                // After a row is added the inner loop stops, so one entry yields at most one row.
                // A duplicate category name instead continues the inner scan over the remaining
                // equipment.
                if (equipmentSettingData.getDeviceType() == equipmentInfo.getEquipmentId()) {
                    SelectDeviceItem deviceItem = new SelectDeviceItem();
                    deviceItem.deviceId = equipmentInfo.getEquipmentId();
                    deviceItem.description = equipmentInfo.getDeviceDescription();
                    deviceItem.deviceType = equipmentInfo.getCategoryId();
                    // Devices sharing a category name collapse into one row named after the
                    // category. Devices without a category use their own name, their model's with
                    // their serial (two of one model read alike otherwise), and are never
                    // deduplicated.
                    String name = DataUtil.getEquipmentCategory(equipmentInfo.getEquipmentId());
                    if (name == null) {
                        deviceItem.name = DataUtil.getEquipmentName(equipmentInfo 
                                .getEquipmentId()) + " " + equipmentSettingData.getDeviceSerialId();
                    } else if (!checkMap.containsKey(name)) {
                        deviceItem.name = name;
                        checkMap.put(name, "");
                    } else {
                        // CheckListに含まれるため追加しない
                        continue;
                    }
                   
                    deviceItem.imagePath = DataUtil.getEquipmentImageName(equipmentInfo 
                            .getEquipmentId());
                    addItem(deviceItem);
                    break;
                }
            }
        } 
    }

    /**
     * その他の製品一覧を作成する
     * 
     */
    public void addOtherDevices() {
        HashSet<String> checkList = new HashSet<String>();
        ArrayList<EquipmentInfo> allEquipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
        if (allEquipmentInfoList == null || allEquipmentInfoList.size() <= 0) {
            return;
        }

        SparseArray imageList = ConfigManager.getInstance().getEquipmentImageConfigs();
        // A missing image list is only logged here. Every device is then dropped at the image
        // check below, leaving the list unchanged.
        if (imageList == null) {
            DebugLog.logVerboseLogcat(TAG, "createOtherDeviceList() imageList is null");
        }

        // 非対応機器のID配列を取得する
        String skipIdListStr = ConfigManager.getInstance().getRegionalConfig().getHiddenEquipmentIds();
        // Stays null when the hidden-id setting is null or empty, which turns off the skip check.
        String[] skipIds = null;
        if (TextUtils.isEmpty(skipIdListStr) == false) {
            skipIds = skipIdListStr.split(",");
        }

        // 非対応機器については無視する
        for (EquipmentInfo equipmentInfo : allEquipmentInfoList) {
            int deviceId = equipmentInfo.getEquipmentId();
            boolean isSkip = false;

            if (skipIds != null && skipIds.length > 0) {
                for (String skipId : skipIds) {

                    // ＊＊＊非対応機器IDリストの文字列確認＊＊＊
                    // 正規表現を使用してチェック
                    Pattern p = Pattern.compile("^[0-9]*$");
                    Matcher m = p.matcher(skipId);

                    // マッチング成功なら数字
                    if (m.find() && (deviceId == Integer.parseInt(skipId))) {
                        isSkip = true;
                        DebugLog.logVerboseLogcat(TAG, "Not Add Device Id : " + deviceId);

                        break;
                    }
                }
            }

            if (isSkip) {
                // 非対応機器であるため無視する
                continue;
            }

            SelectDeviceItem deviceItem = new SelectDeviceItem();
            deviceItem.deviceId = deviceId;
            deviceItem.description = equipmentInfo.getDeviceDescription();
            deviceItem.deviceType = equipmentInfo.getCategoryId();
            // The category name is reserved only after the B2B, OCR, image and area filters, so a
            // device dropped by them does not hide later devices of the same category.
            String name = DataUtil.getEquipmentCategory(deviceId);
            if (name == null) {
                deviceItem.name = DataUtil.getEquipmentName(deviceId);
            } else if (!checkList.contains(name)) {
                deviceItem.name = name;
            } else {
                // 既にCategoryに含まれるため除外
                continue;
            }

            // B2B機器を検索対象から除外
            if (Utility.isUserIndexRangeA(deviceId)) {
                DebugLog.logVerboseLogcat(TAG,
                        "createOtherDeviceList() this Device is B2B. this Device is Skip!....."
                                + equipmentInfo.getModelImageName());
                continue;
            }

            // OCR機器をその他に表示しない
            if(equipmentInfo.getCategoryId() == 4){
                DebugLog.logVerboseLogcat(TAG,
                        "createOtherDeviceList() this Device is ocr. this Device is Skip!....."
                                + equipmentInfo.getModelImageName());
                continue;
            }
            if (imageList == null) {
                DebugLog.logVerboseLogcat(TAG, "createOtherDeviceList() imageList is null");
                continue;
            } 
            EquipmentImageConfig imageConfig = (EquipmentImageConfig)imageList.get(deviceId);
            if (imageConfig == null) {
                DebugLog.logVerboseLogcat(TAG, "createOtherDeviceList() imageConfig is null");
                continue;
            }

            // The area id is read from settings for each device that reaches this point, and it
            // selects which extra filters apply.
            int area_id = SettingManager.getInstance().getSettingData(IxdadexConnectApplication.getContext())
                    .getAreaId();

            // There are three cases. Area 1013 applies only its own model check, area 1008 applies
            // no area check, and any other area applies the single-user check and then the
            // isOheArea model check.
            if (area_id == 1013) {
                // HBF-254C-TWをその他リストに表示しない
                if (equipmentInfo.getModelImageName().equals("HBF-254C-TW")) {
                    DebugLog.logVerboseLogcat(TAG, "createOtherDeviceList() areaId = " + area_id
                            + " this Device is Skip!....."
                            + equipmentInfo.getModelImageName());
                    continue;
                }
            } else if (area_id != 1008) {
                if (DataUtil.isSingleUserEquipment(equipmentInfo)) {
                    // シングルユーザ機器は除外します。
                    DebugLog.logVerboseLogcat(TAG, "createOtherDeviceList() areaId = " + area_id
                            + " this Device is Skip!....."
                            + equipmentInfo.getModelImageName());
                    continue;
                } else if (Utility.isOheArea()
                        && equipmentInfo.getModelImageName().equals("HEM-7600T_W-Z"))  {
                    // HEM-7600T_W-Zを表示リストから省きます。
                    DebugLog.logVerboseLogcat(TAG, "createOtherDeviceList() areaId = " + area_id
                            + " this Device is Skip!....."
                            + equipmentInfo.getModelImageName());
                    continue;
                }
            }
            if (name != null) {
                checkList.add(name);
            }
            deviceItem.imagePath = imageConfig.getImageKey();
            addItem(deviceItem);
        } 
    }
    /**
     * Filters on getTimeout() equal to type. Names are deduplicated after that filter, so only
     * matching devices reserve a category name.
     */
    public void addDevicesOfType(int type) {
        HashMap<String, String> checkMap = new HashMap<String, String>();
        ArrayList<EquipmentInfo> allEquipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
        if (allEquipmentInfoList == null || allEquipmentInfoList.size() <= 0) {
            return;
        }
        for (EquipmentInfo equipmentInfo : allEquipmentInfoList) {
            if (equipmentInfo.getTimeout() != type) {
                continue;
            }
            // Rows carry the same fields as in addSettingDevices, but devices without a category
            // use the equipment name alone, with no serial.
            SelectDeviceItem deviceItem = new SelectDeviceItem();
            deviceItem.deviceId = equipmentInfo.getEquipmentId();
            deviceItem.description = equipmentInfo.getDeviceDescription();
            deviceItem.deviceType = equipmentInfo.getCategoryId();
            String name = DataUtil.getEquipmentCategory(equipmentInfo.getEquipmentId());
            if (name == null) {
                deviceItem.name = DataUtil.getEquipmentName(equipmentInfo
                        .getEquipmentId());
            } else if (!checkMap.containsKey(name)) {
                deviceItem.name = name;
                checkMap.put(name, "");
            } else {
                // CheckListに含まれるため追加しない
                continue;
            }
           
            // The image path comes from DataUtil by equipment id, not from the image config list,
            // so no image check filters devices here.
            deviceItem.imagePath = DataUtil.getEquipmentImageName(equipmentInfo
                    .getEquipmentId());
            if (equipmentInfo.getTimeout() == type) {
                addItem(deviceItem);
            }
        }
    }

    /**
     * Returns 0 both before any row is added and when the list is empty; otherwise it returns the
     * list size.
     */
    public int getCount2() {
        if ((items == null) || (items.size() == 0)) {
            return 0;
        }
        return items.size();
    }

    /**
     * The index accessors assume at least one row and 0 <= index < getCount2(); otherwise the list
     * access throws.
     */
    public String getName(int index) {
        return ((SelectDeviceItem)items.get(index)).name;
    }

    public int getDeviceId(int index) {
        return ((SelectDeviceItem)items.get(index)).deviceId;
    }

    public String getImagePath(int index) {
        return ((SelectDeviceItem)items.get(index)).imagePath;
    }

    /**
     * Unlike the other accessors, returns null instead of throwing when no row was ever added; an
     * out-of-range position still throws.
     */
    public SelectDeviceItem getItem(int position) {
        if (items == null) {
            DebugLog.logErrorMessage(TAG, "getCount() mSelectDeviceList null");
            return null;
        } 
        return (SelectDeviceItem)items.get(position);
    }

    public int getDeviceType(int index) {
        return ((SelectDeviceItem)items.get(index)).deviceType;
    }
}
