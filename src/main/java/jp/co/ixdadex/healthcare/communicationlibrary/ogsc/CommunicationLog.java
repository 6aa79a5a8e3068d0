/*
 * Holds one communication log entry: a type code, the raw data bytes, and start and end Calendars.
 * Each is set once in the constructor and only returned by the getters, with every call logged at
 * verbose level.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import java.util.Calendar;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

/**
 * 通信ログを保持するJavaBeanクラス。
 *
 */
public class CommunicationLog {

    /** 開始時刻 */
    private final Calendar startTime;

    /** 終了時刻 */
    private final Calendar endTime;

    /** 通信ログデータ */
    private final byte[] data;

    /** 通信種別 */
    private final int type;

    /**
     * CommunicationLogオブジェクトを生成します。
     *
     * @param type 種別
     * @param data データ
     * @param startTime 開始時刻
     * @param endTime 終了時刻
     */
    public CommunicationLog(int type, byte[] data, Calendar startTime, Calendar endTime) {
        OgscLog.logStateWithTag("OCLCommunicationLog", DebugLog.eLogKind.S);

        this.type = type;
        // The array and Calendars are kept as given, not copied, so a caller that later changes
        // them changes this log too.
        this.data = data;
        this.startTime = startTime;
        this.endTime = endTime;

        OgscLog.logStateWithTag("OCLCommunicationLog", DebugLog.eLogKind.E);
    }

    /**
     * 開始時刻を取得します。
     *
     * @return 開始時刻
     */
    public Calendar getStartTime() {
        OgscLog.logStateWithTag("OCLCommunicationLog", DebugLog.eLogKind.SE, this.startTime);

        return startTime;
    }

    /**
     * データを取得します。
     *
     * @return 転送データ
     */
    public byte[] getData() {
        OgscLog.logStateWithTag("OCLCommunicationLog", DebugLog.eLogKind.SE, this.data);

        // Returns the stored array itself; writing into it alters the logged data.
        return data;
    }

    /**
     * 終了時刻を取得します。
     *
     * @return 終了時刻
     */
    public Calendar getEndTime() {
        OgscLog.logStateWithTag("OCLCommunicationLog", DebugLog.eLogKind.SE, this.endTime);

        return endTime;
    }

    /**
     * 種別を取得します。
     *
     * @return 種別
     */
    public int getType() {
        OgscLog.logStateWithTag("OCLCommunicationLog", DebugLog.eLogKind.SE, this.type);

        return type;
    }
}
