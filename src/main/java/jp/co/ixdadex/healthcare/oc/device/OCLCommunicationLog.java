package jp.co.ixdadex.healthcare.oc.device;

import java.util.Calendar;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.CommunicationLog;

/**
 * OGSCコネクションディスパッチ通信ログ構造体クラス.
 * 
 */
public class OCLCommunicationLog extends CommunicationLog {

	/**
	 * コンストラクタ
	 * @param userId ペアリング対象ユーザーID
	 * @param log 通信ログ
	 * @param communicationStartTime 通信開始時刻
	 * @param logAcquisitionTime ログ取得時刻
	 */
    public OCLCommunicationLog(int userId, byte[] log,
            Calendar communicationStartTime, Calendar logAcquisitionTime) {
		// All four values go unchanged to the base log class.
		super(userId, log, communicationStartTime, logAcquisitionTime);
	}
    
    /**
     * 通信ログクラスを変換する
     * @param communicationLog 変換元
     * @return 変換先
     */
    public static OCLCommunicationLog convert(CommunicationLog communicationLog) {
        // A null argument throws NullPointerException here, unlike OCLTimeSetting.convert, which
        // returns null.
        return new OCLCommunicationLog(communicationLog.getType(),
                communicationLog.getData(), communicationLog.getStartTime(), communicationLog.getEndTime());
    }
}
