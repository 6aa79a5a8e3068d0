/*
 * Holds nineteen lists of device-list configuration, set once through the constructor and handed
 * out unchanged by one getter each; nothing in the class assigns them afterwards. The lists are
 * raw ArrayList, so the model neither knows nor checks what they contain. It keeps the very list
 * objects it was given, so the code that builds them and every reader share the same lists.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

/**
 * Data model of the device list config: the lists built by DeviceListConfigParser, in the order
 * of its constructor call.
 */
public class DeviceListConfigDataModel extends BaseDataModel {

    /**
     * Raw ArrayList with no element type: readers must cast each element, and a wrong cast fails
     * only at run time with a ClassCastException, not at compile time.
     */
    private ArrayList equipmentInfoList;
    private ArrayList equipmentLanguageList;
    private ArrayList equipmentUserInputInfoList;
    private ArrayList equipmentSettingOrderList;
    private ArrayList equipmentDisplaySettingList;
    private ArrayList equipmentDisplaySettingNameList;
    private ArrayList equipmentUnitSettingList;
    private ArrayList equipmentUnitSettingNameList;
    private ArrayList equipmentVitalDataInfoList;
    private ArrayList equipmentUnitConvertList;
    private ArrayList equipmentCustomConfigList;
    private ArrayList equipmentOtherDeviceTypesInfoList;
    private ArrayList equipmentWebLinkUrlList;
    private ArrayList equipmentDeviceDefaultList;
    /**
     * No empty default replaces a null list; readers of any getter, this one included, must handle
     * null themselves.
     */
    private ArrayList equipmentEcgVideoUrlList;
    private ArrayList equipmentEcgWebLinkList;
    private ArrayList equipmentNearLowBatteryList;
    private ArrayList equipmentWeightFilteringSettingList;
    private ArrayList equipmentMeasurementDeviceErrorList;

    /**
     * All nineteen parameters share one type, so passing two lists in swapped positions compiles
     * and runs, silently filing each under the other's getter; keep this order matched to the
     * fields and to the caller's argument order.
     */
    public DeviceListConfigDataModel(ArrayList equipmentInfoList, ArrayList equipmentLanguageList, ArrayList equipmentUserInputInfoList, ArrayList equipmentSettingOrderList, ArrayList equipmentDisplaySettingList, ArrayList equipmentDisplaySettingNameList, ArrayList equipmentUnitSettingList, ArrayList equipmentUnitSettingNameList, ArrayList equipmentVitalDataInfoList, ArrayList equipmentUnitConvertList, ArrayList equipmentCustomConfigList, ArrayList equipmentOtherDeviceTypesInfoList, ArrayList equipmentWebLinkUrlList, ArrayList equipmentDeviceDefaultList, ArrayList equipmentEcgVideoUrlList, ArrayList equipmentEcgWebLinkList, ArrayList equipmentNearLowBatteryList, ArrayList equipmentWeightFilteringSettingList, ArrayList equipmentMeasurementDeviceErrorList) {
        // Stores the reference, not a copy; a null argument stays null and its getter then returns
        // null.
        this.equipmentInfoList = equipmentInfoList;
        this.equipmentLanguageList = equipmentLanguageList;
        this.equipmentUserInputInfoList = equipmentUserInputInfoList;
        this.equipmentSettingOrderList = equipmentSettingOrderList;
        this.equipmentDisplaySettingList = equipmentDisplaySettingList;
        this.equipmentDisplaySettingNameList = equipmentDisplaySettingNameList;
        this.equipmentUnitSettingList = equipmentUnitSettingList;
        this.equipmentUnitSettingNameList = equipmentUnitSettingNameList;
        this.equipmentVitalDataInfoList = equipmentVitalDataInfoList;
        this.equipmentUnitConvertList = equipmentUnitConvertList;
        this.equipmentCustomConfigList = equipmentCustomConfigList;
        this.equipmentOtherDeviceTypesInfoList = equipmentOtherDeviceTypesInfoList;
        this.equipmentWebLinkUrlList = equipmentWebLinkUrlList;
        this.equipmentDeviceDefaultList = equipmentDeviceDefaultList;
        this.equipmentEcgVideoUrlList = equipmentEcgVideoUrlList;
        this.equipmentEcgWebLinkList = equipmentEcgWebLinkList;
        this.equipmentNearLowBatteryList = equipmentNearLowBatteryList;
        this.equipmentWeightFilteringSettingList = equipmentWeightFilteringSettingList;
        this.equipmentMeasurementDeviceErrorList = equipmentMeasurementDeviceErrorList;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through it changes what every
     * other reader of this model sees.
     */
    public ArrayList getEquipmentInfoList() {
        return equipmentInfoList;
    }

    public ArrayList getEquipmentLanguageList() {
        return equipmentLanguageList;
    }

    public ArrayList getEquipmentUserInputInfoList() {
        return equipmentUserInputInfoList;
    }

    public ArrayList getEquipmentSettingOrderList() {
        return equipmentSettingOrderList;
    }

    /**
     * Nothing here checks that this list and the name list below have matching lengths or orders.
     */
    public ArrayList getEquipmentDisplaySettingList() {
        return equipmentDisplaySettingList;
    }

    public ArrayList getEquipmentDisplaySettingNameList() {
        return equipmentDisplaySettingNameList;
    }

    public ArrayList getEquipmentUnitSettingList() {
        return equipmentUnitSettingList;
    }

    public ArrayList getEquipmentUnitSettingNameList() {
        return equipmentUnitSettingNameList;
    }

    public ArrayList getEquipmentVitalDataInfoList() {
        return equipmentVitalDataInfoList;
    }

    public ArrayList getEquipmentUnitConvertList() {
        return equipmentUnitConvertList;
    }

    public ArrayList getEquipmentCustomConfigList() {
        return equipmentCustomConfigList;
    }

    public ArrayList getEquipmentOtherDeviceTypesInfoList() {
        return equipmentOtherDeviceTypesInfoList;
    }

    public ArrayList getEquipmentWebLinkUrlList() {
        return equipmentWebLinkUrlList;
    }

    public ArrayList getEquipmentDeviceDefaultList() {
        return equipmentDeviceDefaultList;
    }

    public ArrayList getEquipmentEcgVideoUrlList() {
        return equipmentEcgVideoUrlList;
    }

    public ArrayList getEquipmentEcgWebLinkList() {
        return equipmentEcgWebLinkList;
    }

    public ArrayList getEquipmentNearLowBatteryList() {
        return equipmentNearLowBatteryList;
    }

    public ArrayList getEquipmentWeightFilteringSettingList() {
        return equipmentWeightFilteringSettingList;
    }

    /**
     * Adding a list takes a field, a constructor parameter in the matching position, an assignment
     * and a getter; missing any one leaves the list unreachable or unset.
     */
    public ArrayList getEquipmentMeasurementDeviceErrorList() {
        return equipmentMeasurementDeviceErrorList;
    }
}
