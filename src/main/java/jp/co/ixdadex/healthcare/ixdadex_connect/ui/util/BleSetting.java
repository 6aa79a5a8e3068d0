/*
 * Keeps each device's BLE parameter choices (a registration number and a transmission number) in a
 * JSON list stored through SettingManager, and shows the single-choice dialog where the user picks
 * them. The dialog's OK button feeds saveSelection. For types 1 and 4 it merges the record into
 * the stored list at once. For types 0, 2 and 3 it parks the record in one of two static pending
 * records, which saveReserveReco or saveReserveRecoSetting2 later merge and persist. Reads go
 * through getSavePatternNo2, which matches a stored entry by serial or uuid and falls back to
 * configured variety defaults. Whether a terminal custom config exists decides the numbering: with
 * it, stored numbers equal option indices; without it, the first option is dropped and numbers are
 * the index plus one.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.VarietyDefaultSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold a context and the two bound text views. The pending records, the dialog and the
 * listener are static, so every instance sees them and a selection parked through one instance can
 * be saved through another.
 */
public class BleSetting {
    /**
     * Pending type-0 selection set by saveSelection. saveReserveReco fills in its serial and uuid,
     * persists it and clears it; getBleParameter2 also clears it for any type other than 1.
     */
    public static DeviceRecoSet reserveRecoReg = null;
    /**
     * Pending selection for types 2, 3 and 4, persisted and cleared by saveReserveRecoSetting2
     * only when its serial equals the one passed in.
     */
    public static DeviceRecoSet reserveRecoSet = null;

    /**
     * Kept static so handleBleError can see that a dialog is already showing and releaseDialog can
     * dismiss it from another screen.
     */
    private static AlertDialog bleDialog = null;

    /**
     * Written in place of a null uuid when serialising, and returned by findDeviceUuid when no
     * uuid is found; showSelectDialog2 compares against it to decide whether to use the default
     * number.
     */
    private static final String DEFAULT_STR = "uuid_not_set";
    /**
     * Used for settings storage, the vital-data query and tracking; saveSelection casts it to
     * DeviceSettingActivity for types 2 and 3, so in those cases it must be that activity.
     */
    private Context context;
    private static final String TAG = "BleSetting";

    /**
     * Called with true after OK for types 0, 1 and 4, and with false when the dialog is cancelled
     * for any type other than 2 and 3.
     */
    public interface BleDialogListener{
	    public void onReserveDialogChoice(boolean isSaved);
    }

    /**
     * Assigned only by handleBleError, and only when the activity implements the interface;
     * otherwise it keeps any earlier value until releaseDialog clears it.
     */
    private static BleDialogListener dialogListener = null;

    /** The closing screen's dialog and listener are dropped (a dialog still up is dismissed first). */
    public static void releaseDialog() {
        if (bleDialog != null && bleDialog.isShowing()) {
            bleDialog.dismiss();
        }
        bleDialog = null;
        dialogListener = null;
    }

    /**
     * One stored choice per device. A registNo or transNo of -1 means no choice was made;
     * mergeRecoSet and copyRecoSet keep the older number in that case instead of overwriting it.
     */
    public static class DeviceRecoSet {

        private String   terminalName;
        private int      equipmentId;
        private String   date;
        private int   registNo = -1;
        private int      status;
        private String   osVersion;
        private String   serialId;
        private int      commType;
        private String   uuid;
        private int     transNo = -1;

        String getTerminalName() {
            return terminalName;
        }

        public int getEquipmentId() {
            return equipmentId;
        }

        String getDate() {
            return date;
        }

        public int getRegistNo() {
            return registNo;
        }

        public int getTransNo() {
			return transNo;
		}

        int getStatus() {
            return status;
        }

        String getOsVersion() {
            return osVersion;
        }

        public String getSerialId() {
            return serialId;
        }

        int getCommType() {
            return commType;
        }

        String getUuid() {
            return uuid;
        }

        void setTerminalName(String deviceName) {
           this.terminalName = deviceName;
        }

        void setEquipmentId(int no) {
            this.equipmentId = no;
        }

        void setDate(String date) {
            this.date = date;
        }

        void setRegistNo(int no) {
            this.registNo = no;
        }

        public void setTransNo(int no) {
			this.transNo = no;
		}

        void setStatus(int status){
            this.status = status;
        }

        void setOsVersion(String version) {
            this.osVersion = version;
        }

        void setSerialId(String serialId) {
            this.serialId = serialId;
        }

        void setCommType(int commType) {
            this.commType = commType;
        }

        void setUuid(String uuid) {
            this.uuid = uuid;
        }

    }

    /**
     * Bound by bindSelectViews and null until then, which is why the dialog callbacks check them
     * before writing text.
     */
    private TextView situationView       = null;
    private TextView transNoView      = null;
    /**
     * Options for types 1, 3 and 4 when a terminal custom config exists; the chosen index is
     * stored as the transmission number unchanged.
     */
    private final int[] transOptionIds = {
              R.string.IDS_MR_BLE_TRANS_OPTION_TO_ALL
            , R.string.IDS_MR_BLE_TRANS_OPTION_TO_PHONE
            , R.string.IDS_MR_BLE_TRANS_OPTION_TO_TABLET
    };

    /**
     * Options used without a terminal custom config; the first entry of the full list is missing,
     * so index 0 here is stored as number 1.
     */
    private final int[] shortOptionIds = {
              R.string.IDS_MR_BLE_TRANS_OPTION_TO_PHONE
            , R.string.IDS_MR_BLE_TRANS_OPTION_TO_TABLET
    };


    /**
     * Options for types 0 and 2 when a terminal custom config exists; the index is the stored
     * registration number.
     */
    private final int[] situationOptionIds = {
              R.string.IDS_MR_BLE_TRANS_OPTION_TO_ALL
            , R.string.IDS_MR_BLE_SITUATION_MEASUREMENT_PARAMETER
            , R.string.IDS_MR_BLE_SITUATION_TRANSMIT_DATA
            , R.string.IDS_MR_BLE_SITUATION_TRANSMIT_FINISH_NOTIFICATION
    };

    /**
     * Options for types 0 and 2 without a terminal custom config; index i is stored as number i +
     * 1.
     */
    private final int[] fallbackOptionIds = {
            R.string.IDS_MR_BLE_SITUATION_MEASUREMENT_PARAMETER,
            R.string.IDS_MR_BLE_SITUATION_TRANSMIT_DATA,
            R.string.IDS_MR_BLE_SITUATION_TRANSMIT_FINISH_NOTIFICATION
    };

    public BleSetting(Context appContext){
        this.context = appContext;
    }

    /**
     * True when the pending registration record is for this equipment or for one in the same model
     * group (see isReserveRecoMatch).
     */
    private boolean isReserveRecoRegistered(int equipmentId){
        DebugLog.logVerboseLogcat(TAG, "isReserveRecoInfoReg() Start");
        return isReserveRecoMatch(equipmentId, reserveRecoReg);
    }

    /**
     * Same test as above, applied to the pending setting record.
     */
    private boolean isReserveRecoSetReady(int equipmentId){
        DebugLog.logVerboseLogcat(TAG, "isReserveRecoInfoSet() Start");
        return isReserveRecoMatch(equipmentId, reserveRecoSet);
    }

    /**
     * Returns false only when serialisation fails, in which case nothing is written; otherwise it
     * returns true whatever the store reports.
     */
    private boolean saveRecoList(List<DeviceRecoSet> list){
        String jsonStr = toJsonString(list);

        if (jsonStr == null) {
            return false;
        }

        logRecoList(list);

        // The tracking event is sent only when the store returns 0.
        if(SettingManager.getInstance().setBleParamPattern(context, jsonStr) == 0){
            TrackingUtility.sendUserDeviceBleSettings(context);
        }
        return true;
    }

    /**
     * Loads the stored list and returns it with reco put in place of any entry matched by serial
     * or uuid; the caller still has to save it.
     */
    private List<DeviceRecoSet> mergeRecoSet(DeviceRecoSet reco) {
        List<DeviceRecoSet> recoList = loadRecoList();

        int index = findRecoIndex(reco.getUuid(), reco.getSerialId(), recoList);
        // Example: the stored entry has transNo 2 and registNo 3, and the new reco has transNo 1
        // and registNo -1; the merged entry keeps transNo 1 and takes registNo 3.
        if (index != -1) {
            // keep stored numbers where the new entry has none
            if (reco.getTransNo() == -1) {
                reco.setTransNo(recoList.get(index).getTransNo());
            }
            if (reco.getRegistNo() == -1) {
                reco.setRegistNo(recoList.get(index).getRegistNo());
            }
            // The old entry is removed and the new one is appended, so an updated device always
            // moves to the end of the list.
            recoList.remove(index);
        }

        recoList.add(reco);

        return recoList;
    }


    /**
     * Example: with three labels, selectedNo 1 shows the second label, -1 clears the text, and 5
     * shows "Error!5".
     */
    private void setSelectedText(int selectedNo, TextView textView, CharSequence[] placeholderText) {
        if(selectedNo == -1){
            textView.setText("");
        }else if(selectedNo < placeholderText.length) {
            textView.setText(placeholderText[selectedNo]);
        } else {
            textView.setText("Error!" + String.valueOf(selectedNo));
        }
    }


	/**
	 * Reuses the existing pending object when it has the same serial, so earlier numbers survive.
	 * Every other field is overwritten.
	 */
	private DeviceRecoSet copyRecoSet(DeviceRecoSet reco,
			DeviceRecoSet reserceReco) {
		// When the serial differs a fresh object is used, so numbers from another device are never
		// carried over.
		if (reserceReco == null || !TextUtils.equals(reserceReco.getSerialId(), reco.getSerialId())) {
			reserceReco = new DeviceRecoSet();
		}
		reserceReco.setDate(reco.getDate());
		reserceReco.setTerminalName(reco.getTerminalName());
		reserceReco.setEquipmentId(reco.getEquipmentId());
		reserceReco.setStatus(reco.getStatus());
		reserceReco.setOsVersion(reco.getOsVersion());
		reserceReco.setSerialId(reco.getSerialId());
		reserceReco.setCommType(reco.getCommType());
		reserceReco.setUuid(reco.getUuid());

        // A -1 here leaves the number already held by the reused pending object, which lets a
        // type-0 choice and a later type-1 choice add up in one record.
        if (reco.getTransNo() != -1) {
            reserceReco.setTransNo(reco.getTransNo());
        }

        if (reco.getRegistNo() != -1) {
            reserceReco.setRegistNo(reco.getRegistNo());
        }
		return reserceReco;
	}

    private void setReserveReco(DeviceRecoSet reco){
		reserveRecoReg = copyRecoSet(reco, reserveRecoReg);
    }

    private void setReserveRecoSet(DeviceRecoSet reco){

		reserveRecoSet = copyRecoSet(reco, reserveRecoSet);

    }

    /**
     * Restores what the view showed when the dialog opened, looking the number up in the full
     * option list. For types other than 2 and 3 there is no view to reset, so the listener is told
     * nothing was saved.
     */
    private void updateSelectedText(int paramType, int initialSituationNo, Activity activity){
        if(paramType == 2) {
            if (situationView != null) {
                setSelectedText(initialSituationNo, situationView, getOptionLabels(situationOptionIds, activity));
            }
        } else if (paramType == 3) {
            if (transNoView != null) {
                setSelectedText(initialSituationNo, transNoView, getOptionLabels(transOptionIds, activity));
            }
        }else{
            if (dialogListener != null){
                dialogListener.onReserveDialogChoice(false);
            }
        }
    }

    /**
     * Drops every entry recorded on a different device model, so settings restored onto another
     * phone are not reused; the list is changed in place and returned.
     */
    private List<DeviceRecoSet> checkModelMissMatch(List<DeviceRecoSet> list) {
        String deviceName = Build.MODEL;
        int beforeSize = list.size();
        // Walking from the end means a removal never shifts an index that has not been visited
        // yet.
        for(int i = beforeSize - 1; i > -1; i--){
            if(!list.get(i).getTerminalName().equals(deviceName)){
                DebugLog.logVerboseLogcat(TAG, "checkModelMissMatch() name not equals");
                list.remove(i);
            }
        }

        // Storage is rewritten only when something was actually removed.
        if(list.size() < beforeSize){
            saveRecoList(list);
        }
        return list;
    }

    /**
     * The stored JSON is read from the settings' getPin value, the same store that
     * setBleParamPattern writes.
     */
    private List<DeviceRecoSet> loadRecoList() {
        String deviceJson = SettingManager.getInstance().getSettingInfo(context)
                .getPin();
        List<DeviceRecoSet> list = parseRecoList(deviceJson);

        return list;
    }

    /**
     * Resolves each string id through the activity's resources, in the order given, so label index
     * equals option index.
     */
    private CharSequence[] getOptionLabels(int[] optionIds, Activity activity) {
        final List<CharSequence> labels = new ArrayList();
        for (final int opidonId : optionIds) {
            labels.add(activity.getResources().getString(opidonId));
        }
        return labels.toArray(new CharSequence[0]);
    }

    private String formatDate(Date now) {
        // A new formatter is made on every call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(now);
    }

    /**
     * Returns the ids treated as interchangeable with equipmentId: only the id itself when
     * DataUtil reports no category, otherwise every configured equipment whose model number
     * contains that category string.
     */
    private List <Integer> findEquipmentIds( int equipmentId){
        List<Integer> list = new ArrayList();
        String modelNumber = DataUtil.getEquipmentCategory(equipmentId);

        // not have modelRestriction
        if (modelNumber == null){
            list.add(equipmentId);
            return list;
        }

        ArrayList<EquipmentInfo> deviceList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();

        // Equipment without a model number is skipped. If nothing matches, the list is empty and
        // isReserveRecoMatch then rejects any other id.
        for (EquipmentInfo device : deviceList) {
            if(device.getModelNumber() != null) {
                if (device.getModelNumber().contains(modelNumber)) {
                    list.add(device.getEquipmentId());
                }
            }
        }
        return list;
    }

    /**
     * Serialises the list as {"ble_select_ary":[...]} and returns null if any put fails, so
     * callers must not store the result without checking it.
     */
    public static String toJsonString(List<DeviceRecoSet> list){
        JSONObject subJobj = new JSONObject();
        JSONArray subJobj_array = new JSONArray();

        for(int i = 0; i < list.size() ; ++i){
            JSONObject recoObj = new JSONObject();
            try {
                recoObj.put("ble_date",          list.get(i).getDate());
                recoObj.put("ble_terminal_name", list.get(i).getTerminalName());
                recoObj.put("ble_equipment_id",  list.get(i).getEquipmentId());
                // Both numbers are written as strings; parseRecoList still reads them with getInt,
                // which also accepts numeric strings.
                recoObj.put("ble_regist_no",          String.valueOf(list.get(i).getRegistNo()));
                recoObj.put("ble_trans_no",          String.valueOf(list.get(i).getTransNo()));
				recoObj.put("ble_starus",        list.get(i).getStatus());
                recoObj.put("ble_os_version",    list.get(i).getOsVersion());
                recoObj.put("ble_serial_id",     list.get(i).getSerialId());
                recoObj.put("ble_comm_type",     list.get(i).getCommType());

                // A null uuid is written as DEFAULT_STR, so a record read back never carries a
                // null uuid.
                String uuidStr = list.get(i).getUuid() == null ? DEFAULT_STR : list.get(i).getUuid();

                // A uuid that does not split into six colon-separated parts is only logged; it is
                // still written.
                if(uuidStr.split(":").length != 6){
                    if(!uuidStr.equals(DEFAULT_STR)){
                        DebugLog.logVerboseLogcat(TAG, "getJsonString() uuid not equals : " + uuidStr);
                    }
                }
                recoObj.put("ble_device_uuid",   uuidStr);


            } catch (JSONException e) {
                DebugLog.logVerboseLogcat(TAG, "getJsonString() JSONException 1 : " + e.getMessage());
                return null;
            }

            subJobj_array.put(recoObj);
        }
        try {
            subJobj.put("ble_select_ary", subJobj_array);
        } catch (JSONException e) {
            DebugLog.logVerboseLogcat(TAG, "getJsonString() JSONException 2 : " + e.getMessage());
            return null;
        }
        return subJobj.toString();
    }

    /**
     * Returns 0 when a terminal custom config exists, so the first option is the default;
     * otherwise it returns 1, the first number of the shorter lists. Type 5 always gets 1.
     */
    public static int defaultParamNo(int paramType) {
        int paramNo = 0;

        if(hasParamConfig(paramType)){
            return paramNo;
        } else {
            return paramNo + 1;
        }

    }

    private String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * Returns the index of the first entry whose serial equals serialId or whose uuid equals
     * currentUuid, or -1 for a null list, an empty list or no match.
     */
    private int findRecoIndex(String currentUuid, String serialId, List<DeviceRecoSet> list){

        if(list == null){
            return -1;
        }
        if(list.size() == 0){
            return -1;
        }

        for (int i = 0; i < list.size(); ++i) {
            String profileSerial = list.get(i).getSerialId();
            // The serial is compared first for each entry, so an entry matching by serial is taken
            // even when its uuid differs; the uuid checks inside only produce log lines.
            if (profileSerial.equals(serialId)) {
                //get uuid
                String listUuid = list.get(i).getUuid();

                if(listUuid.equals(DEFAULT_STR)) {
                    DebugLog.logVerboseLogcat(TAG, "getRecoListForUuidOrSerial() uuid not set : " + currentUuid);
                } else if(listUuid.equals(currentUuid)){
                    DebugLog.logVerboseLogcat(TAG, "getRecoListForUuidOrSerial() uuid equals : " + currentUuid);
                }
                return i;
            } else if (list.get(i).getUuid().equals(currentUuid)) {
                if(list.get(i).getSerialId().equals(serialId)){
                    DebugLog.logVerboseLogcat(TAG, "getRecoListForUuidOrSerial() serial equals");
                } else {
                    DebugLog.logVerboseLogcat(TAG, "getRecoListForUuidOrSerial() serial not equals");
                }
                return i;
            }
        }
        DebugLog.logVerboseLogcat(TAG, "getRecoListForUuidOrSerial() not found uuid-serial");
        return -1;
    }

    /**
     * Fields missing from an entry keep their defaults: null strings, 0 for ints, and -1 for the
     * two numbers.
     */
    public static List<DeviceRecoSet> parseRecoList(String jsonstring) {
        List<DeviceRecoSet> list = new ArrayList<DeviceRecoSet>();
        // Null or empty input gives an empty list, which getSavePatternNo2 treats as "use variety
        // defaults".
        if((jsonstring == null) || (jsonstring.equals(""))){
            return list;
        }

        try {

            JSONObject rootobj = new JSONObject(jsonstring);
            // A missing ble_select_ary key throws, and that is caught below, so the result is an
            // empty list.
            JSONArray recoAry = rootobj.getJSONArray("ble_select_ary");

            for (int i = 0; i < recoAry.length(); ++i) {
                DeviceRecoSet recoSettings = new DeviceRecoSet();

                JSONObject jobj = recoAry.getJSONObject(i);

                if(jobj.has("ble_date")){
                    recoSettings.setDate(recoAry.getJSONObject(i).getString("ble_date"));
                }
                if(jobj.has("ble_terminal_name")){
                    recoSettings.setTerminalName(recoAry.getJSONObject(i).getString("ble_terminal_name"));
                }
                if(jobj.has("ble_equipment_id")){
                    recoSettings.setEquipmentId(recoAry.getJSONObject(i).getInt("ble_equipment_id"));
                }
                if(jobj.has("ble_regist_no")){
                    recoSettings.setRegistNo(recoAry.getJSONObject(i).getInt("ble_regist_no"));
                }
                if(jobj.has("ble_trans_no")){
					recoSettings.setTransNo(recoAry.getJSONObject(i).getInt("ble_trans_no"));
				}
                if(jobj.has("ble_starus")){
                    recoSettings.setStatus(recoAry.getJSONObject(i).getInt("ble_starus"));
                }
                if(jobj.has("ble_os_version")){
                    recoSettings.setOsVersion(recoAry.getJSONObject(i).getString("ble_os_version"));
                }
                if(jobj.has("ble_serial_id")){
                    recoSettings.setSerialId(recoAry.getJSONObject(i).getString("ble_serial_id"));
                }
                if(jobj.has("ble_comm_type")){
                    recoSettings.setCommType(recoAry.getJSONObject(i).getInt("ble_comm_type"));
                }
                if(jobj.has("ble_device_uuid")){
                    String uuidStr =  recoAry.getJSONObject(i).getString("ble_device_uuid");
                    // As when writing, a uuid of unexpected shape is only logged and kept.
                    if(uuidStr.split(":").length != 6){
                        if(!uuidStr.equals(DEFAULT_STR)) {
                            DebugLog.logVerboseLogcat(TAG, "getRecoListFromJson() uuid is not equals : " + uuidStr);
                        }
                    }
                    recoSettings.setUuid(uuidStr);
                }

                list.add(recoSettings);
            }
        } catch (JSONException e) {
            DebugLog.logVerboseLogcat(TAG, "getRecoListFromJson() JSONException : " + e.getMessage());
        }
        return list;
    }

    /**
     * Finds the subtitle of the configured equipment with this id and asks ConfigManager for that
     * variety's defaults; at each missing step it falls back to defaultParamNo.
     */
    private int getVarietyDefaultNo(int equipmentId, int paramType) {
        DebugLog.logVerboseLogcat(TAG, "getVarietyDefaultSettingNo() " + equipmentId + "," + paramType);
        EquipmentConfig equipmentConfig = ConfigManager.getInstance().getEquipmentConfig();
        if (equipmentConfig == null) {
            return defaultParamNo(paramType);
        }

        ArrayList<EquipmentInfo> equipmentInfoList = equipmentConfig.getEquipmentInfoList();
        if ((equipmentInfoList == null) || (equipmentInfoList.size() == 0)) {
            return defaultParamNo(paramType);
        }

        String subTitle = null;
        for (EquipmentInfo equipmentInfo : equipmentInfoList) {
            if (equipmentInfo.getEquipmentId() == equipmentId) {
                subTitle = equipmentInfo.getSubtitle();
                break;
            }
        }

        // If no equipment has this id, subTitle is still null here and is passed on as is.
        VarietyDefaultSettingInfo varietyDefaultSettingInfo = ConfigManager.getInstance().getVarietyDefaultSettingInfo(subTitle);

        if (varietyDefaultSettingInfo == null) {
            return defaultParamNo(paramType);
        }

        int paramNo = 0;
        // Type 0 takes the variety's minimum value and type 5 its maximum; either falls back to
        // defaultParamNo when that value is null. Types 1 to 4 always use defaultParamNo, and any
        // other type returns 0.
        switch (paramType) {
            case 0:
                if (varietyDefaultSettingInfo.getMinValue() == null) {
                    return defaultParamNo(paramType);
                }
                paramNo = varietyDefaultSettingInfo.getMinValue();

                break;
            case 1:
            case 3:
            case 4:
                paramNo = defaultParamNo(paramType);
                break;
            case 2:
                DebugLog.logVerboseLogcat(TAG, "getVarietyDefaultSettingNo() BLE_PARAM_GET_SITUATION_SETTING_REG");
                paramNo = defaultParamNo(paramType);
                break;
            case 5:
                if (varietyDefaultSettingInfo.getMaxValue() == null) {
                    return defaultParamNo(paramType);
                }
                paramNo = varietyDefaultSettingInfo.getMaxValue();
                break;
            default:
                DebugLog.logVerboseLogcat(TAG, "getVarietyDefaultSettingNo() type: default case");
                break;
        }

        DebugLog.logVerboseLogcat(TAG, "getVarietyDefaultSettingNo() end no=" + paramNo);

        return paramNo;
    }

    /**
     * Type 5 always counts as having no config. Every other type depends only on whether a
     * terminal custom config is loaded, and that choice switches both the option lists and the
     * index offset.
     */
    private static boolean hasParamConfig(int paramType) {

		if (paramType == 5) {
			return false;
		} else {
			return ConfigManager.getInstance().getTerminalCustomConfig() == null ? false : true;
		}

    }

    /**
     * A null pending record never matches. A record with another equipment id matches only when
     * that id is in findEquipmentIds' group for this id.
     */
    private boolean isReserveRecoMatch(int equipmentId, DeviceRecoSet reserveReco){
        DebugLog.logVerboseLogcat(TAG, "isReserveRecoInfoCom() Start");

        if(reserveReco == null){
            return false;
        }

        if(reserveReco.getEquipmentId() != equipmentId){

            List<Integer> equipmentIdList = findEquipmentIds(equipmentId);

            if (equipmentIdList.size() != 0) {
                if (!equipmentIdList.contains(reserveReco.getEquipmentId())) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Logs each entry of the given list, or of the saved list when null.
     */
    public void logRecoList(List<DeviceRecoSet> list){

    	// With a null argument the list is reloaded from storage.
    	List<DeviceRecoSet> logList = (list == null) ? loadRecoList() : list;

    	for (DeviceRecoSet devProf : logList){
            StringBuilder logText = new StringBuilder();

            String uuid = devProf.getUuid();
            String date  = devProf.getDate();
            int no = devProf.getRegistNo();
            // -1 is logged as "-" so unchosen numbers are easy to tell apart.
            String registNo = ((no) == -1) ? "-" : String.valueOf(no);
            no = devProf.getTransNo();
            String transNo = (no == -1) ? "-" : String.valueOf(no);

            String ec = Utility.findDeviceModel(devProf.getEquipmentId());

            DebugLog.logVerboseLogcat(TAG, "logBleSaveData() : " + logText.append(uuid)
                                                                   .append(" ")
                                                                   .append(date)
                                                                   .append(" ")
                                                                   .append(registNo)
                                                                   .append("/")
                                                                   .append(transNo)
                                                                   .append(" ")
                                                                   .append("(")
                                                                   .append(ec)
                                                                   .append(")")
                                                                   .toString());
    	}
    }

    /**
     * @param equipmentId
     * @param serialStr
     */
    public boolean saveReserveReco(int equipmentId, String serialStr){
        // Persists the pending type-0 record only when it exists and matches this equipment,
        // otherwise returns false and leaves it in place.
        if(!isReserveRecoRegistered(equipmentId)){
            return false;
        }
        if(reserveRecoReg.getSerialId() == null) {
        	return false;
        }
        // "-1" is the serial handleBleError substitutes for a null one, so the real serial is
        // filled in here once it is known.
        if (reserveRecoReg.getSerialId().equals("-1")){
            reserveRecoReg.setSerialId(serialStr);
        }

        // get Uuid
        String uuid = findDeviceUuid(equipmentId, serialStr, context);
        // The uuid is looked up now because it may not have existed when the choice was made;
        // without one the record is stored with DEFAULT_STR.
        reserveRecoReg.setUuid(uuid);

		// A registration record with no transmission choice is saved with transmission number 1.
		if (reserveRecoReg.getTransNo() == -1) {
			reserveRecoReg.setTransNo(1);
		}

        List<DeviceRecoSet> list = mergeRecoSet(reserveRecoReg);

        saveRecoList(list);
        // Cleared only after the save, so a failed match above leaves the pending record ready for
        // another try.
        reserveRecoReg = null;
        return true;
    }

    /**
     * @param equipmentId
     * @param serialStr
     */
    public boolean saveReserveRecoSetting2(int equipmentId, String serialStr){

        // Persists the pending setting record only when it matches this equipment and has exactly
        // this serial; on a serial mismatch it is kept and false is returned.
        if(!isReserveRecoSetReady(equipmentId)){
            DebugLog.logVerboseLogcat(TAG, "saveReserveRecoSetting() isReserveRecoInfoSet = false");
            return false;
        }

        if(reserveRecoSet.getSerialId().equals(serialStr)){

            DebugLog.logVerboseLogcat(TAG, "saveReserveRecoSetting() SerialId is equals");

            List<DeviceRecoSet> list = mergeRecoSet(reserveRecoSet);
            saveRecoList(list);
            reserveRecoSet = null;
            return true;
        } else{
            DebugLog.logVerboseLogcat(TAG, "saveReserveRecoSetting() SerialId is not equals");
        }

        return false;
    }

    /**
     * Builds a record stamped with the current time, device model and OS version, then stores or
     * parks it according to paramType.
     */
    public void saveSelection(int paramType, int equipmentId, String serialStr, String uuid, int transNo, int registNo){
        DeviceRecoSet reco = new DeviceRecoSet();

        reco.setDate(formatDate(new Date()));
        reco.setTerminalName(Build.MODEL);
        reco.setEquipmentId(equipmentId);
        reco.setTransNo(transNo);
		reco.setRegistNo(registNo);
        reco.setStatus(0);
        reco.setOsVersion(getOsVersion());
        reco.setSerialId(serialStr);
        reco.setCommType(paramType);
        reco.setUuid(uuid);

        switch (paramType){
            // Type 4 first parks the record, then falls through to type 1's immediate save.
            case 4:
                setReserveRecoSet(reco);
                // fall through
            case 1:
                {
                    // Types 1 and 4 are merged into the stored list and written right away.
                    List<DeviceRecoSet> recoList = mergeRecoSet(reco);

                    /* 即時保存 */
                    saveRecoList(recoList);

					// A pending setting record that already exists is refreshed with this choice,
					// so a later saveReserveRecoSetting2 does not write back an older number.
					if (reserveRecoSet != null) {
						setReserveRecoSet(reco);
					}
                }
                break;
            case 0:
                {
                    // Type 0 is only parked; saveReserveReco writes it once the serial and uuid
                    // are known.
                    setReserveReco(reco);
                }
                break;
            case 2:
            case 3:
                {
					// Types 2 and 3 are parked in the setting record and the activity is told the
					// settings changed, leaving the save to saveReserveRecoSetting2.
					reco.setUuid(uuid);
                    // set next param
                    setReserveRecoSet(reco);
                    ((DeviceSettingActivity) context).onChangeSettingFlag(true);
                }
                break;
            default:
                DebugLog.logVerboseLogcat(TAG, "selectParamFunc() type: default case");
                break;
        }
    }

    /**
     * Returns true when it handled the error by showing the selection dialog (or one was already
     * up), false when the caller should deal with it.
     */
    public boolean handleBleError(ResultInfo resultInfo, int paramType, int equipmentId, String serialStr, Activity activity){
		final String[] errCodes = {
                "0x0000000200000006",
                "0x000000020000000d",
                "0x000000020000000f",
                "0x0000000200000012",
                "0x0000000200000013",
                "0x0000000200000014",
				"0x0000000200000021",
				"0x0000000200000022",
				"0x0000000200000023"
		};

        // For types 1 and 4 a dialog already showing counts as handled, so a repeated error does
        // not stack a second dialog.
        if(paramType == 1 || paramType == 4){
            if(bleDialog != null){
                if(bleDialog.isShowing()){
                    DebugLog.logVerboseLogcat(TAG, "setBleErrDialog() mBleDialog is showing");
                    return true;
                }
            }
        }

        String errorCode = resultInfo.getDetailInfo();

        DebugLog.logVerboseLogcat(TAG, "setBleErrDialog() ErrorCode:" + errorCode);
        // Without detail info the error cannot be classified and is left to the caller.
        if ( errorCode == null ) {
            return false;
        }


        // A null serial becomes "-1" so later steps have a serial to compare against;
        // saveReserveReco replaces this value with the real serial.
        if(serialStr == null){
            serialStr = "-1";
        }

		// Any detail containing this substring opens the dialog; otherwise only an exact match
		// with one of the listed codes does.
		if (errorCode.indexOf("0x00000001") != -1) {
            {
                if(activity instanceof BleDialogListener){
                    dialogListener = (BleDialogListener) activity;
                }
                showSelectDialog2(equipmentId, serialStr, paramType, activity);
                return true;
            }

        } else {
            for (int i = 0; i < errCodes.length; ++i) {
                if (errorCode.equals(errCodes[i])) {

                    if (activity instanceof BleDialogListener) {
                        dialogListener = (BleDialogListener) activity;
                    }

                    showSelectDialog2(equipmentId, serialStr, paramType, activity);

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Binds the two summary views and fills them. The serial must not be null, because it is
     * compared with equals below.
     */
    public void bindSelectViews(View v, int equipmentId, String serialStr, Activity activity){
        situationView = (TextView) v.findViewById(R.id.bleSituationTextId);
        transNoView = (TextView) v.findViewById(R.id.transNoTextId);

        String uuid = findDeviceUuid(equipmentId, serialStr, activity.getApplicationContext());

        int situationNo;
        int transNo;

        // A pending setting record for this same serial wins over storage, so choices not saved
        // yet are what the screen shows.
        if(reserveRecoSet != null){
            if(serialStr.equals(reserveRecoSet.getSerialId())){
                situationNo = reserveRecoSet.getRegistNo();
                transNo = reserveRecoSet.getTransNo();
            } else {
                DebugLog.logVerboseLogcat(TAG, "setSelectName() serialId not equals");
                situationNo = getSavePatternNo2(uuid, equipmentId, serialStr, 2);
                transNo = getSavePatternNo2(uuid, equipmentId, serialStr, 3);
            }
        } else {
            situationNo = getSavePatternNo2(uuid, equipmentId, serialStr, 2);
            transNo = getSavePatternNo2(uuid, equipmentId, serialStr, 3);
        }

        // set text new/displayed
        setSelectedText(situationNo, situationView, getOptionLabels(situationOptionIds, activity));
        setSelectedText(transNo,transNoView, getOptionLabels(transOptionIds, activity));

    }

    /**
     * Parks a setting record without saving or notifying anyone, unlike saveSelection.
     */
    public void setReserveRecoOnly(int paramType, int equipmentId, String serialStr, String uuid, int transNo, int registNo){
        DeviceRecoSet reco = new DeviceRecoSet();
        reco.setDate(formatDate(new Date()));
        reco.setTerminalName(Build.MODEL);
        reco.setEquipmentId(equipmentId);
        reco.setTransNo(transNo);
        reco.setRegistNo(registNo);
        reco.setStatus(0);
        reco.setOsVersion(getOsVersion());
        reco.setSerialId(serialStr);
        reco.setCommType(paramType);
        reco.setUuid(uuid);


        setReserveRecoSet(reco);


    }
    /**
     * Builds and shows the picker for one parameter type, with the current number preselected; OK
     * saves through saveSelection and cancel restores the previous display.
     */
    public void showSelectDialog2(int equipmentId, String serialStr, int paramType, Activity activity) {
        // A one-element array so the click listeners can change the current choice from inside
        // their anonymous classes.
        final int[] selected = {-1};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // 新しく生成するビューはレイアウトを適用するためにLayoutInflaterを使う.
        LayoutInflater infla = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = infla.inflate(R.layout.ble_setting_dialog, null);
        LinearLayout item = (LinearLayout) dialogView.findViewById(R.id.title_views);
        LinearLayout item2 = (LinearLayout) dialogView.findViewById(R.id.title_views2);

        TextView dialogTitleTextView = (TextView) dialogView.findViewById(R.id.dialogTitle);

        // Both title rows of the layout are hidden; only the title text and the message view are
        // used.
        item.setVisibility(View.GONE);
        item2.setVisibility(View.GONE);

        dialogTitleTextView.setTextColor(ContextCompat.getColor(activity, R.color.Black));
        dialogTitleTextView.setTextSize(22);
        builder.setCustomTitle(dialogView);

		final int initialSituationNo;
        final int finalSituationNo;


        String uuid = findDeviceUuid(equipmentId, serialStr, activity.getApplicationContext());

        // Works out the stored number to start from: for types 0, 2 and 3 a pending record wins
        // over storage, and a missing choice (-1) becomes defaultParamNo.
        switch (paramType){
			case 0:
			{
                    int paramNo;
                    if (reserveRecoReg != null) {
						paramNo = reserveRecoReg.getRegistNo();
                    } else {
                        paramNo = getSavePatternNo2(uuid, equipmentId, serialStr, paramType);
                    }
					initialSituationNo = (paramNo == -1) ? defaultParamNo(paramType) : paramNo;
			}
				break;
            case 1:
			case 4:
                {
                    // With no known uuid the device cannot be matched in storage, so types 1 and 4
                    // start from the default.
                    if(uuid.equals(DEFAULT_STR)){
                        DebugLog.logVerboseLogcat(TAG, "showSelectDialog() UUID_NOT_SET");
						initialSituationNo = defaultParamNo(paramType);
                    } else {
						initialSituationNo = getSavePatternNo2(uuid,
								equipmentId, serialStr, paramType);
                    }
                }
                break;
            case 2:
            case 3:
                {
                    // Type 2 starts from the pending registration number and type 3 from the
                    // pending transmission number when a setting record is pending.
                    int paramNo = (reserveRecoSet == null) ? getSavePatternNo2(
                            uuid, equipmentId, serialStr, paramType)
                            : ((paramType == 2) ? reserveRecoSet.getRegistNo() : reserveRecoSet.getTransNo());
                    initialSituationNo = (paramNo == -1) ? defaultParamNo(paramType) : paramNo;
                }
                break;
            default:
                initialSituationNo = -1;
                break;
		}

		// Converts the stored number to a list index: without a config the lists lack the first
		// option, so number 2 is index 1.
		if (hasParamConfig(paramType)) {
			finalSituationNo = initialSituationNo;
		} else {
			finalSituationNo = initialSituationNo - 1;
		}

        selected[0] = finalSituationNo;

        CharSequence[] items;
        // Example without config: stored transNo 2 preselects index 1 of the short list. -1 stays
        // -1, so nothing is preselected.
        int preSelect = initialSituationNo;


        switch (paramType) {

			case 0:
            case 2: {
				if (hasParamConfig(paramType)) {
					items = getOptionLabels(situationOptionIds, activity);
				} else {
					items = getOptionLabels(fallbackOptionIds, activity);
					// Without a config the index is shifted down by one, except that -1 is kept as
					// "nothing selected".
					preSelect = (initialSituationNo == -1) ? initialSituationNo
                            : initialSituationNo - 1;
				}
            }
                break;
            case 1:
            case 3:
            case 4:
                {
                    if (hasParamConfig(paramType)) {
                        items = getOptionLabels(transOptionIds, activity);
                    } else {
                        items = getOptionLabels(shortOptionIds, activity);
                        preSelect = (initialSituationNo == -1) ? initialSituationNo : initialSituationNo - 1;
                    }
                }
                break;

            default:
                DebugLog.logVerboseLogcat(TAG, "showSelectDialog() type: default case");
                return;
        }
        final CharSequence[] finalItems = items;


        // Picking a row only updates the summary views of types 2 and 3 at once; nothing is saved
        // until OK.
        builder.setSingleChoiceItems(items, preSelect,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selected[0] = which;
                        if (paramType == 2) {
                            if (situationView != null) {
                                setSelectedText(selected[0], situationView, finalItems);
                            }
                        } else if (paramType == 3) {
                            if (transNoView != null) {
                                setSelectedText(selected[0], transNoView, finalItems);
                            }
                        }
                    }
                });

        // Cancel saves nothing and puts the summary back to the number the dialog opened with.
        builder.setNegativeButton(activity.getResources().getString(R.string.IDS_CM_BTN_CANCEL),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        updateSelectedText(paramType, initialSituationNo, activity);
                    }
                });

        // OK maps the chosen index back to a stored number. Example without config: index 0 is
        // saved as 1. If the user changed nothing, selected[0] still holds the opening index, so
        // the same number is saved again.
        builder.setPositiveButton(activity.getResources().getString(R.string.IDS_CM_BTN_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int transNo = -1;
                        int registNo = -1;

                        // Types 0 and 2 set only registNo and types 1, 3 and 4 only transNo; the
                        // other stays -1, so the merge keeps the stored value.
                        switch (paramType) {
							case 0:
								registNo = hasParamConfig(paramType) ? selected[0]
										: (selected[0] + 1);
								break;
                            case 2:
								registNo = hasParamConfig(paramType) ? selected[0]
										: (selected[0] + 1);
                                break;

                            case 1:
                            case 3:
							case 4:
								transNo = hasParamConfig(paramType) ? selected[0]
										: (selected[0] + 1);
                                break;
                            default:
                                DebugLog.logVerboseLogcat(TAG, "onRequestPermissionsResult() type: default case");
                                break;
                        }

						saveSelection(paramType, equipmentId, serialStr, uuid,
								transNo, registNo);

                        // Only the types that persist or park for registration report success;
                        // types 2 and 3 report through the change flag set in saveSelection.
                        if(paramType == 0 ||
                                paramType == 1 ||
                                paramType == 4){
                            if(dialogListener != null){
                                dialogListener.onReserveDialogChoice(true);
                            }
                        }
                    }
                });

        // キャンセルタッチ時の処理
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                updateSelectedText(paramType, initialSituationNo, activity);
            }
        });

        // ダイアログの作成
        bleDialog = builder.create();
        // Outside taps do not close the dialog, so closing takes a button or the back key, which
        // triggers the cancel listener above.
        bleDialog.setCanceledOnTouchOutside(false);

        TextView bleTextView = (TextView) dialogView.findViewById(R.id.bleTextViewId);
        // Types 0 and 2 get the transmit-type title and text, types 1, 3 and 4 the transmit-timing
        // ones.
        switch (paramType) {


            case 0:
            case 2: {
                dialogTitleTextView.setText(activity.getResources().getString(R.string.IDS_MR_BLE_DIALOG_TITLE_TRANSMIT_TYPE));
                bleTextView.setText(activity.getResources().getString(R.string.IDS_MR_BLE_DIALOG_CONTENT_TRANSMIT_TYPE));
            }
            break;
            case 1:
			case 3:
			case 4: {
                dialogTitleTextView.setText(activity.getResources().getString(R.string.IDS_MR_BLE_DIALOG_TITLE_TRANSMIT_TIMING));
                bleTextView.setText(activity.getResources().getString(R.string.IDS_MR_BLE_DIALOG_CONTENT_TRANSMIT_TIMING));
                }
                break;

            default:

                break;
        }

        // Shown after being stored in bleDialog, which lets handleBleError and releaseDialog reach
        // it.
        bleDialog.show();
    }

    /**
     * Returns {registration number, transmission number} for the pairing step.
     */
    public int[] getBleParameter2(String uuid, int equipmentId, String serialStr, int paramType){
        int[] no = new int[2];

		if (paramType == 1) {
            String deviceUuid = uuid;

            // For type 1 a pending registration choice for a related equipment id is used first,
            // with transmission number 1 written into it and returned.
            if(reserveRecoReg != null) {
                List<Integer> equipmentIds = findEquipmentIds(equipmentId);
                // check equipmentid
                if (equipmentIds.contains(reserveRecoReg.getEquipmentId())) {
                    no[0] = reserveRecoReg.getRegistNo();
					// This sets the pending record's transmission number to 1 before
					// saveReserveReco persists it.
					reserveRecoReg.setTransNo(1);
                    no[1] = 1;
                    DebugLog.logVerboseLogcat(TAG, "getBleParameter() " + no[0] + "/NA");
                    return no;
                }
            }

			// get Nos
			no[0] = getSavePatternNo2(deviceUuid, equipmentId, serialStr,
					0);
            // Type 1 always reports transmission number 1, even when the stored one differs.
            no[1] = 1;
            DebugLog.logVerboseLogcat(TAG, "getBleParameter() " + no[0] + "/NA");
            return no;
        }

        String deviceUuid = uuid;

        // Other types read both numbers from storage, each falling back to variety defaults.
        no[0] = getSavePatternNo2(deviceUuid, equipmentId, serialStr, 0);
        no[1] = getSavePatternNo2(deviceUuid, equipmentId, serialStr, 1);

        // Any pending registration record is dropped here, so a later saveReserveReco for it
        // returns false.
        reserveRecoReg = null;
        DebugLog.logVerboseLogcat(TAG, "getBleParameter() " + no[0] + "/" + no[1]);
        return no;
    }

    /**
     * Looks up the uuid stored for this equipment and serial and returns the setting value of the
     * first row whose serial equals serialStr; a null serial or no such row gives DEFAULT_STR.
     */
    public String findDeviceUuid(int equipmentId, String serialStr, Context c){
        String uuid;
        if (serialStr == null) {
            return DEFAULT_STR;
        }
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(equipmentId);
        condition.setDeviceSerialId(serialStr);
        // The condition uses a user id of -1 and asks for data map keys 5 and 6 only.
        condition.setDeviceUserId(-1);
        SparseArray map = new SparseArray<>();
        map.put(5, null);
        map.put(6, null);
        condition.setDataMap(map);
        List<EquipmentSettingData> equipmentSettingList  = VitalDataManager.getInstance(c).getEquipmentSettingData(condition);
        for(EquipmentSettingData data : equipmentSettingList) {
            String serial = data.getDeviceSerialId();
            if ((serial != null) && serial.equals(serialStr)) {
                uuid = data.getSettingValue();
                return uuid;
            }
        }
        return DEFAULT_STR;
    }

    /**
     * -1 when no registration record is pending, the same value used for "not chosen".
     */
    public int getReserveRegNo() {
        if (!hasReserveReco()) {
            return -1;
        } else {
            return reserveRecoReg.getRegistNo();
        }
    }

	/**
	 * -1 when no registration record is pending; otherwise the pending transmission number, which
	 * may itself be -1.
	 */
	public int getReserveTransNo() {
		if (!hasReserveReco()) {
			return -1;
		} else {
			return reserveRecoReg.getTransNo();
		}
	}

    /**
     * @skip 設定を保存している設定値を返す
     * @param uuid
     * @param equipmentId
     * @param serialStr
     * @param paramType
     * @return 設定値
     */
    public int getSavePatternNo2(String uuid, int equipmentId, String serialStr, int paramType)
    {
        // Reads one stored number for a device: types 0 and 2 take the registration number, types
        // 1, 3, 4 and 5 the transmission number, and any other type gives 0.
        DebugLog.logVerboseLogcat(TAG, "getSavePatternNo() uuid:" + uuid + ",equipmentId:" + equipmentId + ",serialId:" + serialStr);

        List<DeviceRecoSet> recoList = loadRecoList();
        if(recoList.size() == 0) {
            DebugLog.logVerboseLogcat(TAG, "getSavePatternNo() list.size is 0");
            return getVarietyDefaultNo(equipmentId, paramType);
        }

        // Entries from other device models are removed and that removal is saved before the
        // lookup.
        recoList = checkModelMissMatch(recoList);

        int listNo = findRecoIndex(uuid, serialStr, recoList);

        // No matching entry means the device has never been saved here, so the variety default is
        // used.
        if (listNo == -1) {
            DebugLog.logVerboseLogcat(TAG, "getSavePatternNo() LIST_NOT_FIND");
            return getVarietyDefaultNo(equipmentId, paramType);
        }



        DeviceRecoSet prof = recoList.get(listNo);
        int no = 0;
        switch(paramType){

            case 0:
                {
                    no = prof.getRegistNo();
                }
                break;

            case 1:
			{
				no = prof.getTransNo();
			}
			break;
            case 2:
            {
                no = prof.getRegistNo();
            }

            break;

            case 3:
            case 4:
			case 5: {
				no = prof.getTransNo();
			}
				break;

            default:
                DebugLog.logVerboseLogcat(TAG, "getSavePatternNo() type: default case");
                break;
        }

        // A device saved without this particular choice also falls back to the variety default.
        if(no == -1){
            DebugLog.logVerboseLogcat(TAG, "getSavePatternNo() PARAM_NOT_SEL");
            return getVarietyDefaultNo(equipmentId, paramType);
        }

		// A stored 0 without a config has no option in the short lists. The entry is written back
		// through mergeRecoSet, which moves it to the end, and 1 is returned for this call.
		if ((no == 0) && !hasParamConfig(paramType)) {
            DebugLog.logVerboseLogcat(TAG, "getSavePatternNo() PARAM_DEFINED");
            List<DeviceRecoSet> listBack = mergeRecoSet(prof);
            saveRecoList(listBack);
            return 1;
        }

        return no;
    }

    /**
     * True while a registration choice is parked and not yet saved or cleared.
     */
    public boolean hasReserveReco(){
        return (reserveRecoReg != null);
    }

    /** Callers' names for getBleParameter2, handleBleError, bindSelectViews, showSelectDialog2 and parseRecoList. */
    public int[] getPairingPatterns(String uuid, int equipmentId, String serialStr, int paramType) {
        return getBleParameter2(uuid, equipmentId, serialStr, paramType);
    }

    public boolean handleError(ResultInfo resultInfo, int paramType, int equipmentId, String serialStr, Activity activity) {
        return handleBleError(resultInfo, paramType, equipmentId, serialStr, activity);
    }

    public boolean handleRegistrationError(ResultInfo resultInfo, int paramType, int equipmentId, String serialStr, Activity activity) {
        return handleBleError(resultInfo, paramType, equipmentId, serialStr, activity);
    }

    public void setupView(View v, int equipmentId, String serialStr, Activity activity) {
        bindSelectViews(v, equipmentId, serialStr, activity);
    }

    public void startBleSetting(int equipmentId, String serialStr, int paramType, Activity activity) {
        showSelectDialog2(equipmentId, serialStr, paramType, activity);
    }

    public void openSetting(int equipmentId, String serialStr, int paramType, Activity activity) {
        showSelectDialog2(equipmentId, serialStr, paramType, activity);
    }

    public static List<DeviceRecoSet> parseDeviceRecoSets(String jsonstring) {
        return parseRecoList(jsonstring);
    }

    /** Text of the default parameter number of a parameter type. */
    public static String getIntervalText(int paramType) {
        return String.valueOf(defaultParamNo(paramType));
    }
}
