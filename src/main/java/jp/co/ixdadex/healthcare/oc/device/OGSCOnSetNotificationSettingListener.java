/*
 * Callback that OGSCEquipment.setNotificationSetting invokes when its device reports completion,
 * passing the converted error info.
 */
package jp.co.ixdadex.healthcare.oc.device;

import java.util.EventListener;

import jp.co.ixdadex.healthcare.oc.device.ohq.ble.OCLErrorInfo;

public interface OGSCOnSetNotificationSettingListener extends EventListener {

    /**
     * 通報条件設定要求完了時に呼び出されます.
     * 
     * @param errorInfo エラー情報
     */
    public void onSetNotificationSetting(OCLErrorInfo errorInfo);
}
