/*
 * Builds an OCLTimeSetting from a library TimeSetting by copying its time and setting flag into a
 * new instance, so null in gives null out.
 */
package jp.co.ixdadex.healthcare.oc.device;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.TimeSetting;

/**
 * 時刻設定クラス.
 * 
 */
public class OCLTimeSetting extends TimeSetting {
    /**
     * 時刻設定構造体を返す.
     * @param setting 設定値
     * @return 時刻設定構造体
     */
    public static OCLTimeSetting convert(TimeSetting setting) {
        if (setting == null) {
            return null;
        }
        OCLTimeSetting oclSetting = new OCLTimeSetting();
        oclSetting.setTime(setting.getTime());
        oclSetting.setIsSetting(setting.getIsSetting());
        return oclSetting;
    }

}
