/*
 * Holds whether a time has been set together with the time itself. A new instance starts unset,
 * with the current time from Calendar.getInstance(). Both values change only through the setters,
 * and each access is logged.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

/**
 * 時刻の設定状態と時刻のJavaBeanクラス。
 *
 */
public class TimeSetting implements Serializable {

    /**
     * 時刻設定状態。
     */
    private boolean isSetting;

    /**
     * 時刻。
     */
    private Calendar time;

    /**
     * コンストラクタ。
     */
    public TimeSetting() {
        OgscLog.logStateWithTag("OCLTimeSetting", DebugLog.eLogKind.S);

        // The default is the moment of construction, so getTime returns null only after
        // setTime(null).
        this.time = Calendar.getInstance();
        this.isSetting = false;

        OgscLog.logStateWithTag("OCLTimeSetting", DebugLog.eLogKind.E);
    }

    /**
     * 時刻設定状態を取得します。
     *
     * @return 時刻設定状態
     */
    public boolean getIsSetting() {
        OgscLog.logDetailWithMethod("OCLTimeSetting", "getIsSetting",
                                    DebugLog.eLogKind.SE, this.isSetting);

        return this.isSetting;
    }

    /**
     * 時刻を取得します。
     *
     * @return 時刻
     */
    public Calendar getTime() {
        OgscLog.logStateWithTag("OCLTimeSetting", DebugLog.eLogKind.SE, this.time);

        // Returns the stored Calendar itself, so changes made by the caller alter this setting.
        return this.time;
    }

    /**
     * 時刻設定状態を設定します。
     *
     * @param isSetting 時刻設定状態
     */
    public void setIsSetting(boolean isSetting) {
        OgscLog.logStateWithTag("OCLTimeSetting", DebugLog.eLogKind.S, isSetting);

        this.isSetting = isSetting;

        OgscLog.logStateWithTag("OCLTimeSetting", DebugLog.eLogKind.E);
    }

    /**
     * 時刻を設定します。
     *
     * @param time 時刻
     */
    public void setTime(Calendar time) {
        OgscLog.logStateWithTag("OCLTimeSetting", DebugLog.eLogKind.S, time);

        this.time = time;

        OgscLog.logStateWithTag("OCLTimeSetting", DebugLog.eLogKind.E);
    }
}
