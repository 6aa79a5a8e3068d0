/*
 * Listens for the cancel button of the delete-device dialog that EquipmentSettingView opens; its
 * click only writes start and end log lines under that view's tag and changes no state.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import android.content.DialogInterface;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

class CancelClickListener implements DialogInterface.OnClickListener{
    final EquipmentSettingView settingView;


    CancelClickListener(EquipmentSettingView equipmentSettingView) {
        settingView = equipmentSettingView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DebugLog.info(EquipmentSettingView.getLogTag(), "onClick() Start - Cancel Button Clicked");
        DebugLog.info(EquipmentSettingView.getLogTag(), "onClick() End - Cancel Button Clicked");

    }
}
