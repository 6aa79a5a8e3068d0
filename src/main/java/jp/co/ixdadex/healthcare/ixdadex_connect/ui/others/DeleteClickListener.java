/*
 * Handles the confirm button of the delete-device dialog opened by EquipmentSettingView. It logs
 * the deletion to Firebase Analytics, removes the device through one of two removal paths, and
 * sends an extra analytics event for partner or ECG category 3 devices. It then resets the stored
 * last sync time to 0 for ECG or OCR data. It reads only the setting view's equipmentInfo and
 * activity, so it needs the fragment to still be attached when the button is pressed.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.content.DialogInterface;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final  EquipmentSettingView settingView;
    DeleteClickListener(EquipmentSettingView equipmentSettingView) {
        settingView = equipmentSettingView;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        DebugLog.info(EquipmentSettingView.getLogTag(), "onClick() Start - Delete Button Clicked");
        // The deletion event is logged before the removal call, while the type and count are still
        // read from the same equipmentInfo passed to both removal paths.
        FirebaseAnalyticsManager.getInstance(settingView.getActivity().getApplicationContext()).logDeviceDeleted(settingView.equipmentInfo.getType(), settingView.equipmentInfo.getCount());
        // Devices named "OCR" and ECG categories 2 and 3 are removed through Utility.removeEquipment;
        // all others go through MainController.
        if ( ("OCR").equals(settingView.equipmentInfo.getName()) || EcgUtil.getDeviceCategory(settingView.equipmentInfo.getType()) == 3 || EcgUtil.getDeviceCategory(settingView.equipmentInfo.getType()) == 2) {
            Utility.removeEquipment(settingView.getActivity(), settingView.equipmentInfo.getType(), settingView.equipmentInfo.getName(), settingView.equipmentInfo.getCount());
        } else {
            MainController.getInstance(settingView.getActivity()).removeEquipment(
                    settingView.equipmentInfo.getType(), settingView.equipmentInfo.getName(), settingView.equipmentInfo.getCount());
        }
        // A partner device gets a partner event tagged "delete". Otherwise only ECG category 3
        // gets a registration-status event, so the two events never both fire for one deletion.
        if (Utility.isPartnerDevice(settingView.equipmentInfo.getType())) {
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).logPartnerDeviceEvent(settingView.equipmentInfo.getType(), "delete");
        } else if (EcgUtil.getDeviceCategory(settingView.equipmentInfo.getType()) == 3){
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendUserOperationStatus("ecg_device_registration", "device_registration", "delete", "KardiaMobile 6L");
        }
        // ECG types reset the "typeEcg" sync time and OCR-named devices reset "typeOcr". The ECG
        // check comes first, so a device that matches both only resets "typeEcg".
        if (EcgUtil.isEcgEquipment(settingView.equipmentInfo.getType())) {
            SettingManager.getInstance().setLastSyncTime(settingView.getActivity(), 0L, "typeEcg");
        } else if ( ("OCR").equals(settingView.equipmentInfo.getName()) ) {
            SettingManager.getInstance().setLastSyncTime(settingView.getActivity(), 0L, "typeOcr");
        }
        DebugLog.info(EquipmentSettingView.getLogTag(), "onClick() End - Delete Button Clicked");
    }
}
