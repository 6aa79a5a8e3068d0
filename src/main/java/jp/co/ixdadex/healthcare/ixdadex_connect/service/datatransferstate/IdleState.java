/*
 * Handles the start events while the transfer state machine sits idle: each accepted event starts
 * a scan and moves the machine to the scan-waiting state that fits the event. The four
 * transfer-start handlers first ask getConfig2 for the equipment's configuration, then call
 * startScan3, and they change state only when both steps succeed, so on any failure the machine
 * stays idle. The two scan handlers set the BLE parameters, switch state first and then start a
 * scan whose status is only logged. All handlers share the manage data and control data that
 * StateMachine reads from the transfer thread.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <p>
 * 待機状態管理
 * 各開始イベントでスキャンを開始し、対応するスキャン待ち状態へ遷移する。
 * </p>
 */
class IdleState extends State {
    private static final String TAG = DebugLog.describeClass(IdleState.class);

    IdleState(Context context, StateMachine stateMachine) {
        super(context, stateMachine);

        // The completed flag stays false for this state.
        completed = false;
    }

    @Override
    void runState() {
        // transit2 calls runState each time the idle state is entered, including from the
        // constructor and from resetAndExecute, so the control data is cleared before any start
        // handler here reads it.
        stateMachine.getControlData().clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void onEnter() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    boolean checkEventAccepted(int event) {
        // Only the start events 1, 5, 7, 8, 12 and 14 are accepted, so cancel events 4, 6 and 9
        // sent by StateMachine.executeCancel2 are ignored while idle, and execute2 returns 0 for
        // them.
        if (event == 1
                || event == 5
                || event == 12
                || event == 14
                || event == 7
                || event == 8) {
            DebugThreadLog.logInfo(TAG, "checkDo() end. ret=true");

            return true;
        } else {
            DebugThreadLog.logInfo(TAG, "checkDo() end. ret=false");

            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int registerEquipment4(Message message) {
        final String LOGTAG = TAG;
        DebugThreadLog.logInfo(LOGTAG, "registerEquipment() start");

        int ret = 0;
        DataTransferManageData manageData = stateMachine.getManageData();

        boolean isDoing;
        int terminationCode;

        // getConfig2 returns false when the configuration cannot be obtained, and a
        // SQLiteException counts as the same failure but with its own termination code.
        try {
            isDoing = this.getConfig2(manageData.getEquipmentId());
            // This code is only used when getConfig2 returns false without an exception: the
            // result reported is then 1000, while a database error reports 700.
            terminationCode = 1000;
        } catch (SQLiteException e) {
            DebugThreadLog.logError(LOGTAG, "registerEquipment() SQLiteException " + e.getMessage());
            e.printStackTrace();
            isDoing = false;
            terminationCode = 700;
        }

        // On failure the termination code goes into the control data through reportResult, and 5
        // is returned without a transition, so the machine stays idle.
        if (!isDoing) {
            DebugThreadLog.logError(LOGTAG, "registerEquipment() failed get config. return = 5");
            stateMachine.reportResult(new ResultInfo(terminationCode, null));
            return 5;
        }

        // 制御データから機器情報を取得
        EquipmentInfo equipmentInfo = stateMachine.getControlData().getEquipmentInfo();

        // Registration scans with a null serial ID and the minimum index from the control data's
        // equipment info, unlike the update and transfer handlers, which pass the serial ID and
        // user index from the manage data.
        ret = startScan3(message.what, manageData.getEquipmentId(), null, equipmentInfo.getMinIndex());
        // A non-zero code from startScan3 goes straight back to execute2's caller, and because
        // transit2 is skipped the machine remains idle.
        if (ret != 0) {
            DebugLog.logTransfer(LOGTAG, "registerEquipment() scan failed. return = " + ret);
            return ret; // スキャン失敗時はここで即終了
        }

        // The state changes only after the scan has started, so a failed start never leaves the
        // machine waiting for a scan.
        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_SCAN_FRONT_MATCH);
        DebugLog.logTransfer(LOGTAG, "registerEquipment() return = " + ret);
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int updateEquipmentSetting6(Message message) {
        final String LOGTAG = TAG;
        DebugThreadLog.logInfo(LOGTAG, "updateEquipmentSetting() start");

        int ret = 0;
        DataTransferManageData manageData = stateMachine.getManageData();

        boolean isDoing;
        int terminationCode;

        try {
            // The same configuration check as in registerEquipment4: a SQLiteException reports
            // 700, a false result reports 1000, and both return 5.
            isDoing = this.getConfig2(manageData.getEquipmentId());
            terminationCode = 1000;
        } catch (SQLiteException e) {
            DebugThreadLog.logError(LOGTAG, "updateEquipmentSetting() SQLiteException " + e.getMessage());
            e.printStackTrace();
            isDoing = false;
            terminationCode = 700;
        }

        if (!isDoing) {
            DebugThreadLog.logError(LOGTAG, "updateEquipmentSetting() failed get config. return = 5");
            stateMachine.reportResult(new ResultInfo(terminationCode, null));
            return 5;
        }

        // This scan uses the stored serial ID and user index, and success leads to
        // STATE_WAIT_SCAN_PERFECT_MATCH rather than the front-match state.
        ret = startScan3(message.what, manageData.getEquipmentId(), manageData.getSerialId(),
                manageData.getUserIndex());
        if (ret != 0) {
            DebugLog.logTransfer(LOGTAG, "updateEquipmentSetting() scan failed. return = " + ret);
            return ret; // スキャン失敗時はここで即終了
        }

        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_SCAN_PERFECT_MATCH);
        DebugLog.logTransfer(LOGTAG, "updateEquipmentSetting() return = " + ret);
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int startEquipmentDataTransfer6(Message message) {
        final String LOGTAG = TAG;
        DebugThreadLog.logInfo(LOGTAG, "startEquipmentDataTransfer() start");

        int ret = 0;
        DataTransferManageData manageData = stateMachine.getManageData();

        boolean isDoing;
        int terminationCode;

        try {
            // The configuration check follows the same rules as the other start handlers, so a
            // failure reports 700 or 1000 and returns 5 while the machine stays idle.
            isDoing = this.getConfig2(manageData.getEquipmentId());
            terminationCode = 1000;
        } catch (SQLiteException e) {
            DebugThreadLog.logError(LOGTAG, "startEquipmentDataTransfer() SQLiteException " + e.getMessage());
            e.printStackTrace();
            isDoing = false;
            terminationCode = 700;
        }

        if (!isDoing) {
            DebugThreadLog.logError(LOGTAG, "startEquipmentDataTransfer() failed get config. return = 5");
            stateMachine.reportResult(new ResultInfo(terminationCode, null));
            return 5;
        }

        ret = startScan3(message.what, manageData.getEquipmentId(), manageData.getSerialId(),
                manageData.getUserIndex());
        if (ret != 0) {
            DebugLog.logTransfer(LOGTAG, "startEquipmentDataTransfer() scan failed. return = " + ret);
            return ret; // スキャン失敗時はここで即終了
        }

        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_SCAN_PERFECT_MATCH);
        DebugLog.logTransfer(LOGTAG, "startEquipmentDataTransfer() return = " + ret);
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int startEquipmentBgTransfer2(Message message) {
        final String LOGTAG = TAG;
        DebugThreadLog.logInfo(LOGTAG, "startEquipmentBgTransfer() start");

        int ret = 0;
        DataTransferManageData manageData = stateMachine.getManageData();

        boolean isDoing;
        int terminationCode;

        try {
            isDoing = this.getConfig2(manageData.getEquipmentId());
            terminationCode = 1000;
        } catch (SQLiteException e) {
            DebugThreadLog.logError(LOGTAG, "startEquipmentBgTransfer() SQLiteException " + e.getMessage());
            e.printStackTrace();
            isDoing = false;
            terminationCode = 700;
        }

        if (!isDoing) {
            DebugThreadLog.logError(LOGTAG, "startEquipmentBgTransfer() failed get config. return = 5");
            stateMachine.reportResult(new ResultInfo(terminationCode, null));
            return 5;
        }

        // A background transfer passes 0 as the index instead of the user index used by the
        // foreground transfer. The rest of the path is the same.
        ret = startScan3(message.what, manageData.getEquipmentId(), manageData.getSerialId(), 0);
        if (ret != 0) {
            DebugLog.logTransfer(LOGTAG, "startEquipmentBgTransfer() scan failed. return = " + ret);
            return ret; // スキャン失敗時はここで即終了
        }

        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_SCAN_PERFECT_MATCH);
        DebugLog.logTransfer(LOGTAG, "startEquipmentBgTransfer() return = " + ret);
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int scanRegisterEquipment3(Message message) {
        final String LOGTAG = TAG;
        DebugThreadLog.logInfo(LOGTAG, "scanRegisterEquipment() start");
        DataTransferManageData manageData = stateMachine.getManageData();

        // The BLE manager parameters are set from the terminal custom configuration for this
        // equipment before the scan is started.
        setBleManagerParameter2(ConfigManager.getInstance().getTerminalCustomConfig(), manageData.getEquipmentId());

        Bundle paringMode = new Bundle();
        paringMode.putBoolean("PAIRING_MODE", true);
        String classifiedDeviceId = stateMachine.getManageData().getClassifiedDeviceId();

        // The state moves to STATE_WAIT_SCAN_USER_SELECT before startScan is called, and it moves
        // whatever the scan's status turns out to be.
        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_SCAN_USER_SELECT);

        OhqBleManager bleManager = OhqBleManager.getInstance(context);

        try {
            // "_" の後ろ4桁をカテゴリコードとして16進数で解釈できるか確認
            int categoryCodeLength = 4;
            // For "ABC_01A2XY", startIdx is 3, the substring covers indices 4 to 7 ("01A2") and
            // decoding "0x01A2" gives 418. When there is no "_", startIdx is -1 and the first four
            // characters are taken.
            int startIdx = classifiedDeviceId.indexOf("_");
            String categoryCode = classifiedDeviceId.substring(startIdx + 1, startIdx + 1
                    + categoryCodeLength);
            // The decoded value is discarded. A parse or substring failure is only logged in the
            // catch below, and the scan is started either way.
            new Integer(java.lang.Integer.decode("0x" + categoryCode).intValue());
        } catch (Exception e) {
            DebugLog.logErrorMessage(LOGTAG, "scanRegisterEquipment() Failed clipping classifiedDeviceId : " + e);
        }
        // The scan is filtered by the single classified device ID, with pairing mode set in the
        // bundle and the easy-pairing listener taken from StateMachine.getEasyPairing.
        StatusInfo statusInfo = bleManager.startScan(null, new String[] {
            classifiedDeviceId
        }, paringMode, 0,
                stateMachine.getEasyPairing());
        // The returned status is only logged. Neither a null status nor an error code changes the
        // return value or the state.
        if (statusInfo == null) {
            DebugLog.logTransfer(LOGTAG, "scanRegisterEquipment() OHQBleManager.startScan():errorInfo = null");
        } else {
            DebugLog.logTransfer(LOGTAG, "scanRegisterEquipment() OHQBleManager.startScan():errorCode = 0x"
                    + Long.toHexString(statusInfo.getCode()));
        }
        DebugLog.logTransfer(LOGTAG, "scanRegisterEquipment() return = " + 0);
        // This handler always returns 0, so execute2's caller never sees a scan failure from it.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int startScanForEasyPairing2(Message message) {
        final String LOGTAG = TAG;
        DebugThreadLog.logInfo(LOGTAG, "startScanForEasyPairing() start");
        DataTransferManageData manageData = stateMachine.getManageData();

        setBleManagerParameter2(ConfigManager.getInstance().getTerminalCustomConfig(), manageData.getEquipmentId());

        // As in scanRegisterEquipment3, the machine enters the user-select scan state before the
        // scan is issued.
        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_SCAN_USER_SELECT);

        // The manage data is fetched again after transit2 and not reused from before the
        // transition.
        manageData = stateMachine.getManageData();
        int[] categoryIds = manageData.getCategoryIds();
        // The category IDs go through Utility.distinctSortedInts before any filter is built.
        categoryIds = Utility.distinctSortedInts(categoryIds);

        List<OGSCManager.CategoryFilter> filters = new ArrayList<OGSCManager.CategoryFilter>();
        for (int categoryId : categoryIds) {
            // One CategoryFilter is built per category ID, always with -1 as its second argument.
            filters.add(new OGSCManager.CategoryFilter(categoryId, -1));
        }

        // カテゴリフィルタを指定してスキャン開始
        StatusInfo statusInfo = OGSCManager.startScanWithCategoryID(filters, 0, 0, stateMachine.getUserSelector());
        // Both outcomes are written to the transfer log and to the "3TIMES" error tag. The status
        // has no effect on the result.
        if (statusInfo == null) {
            DebugLog.logTransfer(LOGTAG, "startScanForEasyPairing() OHQBleManager.startScan():errorInfo = null");
            DebugLog.logErrorMessage("3TIMES", "startScanForEasyPairing() errorInfo = null");
        } else {
            DebugLog.logTransfer(LOGTAG, "startScanForEasyPairing() OHQBleManager.startScan():errorCode = 0x"
                    + Long.toHexString(statusInfo.getCode()));
            DebugLog.logErrorMessage("3TIMES", "startScanForEasyPairing() errorInfo = " + Long.toHexString(statusInfo.getCode()));
        }
        DebugLog.logTransfer(LOGTAG, "startScanForEasyPairing() return = " + 0);
        // Like scanRegisterEquipment3, this handler returns 0 whatever startScanWithCategoryID
        // reported.
        return 0;
    }
}
