/*
 * Converts EquipmentSettingData to JSON text and back, either one record at a time or as a list.
 * JSON keys do not line up with the setter names: "DataId" feeds the setting flag, "Exponent" the
 * unit ID, "Unit" the data ID, "DeviceModel" the additional info and "DeviceCategoryId" the sync
 * flag. toJson4 writes the same pairing, so both sides must change together. The list writer
 * stores each record as a JSON string, and the list reader accepts strings or objects. Failures
 * produce empty lists, default records or "".
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility.json;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Equipment setting data json converter.
 * EquipmentSettingData<->JSON converter
 */
public class EquipmentSettingDataJsonConverter {
    /**
     * Tag of this class.
     */
    private static final String TAG = DebugLog.describeClass(EquipmentSettingDataJsonConverter.class);


    /**
     * Parses a JSON array of records; null or empty text gives an empty list. One bad element does
     * not abort the list, because toEquipmentSettingData returns a default record for it. Once the
     * array itself parses, the list length equals the array length.
     */
    public static List<EquipmentSettingData> toDataListPattern2(String equipmentSettingDataObjectList) {
        if (TextUtils.isEmpty(equipmentSettingDataObjectList)) {
            DebugLog.logErrorMessage(TAG, "toDataListPattern() parameter is invalid.");
            return new ArrayList<>();
        }

        final List<EquipmentSettingData> equipmentSettingDataList = new ArrayList<>();
        try {
            final JSONArray jsonAlertErrorDialogInfoList = new JSONArray(equipmentSettingDataObjectList);
            for (int i = 0; i < jsonAlertErrorDialogInfoList.length(); i++) {
                final EquipmentSettingData equipmentSettingData = EquipmentSettingDataJsonConverter
                        .toEquipmentSettingData(jsonAlertErrorDialogInfoList.get(i).toString());
                equipmentSettingDataList.add(equipmentSettingData);
            }
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "toDataListPattern " + e.getMessage());
            return new ArrayList<>();
        }
        return equipmentSettingDataList;
    }


    public static EquipmentSettingData toEquipmentSettingData(String equipmentSettingDataObject) {
        if (TextUtils.isEmpty(equipmentSettingDataObject)) {
            DebugLog.logErrorMessage(TAG, "toDataPattern() parameter is invalid.");
            return new EquipmentSettingData();
        }

        final EquipmentSettingData equipmentSettingData = new EquipmentSettingData();
        try {
            final JSONObject jsonEquipmentSettingData = new JSONObject(equipmentSettingDataObject);
            // "EquipmentId", "SerialId" and "UserId" are required; if any of them is missing, the
            // whole record falls back to a default object.
            equipmentSettingData.setDeviceType(jsonEquipmentSettingData.getInt("EquipmentId"));
            equipmentSettingData.setDeviceSerialId(jsonEquipmentSettingData.getString("SerialId"));
            equipmentSettingData.setUserId(jsonEquipmentSettingData.getInt("UserId"));
            // The remaining keys are optional; an absent key leaves the field at whatever value a
            // new EquipmentSettingData holds.
            if(jsonEquipmentSettingData.has("DataId")){
                equipmentSettingData.setSettingFlag(jsonEquipmentSettingData.getInt("DataId"));
            }
            if(jsonEquipmentSettingData.has("DataValue")){
                equipmentSettingData.setSettingValue(jsonEquipmentSettingData.getString("DataValue"));
            }
            if(jsonEquipmentSettingData.has("Exponent")){
                equipmentSettingData.setUnitId(jsonEquipmentSettingData.getInt("Exponent"));
            }
            if(jsonEquipmentSettingData.has("Unit")) {
                equipmentSettingData.setDataId(jsonEquipmentSettingData.getInt("Unit"));
            }
            if(jsonEquipmentSettingData.has("UpdateTime")){
                equipmentSettingData.setUpdateDateUtc(jsonEquipmentSettingData.getLong("UpdateTime"));
            }
            if(jsonEquipmentSettingData.has("DeviceModel")){
                equipmentSettingData.setAdditionalInfo(jsonEquipmentSettingData.getString("DeviceModel"));
            }
            if(jsonEquipmentSettingData.has("DeviceCategoryId")){
                equipmentSettingData.setSyncFlag(jsonEquipmentSettingData.getInt("DeviceCategoryId"));
            }
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "toDataPattern " + e.getMessage());
            return new EquipmentSettingData();
        }
        return equipmentSettingData;
    }

    /**
     * A null list gives "", while an empty list gives "[]".
     */
    public static String toJsonList(List<EquipmentSettingData> data2) {
        if (data2 == null) {
            DebugLog.logErrorMessage(TAG, "toJson() parameter is invalid.");
            return "";
        }

        final JSONArray jsonArray = new JSONArray();
        for (EquipmentSettingData equipmentSettingData : data2) {
            // toJson4 returns a string, so each element is an escaped JSON string inside the
            // array, not a nested object. A null record becomes "", which the list reader turns
            // back into a default record.
            jsonArray.put(EquipmentSettingDataJsonConverter.toJson4(equipmentSettingData));
        }
        return jsonArray.toString();

    }

    /**
     * To json object string.<br>
     *
     * @param data the data
     * @return string string
     */
    public static String toJson4(EquipmentSettingData data) {
        if (data == null) {
            DebugLog.logErrorMessage(TAG, "toJson() parameter is invalid.");
            return "";
        }

        final JSONObject json = new JSONObject();
        try {
            // Every field is written on each call, including the ones the reader treats as
            // optional.
            json.put("EquipmentId", data.getDeviceType());
            json.put("SerialId", data.getDeviceSerialId());
            json.put("UserId", data.getUserId());
            json.put("DataId", data.getSettingFlag());
            json.put("DataValue", data.getSettingValue());
            json.put("Exponent", data.getUnitId());
            json.put("Unit", data.getDataId());
            json.put("UpdateTime", data.getUpdateDateUtc());
            json.put("DeviceModel", data.getAdditionalInfo());
            json.put("DeviceCategoryId", data.getSyncFlag());
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "toJson " + e.getMessage());
            e.printStackTrace();
            return "";
        }

        return json.toString();

    }
}
