/*
 * Holds one row of the transfer list: the equipment's registration info, the latest result and a
 * DataTransferViewModel.DataTransferState. Setters move the item between waiting, transferring and
 * error; the error setters also store a ResultInfo whose codes drive isNoDataError,
 * isConnectionError and getErrorCode. The adapter reads getStatusTextId, isError and isInProgress
 * to choose the status text, its color and its blinking, and matchesRegisteredInfo lets incoming
 * callbacks find their row.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.datatransfer;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;

public class DataTransferItem {
    /**
     * Null means no status, so getStatusTextId returns 0 and the row hides its status text.
     */
    private DataTransferViewModel.DataTransferState transferState;
    private boolean checked;
    /**
     * Set by setWaiting to whether the transfer began from a single-row click, or set directly
     * through its setter.
     */
    private boolean isTransferringFromDialog;
    private ResultInfo resultInfo;
    private RegisteredInfo registeredInfo;

    /**
     * Class Constructor.
     */
    public DataTransferItem() {

    }

    /**
     * Class Constructor.
     *
     * @param resultCode resultCode
     * @param detailInfo detailInfo
     * @param registrationId registrationId
     * @param transferId transferId
     */
    public DataTransferItem(int resultCode, String detailInfo, int registrationId, String transferId) {
        // The transferId is stored as the label that matchesRegisteredInfo compares; the state
        // stays null, so no status shows until one is set.
        resultInfo = new ResultInfo(resultCode, detailInfo);
        registeredInfo = new RegisteredInfo();
        registeredInfo.registrationId = registrationId;
        registeredInfo.label = transferId;
    }

    public RegisteredInfo getRegisteredInfo() {
        return registeredInfo;
    }

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    /**
     * A missing result or an empty detail gives 6999 at once; otherwise the detail is converted as
     * hex. In either case, a 6999 with a result present falls back to mapping the result code.
     * Example: after setNoDataError the detail is empty, so the first step gives 6999 and the
     * fallback returns toErrorCode(2012). With no result at all the value stays 6999.
     */
    @NonNull
    public String getErrorCode() {
        String errorCode;

        if (resultInfo == null || TextUtils.isEmpty(resultInfo.getDetailInfo())) {
            errorCode = "6999";
        } else {
            errorCode = SystemErrorCode.hexToErrorCode(resultInfo.getDetailInfo());
        }

        if (errorCode.equals("6999") && resultInfo != null) {
            errorCode = String.valueOf(SystemErrorCode.toErrorCode(resultInfo.getResultCode()));
        }
        return errorCode;
    }

    /**
     * Returns 0 when no state is set, and bindStatus shows text only for positive ids.
     */
    public int getStatusTextId() {
        if(transferState != null) {
            return transferState.messageId;
        }
        return 0;
    }

    /**
     * Pairs the ERROR state with result code 2012, the code that isNoDataError tests for.
     */
    public void setNoDataError() {
        transferState = DataTransferViewModel.DataTransferState.ERROR;
        resultInfo = new ResultInfo(2012, "");
    }

    /**
     * Result code 601 makes isConnectionError true for this item, and getErrorCode converts the
     * non-empty detail.
     */
    public void setNetworkError() {
        transferState = DataTransferViewModel.DataTransferState.ERROR;
        resultInfo = new ResultInfo(601, "0x0000000200000002");
    }

    public boolean isNoDataError() {
        return resultInfo != null && resultInfo.getResultCode() == 2012;
    }

    public boolean isConnectionError() {
        if (resultInfo != null) {
            int code = resultInfo.getResultCode();
            return code == 4020 || code == 601;
        }
        return false;
    }

    /**
     * Needs a positive registration id and a non-empty transfer id, so an item with registration
     * id 0 never matches. Both the id and the label must be equal; for example, (5, "t1") matches
     * only an item registered as 5 with label t1.
     */
    public boolean matchesRegisteredInfo(int currentRegistrationId, String currentTransferId) {
        return currentRegistrationId > 0 &&
                !TextUtils.isEmpty(currentTransferId) &&
                getRegisteredInfo() != null && (currentRegistrationId == getRegisteredInfo().registrationId && getRegisteredInfo().label.equals(currentTransferId));
    }

    /**
     * An item the dashboard queues for an app system error carries no equipment (registration id
     * 0), and its result code is already an app error code.
     */
    public boolean isSystemError() {
        return registeredInfo != null && registeredInfo.registrationId == 0;
    }

    public boolean isError() {
        return transferState == DataTransferViewModel.DataTransferState.ERROR;
    }

    /**
     * WAITING and TRANSFERRING both count as in progress, and the adapter blinks the status text
     * for either.
     */
    public boolean isInProgress() {
        if (transferState != null)
            return transferState == DataTransferViewModel.DataTransferState.TRANSFERRING || transferState == DataTransferViewModel.DataTransferState.WAITING;
        else
            return false;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isTransferringFromDialog() {
        return isTransferringFromDialog;
    }

    /**
     * Only 2 and 3 switch the state to TRANSFERRING; any other value leaves the current state,
     * including ERROR or null, as it was.
     */
    public void updateTransferStatus(int btConnectionState) {
        switch (btConnectionState) {
            case 2:
            case 3:
                transferState = DataTransferViewModel.DataTransferState.TRANSFERRING;
                break;
        }
    }

    /**
     * Clears both the state and the result, so the row shows no status and getErrorCode would
     * return 6999.
     */
    public void clearStatus() {
        transferState = null;
        resultInfo = null;
    }

    //
    // GETTER/SETTER
    //
    public void setRegisteredInfo(RegisteredInfo regInfo) {
        registeredInfo = regInfo;
    }

    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }

    public void setChecked(boolean val) {
        checked = val;
    }

    /**
     * Drops any earlier result, so an error code from a previous attempt is no longer shown.
     */
    public void setWaiting(boolean isStartBySingleItemClick) {
        transferState = DataTransferViewModel.DataTransferState.WAITING;
        resultInfo = null;
        isTransferringFromDialog = isStartBySingleItemClick;
    }

    /**
     * The null detail sends getErrorCode down its fallback path, which maps this result code.
     */
    public void setErrorCode(int code) {
        transferState = DataTransferViewModel.DataTransferState.ERROR;
        resultInfo = new ResultInfo(code, null);
    }

    public void setTransferringFromDialog(boolean fromDialog) {
        isTransferringFromDialog = fromDialog;
    }

    public void setTransferState(DataTransferViewModel.DataTransferState state) {
        transferState = state;
    }

    @Override
    public String toString() {
        return "DataTransferItem{" +
                ", mStatusTransfer=" + transferState +
                ", mResultInfo=" + resultInfo +
                ", mRegisteredInfo=" + registeredInfo +
                ", isTransferringFromDialog=" + isTransferringFromDialog +
                '}';
    }
}
