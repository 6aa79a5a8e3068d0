/*
 * Wraps the shared StatusInfo reporting base so that collected tracking fields are uploaded to
 * BigQuery through BigQueryREST. Fields arrive through onReply and build up in pendingRecord.
 * sendBigQuery uploads that record only when a context is attached and the static enable flag is
 * on, and then discards it either way. setBigQueryEnabled, onReply and sendBigQuery all take the
 * class lock, so a flag change or a field put cannot fall inside a send and its reset. A context
 * must be set before each send, because every send that finds a context clears it.
 */
package ble;

import bigquery.BigQueryCallback;
import bigquery.BigQueryREST;
import bigquery.BigQueryRecord;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.support.EventLog;
import status.InstanceCode;

public class BigQueryTracker extends StatusInfo {
    /**
     * Per-instance event trail; the upload callbacks, sendBigQuery, onReply and checkSupport each
     * append a line describing what happened.
     */
    private EventLog logger = new EventLog();

    // call backの実装
    private final BigQueryCallback insertCallback = new BigQueryCallback() {
        @Override
        public void onError(int error) {
            // logging
            BleLog.logStart(BigQueryTracker.logTag, DebugLog.eLogKind.S);

            BleLog.logWarning(BigQueryTracker.logTag, "insertCallback:onError", DebugLog.eLogKind.M, "onError in bigQueryCallback is Called with Error:" + error);
            logger.add("onError in bigQueryCallback is Called with Error:" + error);

            // logging
            BleLog.logStart(BigQueryTracker.logTag, DebugLog.eLogKind.E);
        }

        @Override
        public void onSuccess() {
            // logging
            BleLog.logStart(BigQueryTracker.logTag, DebugLog.eLogKind.S);

            BleLog.logEntry(BigQueryTracker.logTag, "insertCallback:onSuccess", DebugLog.eLogKind.M, "onSuccess in bigQueryCallback is Called");

            logger.add("onSuccess in bigQueryCallback is Called");
            // logging
            BleLog.logStart(BigQueryTracker.logTag, DebugLog.eLogKind.E);
        }
    };

    /**
     * Collects the fields passed to onReply until sendBigQuery hands it to BigQueryREST.insert and
     * swaps in an empty record.
     */
    private BigQueryRecord pendingRecord = new BigQueryRecord();

    /**
     * Bigqueryデータ送信状態フラグ
     *  true:有効
     *  false:無効
     */
    private static Boolean trackingEnabled = true;

    /**
     * ユーザーID
     */
    private static String userId = "";

    /**
     * パスワード
     */
    private static String password = "";

    //super class instances set. see StatusInfo.instances param.
    static{
        // Runs once when the class is initialised and adds these codes to the shared
        // StatusInfo.instances collection, so adjustCode keeps them as they are instead of
        // collapsing them to the catch-all code.
        StatusInfo.instances.add(InstanceCode.USER_CLASS_1);
        StatusInfo.instances.add(InstanceCode.USER_CLASS_2);
        StatusInfo.instances.add(InstanceCode.USER_CLASS_3);
        StatusInfo.instances.add(InstanceCode.USER_CLASS_4);
        StatusInfo.instances.add(InstanceCode.USER_CLASS_5);
        StatusInfo.instances.add(InstanceCode.USER_CLASS_6);
        StatusInfo.instances.add(InstanceCode.USER_CLASS_7);
        StatusInfo.instances.add(InstanceCode.USER_CLASS_8);
        StatusInfo.instances.add(InstanceCode.NOT_DEFINED);
        StatusInfo.instances.add(InstanceCode.ORIGIN_ERROR);
    }

    /**
     * constructor
     */
    public BigQueryTracker(final long instance, final int inittype, final String errorClass) {
        super(instance, inittype, errorClass);
    }

    /**
     * BigQuery送信の有効/無効を設定するメソッド
     *
     * @param flag trackingEnabled flag
     */

    public static synchronized void setBigQueryEnabled(final Boolean flag) {
        // クラスのフィールドトラッキングフラグ設定
        trackingEnabled = flag;
        // logging
        BleLog.logStart(logTag, DebugLog.eLogKind.SE, trackingEnabled);
    }

    /**
     * 独自定義のエラーコードをadjust
     *
     * @param code adjust対象errorCode
     * @return adjust後のerrorCode
     */
    @Override
    protected long adjustCode(final long code) {
        // Only codes in the range 0x10_00_00_00_00L to 0x1F_FF_FF_FF_FFL are checked. For example,
        // an unregistered 0x12_00_00_00_01L becomes 0x10_FF_FF_FF_FFL, while 0x20_00_00_00_00L
        // falls outside the range and is returned unchanged.
        long result = code;

        // code:0x10_00_00_00_00L 〜 0x1F_FF_FF_FF_FFL　で登録済みのインスタンスに存在しない場合 0x10_FF_FF_FF_FFL とする
        if (0x10_00_00_00_00L <= code && code <= 0x1F_FF_FF_FF_FFL
                && !StatusInfo.instances.contains(code)) {
            result = 0x10_FF_FF_FF_FFL;
        }
        BleLog.logStart(logTag, DebugLog.eLogKind.SE, "[" + Long.toHexString(result) + "]");

        return result;
    }

    /**
     * Uploads and then clears the accumulated record. The arguments name the target and supply
     * fallback credentials.
     */
    @Override
    public void sendBigQuery(final String dataType, final String dataCategory, final String dataName, final String userIdForLog, final String password2) {
        // logging
        BleLog.logSimple(logTag, DebugLog.eLogKind.S);

        // Without a context nothing is sent or reset, so pendingRecord keeps building up until a
        // later call finds a context.
        if (this.context != null) {
            synchronized (BigQueryTracker.class) {
                //このフラグによって、bigqueryへの登録を無効にするか判定する
                if (trackingEnabled) {
                    // logging
                    BleLog.logEntry(logTag, "sendBigQuery", DebugLog.eLogKind.M, "BigQueryREST insert is Called");

                    // The static credentials replace the arguments only when both are non-empty.
                    // If only userId is set, the userIdForLog and password2 arguments are used
                    // instead.
                    if (userId.length() > 0 && password.length() > 0) {
                        // ユーザーとパスワードが設定されている場合はそれを使用する
                        BigQueryREST.insert(this.context, dataType, dataCategory, dataName, this.pendingRecord, this.insertCallback, userId, password);

                        logger.add("BigQueryREST insert is Called with setting UserId and Password");
                    } else {
                        // ユーザーとパスワードが設定されていない場合は、引数のものをそのまま使用する
                        BigQueryREST.insert(this.context, dataType, dataCategory, dataName, this.pendingRecord, this.insertCallback, userIdForLog, password2);

                        logger.add("BigQueryREST insert is Called");
                    }
                } else {
                    // bigquery送信状態が無効の場合
                    // logging
                    BleLog.logEntry(logTag, "sendBigQuery", DebugLog.eLogKind.M, "BigQueryREST insert isn't Called");

                    logger.add("BigQueryREST insert isn't Called");
                }
                // The reset happens in both branches, so fields collected while tracking is
                // disabled are dropped rather than kept for later. Clearing the context means the
                // next send needs a new setContext call.
                this.pendingRecord = new BigQueryRecord();
                this.setContext(null);
            }
        }
        // logging
        BleLog.logSimple(logTag, DebugLog.eLogKind.E);
    }

    /**
     * @see StatusInfo
     */
    @Override
    public synchronized void onReply(final BigQueryRecord record, final String fieldName) {
        // logging
        BleLog.logStart(logTag, DebugLog.eLogKind.SE);

        // The class lock, not the instance lock taken by synchronized, is what keeps this put from
        // running during sendBigQuery's upload and reset.
        synchronized (BigQueryTracker.class) {
            this.pendingRecord.putRecord(record, fieldName);		//put field data.
            logger.add("comTracking.putField is Called");
        }
    }

    /**
     * @see StatusInfo
     */
    @Override
    public boolean checkSupport(final String customerId, final String database, final String tableName, final int maxSize) {
        // logging
        BleLog.logStart(logTag, DebugLog.eLogKind.S);

        // Returns true only when a context was present and the size limit was passed to
        // BigQueryREST. Unlike sendBigQuery, this leaves the context in place.
        boolean isClassCall = false;

        if (this.context != null) {
            BigQueryREST.setTankingMaxSize(this.context, customerId, database, tableName, maxSize);
            isClassCall = true;
            logger.add("BigQueryREST setTankingMaxSize is Called");
        }

        // logging
        BleLog.logStart(logTag, DebugLog.eLogKind.E);

        return isClassCall;
    }
}
