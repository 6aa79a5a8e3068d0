package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import bigquery.BigQueryRecord;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * エラー情報クラス<br>
 * <br>
 *
 */
public class OCLErrorInfo extends StatusInfo {

    /**
     * ラップするエラー情報
     */
    StatusInfo mErrorInfo = null;

    /**
     * コンストラクタ
     */
    public OCLErrorInfo() {
        super(0, 0);
    }

    /**
     * コンストラクタ
     * @param errorCode long型エラーコード
     */
    public OCLErrorInfo(final long errorCode) {
        super(errorCode, 0);
    }

    /**
     * コンストラクタ
     * @param errorCode long型エラーコード
     * @param errorId int型エラー固有のID
     */
    public OCLErrorInfo(final long errorCode, final int errorId) {
        super(errorCode, errorId);
    }

    /**
     * コンストラクタ
     * @param errorInfo ErrorResultオブジェクト
     */
    public OCLErrorInfo(final StatusInfo errorInfo) {
        // Only the error code is copied into this object. errorInfo must not be null, or
        // getCode() throws NullPointerException; convert() checks for null before calling
        // this.
        super(errorInfo.getCode(), 0);
        mErrorInfo = errorInfo;
    }

    /**
     * ErrorResultオブジェクトからOCLErrorInfoを生成する
     * @param errorResult ErrorResultオブジェクト
     * @return OCLErrorInfo OCLErrorInfoオブジェクト(引数がnullの場合はnull)
     */
    public static OCLErrorInfo convert(final StatusInfo errorResult) {
        // A null input gives null, not a wrapper with nothing inside.
        if (null == errorResult) {
            return null;
        }
        return new OCLErrorInfo(errorResult);
    }

    /**
     * ラップしたエラー情報のBigQuery送信を呼び出す<br>
     * <br>
     * @param category BigQuery Category<br>
     * @param action BigQuery Action<br>
     * @param label BigQuery Label<br>
     * @param ev 送信値
     * @param appParam 追加情報
     */
    @Override
    public void sendBigQuery(String category, String action, String label, String ev, String appParam) {
        // Objects built by the code-only constructors wrap nothing, so this call does nothing for
        // them.
        if (null != mErrorInfo) {
            mErrorInfo.sendBigQuery(category, action, label, ev, appParam);
        }
    }

    /**
     * ComTrackingを設定<br>
     * <br>
     * @param errorTracking ComTrackingオブジェクト
     * @param strErrMsg エラーメッセージ
     */
    @Override
    public void onReply(BigQueryRecord errorTracking, String strErrMsg) {
        if (null != mErrorInfo) {
            mErrorInfo.onReply(errorTracking, strErrMsg);
        }
    }

    /**
     * ラップしたエラー情報の最大サイズ設定を呼び出す
     * @param appDspNm 文字列パラメータ1
     * @param info 文字列パラメータ2
     * @param osVersion 文字列パラメータ3
     * @param maxNum 最大サイズ
     * @return 結果(ラップしたエラー情報が無い場合はfalse)
     */
    @Override
    public boolean checkSupport(String appDspNm, String info, String osVersion, int maxNum) {
        // Returns false when nothing is wrapped. Callers get the same false when the wrapped
        // object refuses, so they cannot tell the two cases apart.
        boolean ret = false;
        if (null != mErrorInfo) {
            ret = mErrorInfo.checkSupport(appDspNm, info, osVersion, maxNum);
        }
        return ret;
    }
}
