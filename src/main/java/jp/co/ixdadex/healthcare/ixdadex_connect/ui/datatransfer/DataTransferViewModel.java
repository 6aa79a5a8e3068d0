/*
 * Holds the data-transfer screen's state: a row list built from equipment settings, a pending
 * queue of transfer results shown one at a time, and a set of manually started transfers.
 * setEquipmentList marks a reload when the posted list changes, and buildTransferList then
 * rebuilds the rows. startTransfer and startTransferAll mark rows waiting and publish the
 * equipment to start through selectedInfoData. Progress and results come back through
 * updateItemProgress and onTransferResult, which only touch rows flagged as started from the
 * dialog. Busy starts and results passed to addToQueue collect in pendingItems, whose head
 * publishCurrentItem and publishFirstPending post to currentItemData, and each single-row change
 * is announced by posting its index to positionData.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.datatransfer;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentImageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class DataTransferViewModel extends AndroidViewModel {
    /**
     * Rows of the transfer list, in the order buildTransferList sorted them; the indexes posted to
     * positionData point into this list.
     */
    private final List<DataTransferItem> transferItems = new ArrayList<>();
    /**
     * Queue of results to show; its head is what currentItemData publishes. reportError puts a
     * synthetic connection-error entry at index 0 only when the head is not already one, and
     * enqueueItem keeps at most one no-data entry.
     */
    private final List<DataTransferItem> pendingItems = new ArrayList<>();
    /**
     * Transfers started outside the row list, keyed by registration id and label; an entry counts
     * as running while it is checked.
     */
    private final List<DataTransferItem> manualItems = new ArrayList<>();
    /**
     * Chooses how addToQueue sorts incoming results; publishCurrentItem turns it off.
     */
    private boolean queueMode = false;
    /** Set once a transfer's result refreshed the home tab; the dialog's queue mode is apart from it. */
    private boolean refreshRequested = false;
    /**
     * Set by setEquipmentList when the equipment list changes, and cleared by buildTransferList
     * once it has built at least one row.
     */
    private boolean needsReload = false;
    /**
     * Row that enqueueItem marks as having no data; -1, the value after resetTransfers, marks no
     * row.
     */
    private int currentIndex = -1;
    /**
     * Set by startTransferAll so that the next no-data result marks every row rather than just
     * currentIndex; enqueueItem and resetTransfers clear it.
     */
    private boolean startAll = false;
    /**
     * Registered equipment from setRegisteredEquipments, searched for each row's registration
     * state; stays null until that method is called.
     */
    private ArrayList registeredEquipments;
    private final MutableLiveData transferListData = new MutableLiveData();
    private final MutableLiveData equipmentListData = new MutableLiveData();
    private final MutableLiveData selectedInfoData = new MutableLiveData();
    private final MutableLiveData positionData = new MutableLiveData();
    private final MutableLiveData currentItemData = new MutableLiveData();
    /**
     * Starts true, so the screen shows loading until setLoading posts otherwise.
     */
    private final MutableLiveData loadingData = new MutableLiveData(Boolean.TRUE);
    /** False while a transfer asked for from the dashboard runs; true again once none is left. */
    private final MutableLiveData syncEnabledData = new MutableLiveData();

    /**
     * Row state with a numeric code that does not follow declaration order: TRANSFERRING carries 2
     * and DONE carries 1.
     */
    public enum DataTransferState {
        WAITING(0, R.string.IDS_DC_SYNC_PROGRESS_WAITING),
        TRANSFERRING(2, R.string.IDS_DC_SYNC_PROGRESS_TRANSFERRING),
        DONE(1, R.string.IDS_DC_SYNC_PROGRESS_COMPLETED),
        ERROR(-1, R.string.TID_ERROR);

        public final int code;
        public final int messageId;

        DataTransferState(int code, int messageId) {
            this.code = code;
            this.messageId = messageId;
        }
    }

    public DataTransferViewModel(Application application) {
        super(application);
    }

    /**
     * Records a no-data result. After startTransferAll every row is marked and the flag is
     * cleared. Otherwise only the row at index is marked, and only when index is in range, so with
     * currentIndex at -1 no row changes. The item is still queued unless a no-data entry is
     * already pending.
     */
    private void enqueueItem(int index, DataTransferItem item) {
        if (startAll) {
            int position = 0;
            for (DataTransferItem pIterator : transferItems) {
                pIterator.setNoDataError();
                positionData.setValue(position);
                position++;
            }
            startAll = false;
        } else if (index >= 0 && index < transferItems.size()) {
            DataTransferItem updateItem = transferItems.get(index);
            updateItem.setNoDataError();
            positionData.setValue(index);
        }
        // Only one "no data" entry is kept in the pending queue
        for (DataTransferItem existItem : pendingItems) {
            if (existItem.isNoDataError()) {
                return;
            }
        }
        pendingItems.add(item);
    }

    /**
     * Puts a synthetic connection-error entry, with id -1 and an empty label, at the head of the
     * queue, carrying the source's result, unless the head already is a connection error.
     * removePending matches that entry by its id. The method then logs the error with the hex
     * detail converted to an error code and drops the tracking UUID for the label.
     */
    private void reportError(DataTransferItem sourceItem) {
        DataTransferItem networkErrorItem = null;
        if (pendingItems.size() <= 0 || !pendingItems.get(0).isConnectionError()) {
            networkErrorItem = new DataTransferItem();
            RegisteredInfo networkErrorRegisteredInfo = new RegisteredInfo();
            networkErrorRegisteredInfo.registrationId = -1;
            networkErrorRegisteredInfo.label = "";
            networkErrorItem.setRegisteredInfo(networkErrorRegisteredInfo);
            networkErrorItem.setResultInfo(sourceItem.getResultInfo());
            pendingItems.add(0, networkErrorItem);
        }
        // The row's status tells the start mode: startTransfer sets 0 and startTransferAll sets 2,
        // so only an all-rows start also resets the common UUID below.
        int kind = sourceItem.getRegisteredInfo().status;
        Context context = IxdadexConnectApplication.getContext();

        String errorCode = SystemErrorCode.hexToErrorCode(sourceItem.getResultInfo().getDetailInfo());

        FirebaseAnalyticsManager.getInstance(context).sendForegroundDataTransferEvent(kind, sourceItem.getRegisteredInfo().registrationId, sourceItem.getRegisteredInfo().label, "Error", errorCode);
        TrackingUtility.getInstance().removeUuid(sourceItem.getRegisteredInfo().label);
        if (kind != 0) {
            TrackingUtility.getInstance().resetCommonUuid();
        }
    }

    private DataTransferItem createItem(RegisteredInfo info) {
        DataTransferItem item = new DataTransferItem();
        item.setRegisteredInfo(info);
        return item;
    }

    /**
     * Returns false when the communication check reports 106. The row is then published and queued
     * with that code, so callers skip marking it waiting. Any other result lets the start go on.
     */
    private boolean retryIfBusy(DataTransferItem item, int index) {
        RegisteredInfo regInfo = item.getRegisteredInfo();
        int result = DataTransferManager.checkCommunicationFlag2(getApplication(), regInfo.registrationId, regInfo.label);
        if (result == 106) {
            item.setErrorCode(result);
            positionData.setValue(index);
            addToQueue(item, false);
            return false;
        }
        return true;
    }

    /**
     * Used when buildTransferList keeps the existing rows: clears each row's status and the
     * no-data targeting, so a new session starts fresh.
     */
    private void resetTransfers() {
        for (DataTransferItem item : transferItems) {
            item.clearStatus();
        }
        currentIndex = -1;
        startAll = false;
    }

    /**
     * Result code 0 gives DONE and any other code gives ERROR. Every row with the same id and
     * label that is still flagged as started from the dialog takes the result, so results arriving
     * after stopAllTransfers are ignored.
     */
    public void onTransferResult(int registrationId, String label, ResultInfo result) {
        DataTransferState targetState = DataTransferState.DONE;
        if (result.getResultCode() != 0) {
            targetState = DataTransferState.ERROR;
        }
        int index = 0;
        for (DataTransferItem item : transferItems) {
            if (item.matchesRegisteredInfo(registrationId, label) && item.isTransferringFromDialog()) {
                item.setTransferState(targetState);
                item.setResultInfo(result);
                positionData.setValue(index);
            }
            index++;
        }
    }

    /**
     * Adds a checked entry for the equipment or rechecks an existing one, so the same id and label
     * never appear twice in manualItems.
     */
    public void markManualTransfer(int registrationId, String label) {
        boolean alreadyExists = false;
        for (DataTransferItem item : manualItems) {
            if (item.matchesRegisteredInfo(registrationId, label)) {
                if (!item.isChecked()) {
                    item.setChecked(true);
                }
                alreadyExists = true;
            }
        }
        if (alreadyExists) {
            return;
        }
        DataTransferItem newItem = new DataTransferItem();
        RegisteredInfo regInfo = new RegisteredInfo();
        regInfo.registrationId = registrationId;
        regInfo.label = label;
        newItem.setRegisteredInfo(regInfo);
        newItem.setChecked(true);
        manualItems.add(newItem);
    }

    /**
     * Clearing the dialog flag makes updateItemProgress and onTransferResult skip these rows;
     * their current states are left as they are.
     */
    public void stopAllTransfers() {
        for (DataTransferItem item : transferItems) {
            item.setTransferringFromDialog(false);
        }
    }

    /**
     * Passes a progress status only to rows started from the dialog, publishing each changed
     * index.
     */
    public void updateItemProgress(int registrationId, String label, int status) {
        int index = 0;
        for (DataTransferItem item : transferItems) {
            if (item.matchesRegisteredInfo(registrationId, label) && item.isTransferringFromDialog()) {
                item.updateTransferStatus(status);
                positionData.setValue(index);
            }
            index++;
        }
    }

    /**
     * Starts every row. Each row gets status 2 and the dialog flag even when it is already in
     * progress, but only idle rows that are not busy are set waiting and published for starting.
     */
    public void startTransferAll() {
        startAll = true;
        Context ctx = IxdadexConnectApplication.getContext();
        // Holds the result of isDeviceConnectionReady, so a false value takes the network-error
        // branch below.
        boolean isNetworkError = Utility.isDeviceConnectionReady(ctx);
        FirebaseAnalyticsManager.getInstance(ctx).sendForegroundDataTransferEvent(2, -1, null, null, null);
        AmplitudeManager.getInstance(ctx).sendForegroundDataTransferEvent(true, false, -1, null, "Start Data Transfer Dashboard Btn", null, null);
        int idx = 0;
        String prevLabel = "";
        int prevRegId = 0;
        for (DataTransferItem item : transferItems) {
            RegisteredInfo regInfo = item.getRegisteredInfo();
            regInfo.status = 2;
            item.setTransferringFromDialog(true);
            if (!isNetworkError) {
                item.setNetworkError();
                positionData.setValue(idx);
                reportError(item);
            } else if (!item.isInProgress() && retryIfBusy(item, idx)) {
                item.setWaiting(true);
                positionData.setValue(idx);
                // Publish each equipment only once for consecutive entries
                if (prevRegId != regInfo.registrationId || !prevLabel.equals(regInfo.label)) {
                    selectedInfoData.setValue(regInfo);
                    prevRegId = regInfo.registrationId;
                    prevLabel = regInfo.label;
                }
            }
            idx++;
        }
    }

    /**
     * Starts one equipment. A target already in progress is ignored. Otherwise every row sharing
     * its id and label is flagged and logged, and when the device is ready and not busy, it is set
     * waiting and published to selectedInfoData.
     */
    public void startTransfer(DataTransferItem targetItem) {
        if (targetItem.isInProgress()) {
            return;
        }
        int targetRegId = targetItem.getRegisteredInfo().registrationId;
        String targetLabel = targetItem.getRegisteredInfo().label;
        Context ctx = IxdadexConnectApplication.getContext();
        boolean isNetworkError = Utility.isDeviceConnectionReady(ctx);
        int idx = 0;
        for (DataTransferItem item : transferItems) {
            if (item.matchesRegisteredInfo(targetRegId, targetLabel)) {
                FirebaseAnalyticsManager.getInstance(ctx).sendForegroundDataTransferEvent(0, targetRegId, targetLabel, null, null);
                RegisteredInfo regInfo = item.getRegisteredInfo();
                regInfo.status = 0;
                AmplitudeManager.getInstance(ctx).sendForegroundDataTransferEvent(false, false, targetRegId, targetLabel, "Start Data Transfer Dashboard Btn", null, null);
                item.setTransferringFromDialog(true);
                if (!isNetworkError) {
                    item.setNetworkError();
                    positionData.setValue(idx);
                    reportError(item);
                } else if (retryIfBusy(item, idx)) {
                    item.setWaiting(true);
                    positionData.setValue(idx);
                    selectedInfoData.setValue(regInfo);
                }
            }
            idx++;
        }
    }

    /**
     * Copies the source's result into a new item keyed by id and label. In queue mode, a
     * connection error goes only to reportError and the item itself is not queued. A no-data
     * result goes to enqueueItem, and anything else updates the pending entry with the same key or
     * is appended. Outside queue mode the same update-or-append applies, and only a newly appended
     * item is published, and only when shouldPublish is true.
     */
    public void addToQueue(DataTransferItem sourceItem, boolean shouldPublish) {
        int regId = sourceItem.getRegisteredInfo().registrationId;
        String label = sourceItem.getRegisteredInfo().label;
        DataTransferItem newItem = new DataTransferItem(sourceItem.getResultInfo().getResultCode(), sourceItem.getResultInfo().getDetailInfo(), regId, label);
        if (queueMode) {
            if (newItem.isConnectionError()) {
                reportError(newItem);
                return;
            } else if (newItem.isNoDataError()) {
                enqueueItem(currentIndex, newItem);
                return;
            } else {
                for (DataTransferItem existItem : pendingItems) {
                    if (existItem.matchesRegisteredInfo(regId, label)) {
                        existItem.setResultInfo(newItem.getResultInfo());
                        return;
                    }
                }
                pendingItems.add(newItem);
                return;
            }
        }
        for (DataTransferItem existItem : pendingItems) {
            if (existItem.matchesRegisteredInfo(regId, label)) {
                existItem.setResultInfo(newItem.getResultInfo());
                return;
            }
        }
        pendingItems.add(newItem);
        if (shouldPublish) {
            publishCurrentItem();
        }
    }

    public LiveData getCurrentItemData() {
        return currentItemData;
    }

    public LiveData<ArrayList<EquipmentSettingData>> getEquipmentListData() {
        return equipmentListData;
    }

    public LiveData<Integer> getPositionData() {
        return positionData;
    }

    public LiveData getLoadingData() {
        return loadingData;
    }

    public LiveData<List<DataTransferItem>> getTransferListData() {
        return transferListData;
    }

    public LiveData<Boolean> getSyncEnabled() {
        return syncEnabledData;
    }

    /** True while transfer results wait in the queue to be shown. */
    public boolean hasPendingItems() {
        return !pendingItems.isEmpty();
    }

    public LiveData getSelectedInfoData() {
        return selectedInfoData;
    }

    /**
     * Rebuilds the rows only when needsReload is set; otherwise it just resets the existing rows.
     * On a rebuild, every setting accepted by isTransferRow becomes a row keyed by device type,
     * user id and serial. Each row is then enriched, the rows are sorted, and the list is posted.
     */
    public void buildTransferList(ArrayList<EquipmentSettingData> equipmentList) {
        RegisteredEquipment equipDataA;
        if (!needsReload) {
            resetTransfers();
            return;
        }
        transferItems.clear();
        Context ctxtList = IxdadexConnectApplication.getContext();
        RegisteredEquipmentInfo equipmentInfo = new RegisteredEquipmentInfo();
        if (equipmentInfo.equipmentList != null) {
            equipmentInfo.equipmentList = null;
        }
        equipmentInfo.equipmentList = new ArrayList();
        int size = equipmentList.size();
        ArrayList equipments = SettingManager.getInstance().getRegisteredEquipmentSetting(ctxtList).getEquipmentList();
        SparseArray imageConfigs = ConfigManager.getInstance().getEquipmentImageConfigs();

        for (int i = 0; i < size; i++) {
            EquipmentSettingData setting = equipmentList.get(i);
            if (isTransferRow(setting, equipments, equipmentInfo)) {
                RegisteredInfo regInfo = new RegisteredInfo();
                regInfo.registrationId = setting.getDeviceType();
                regInfo.kind = setting.getUserId();
                regInfo.label = setting.getDeviceSerialId();
                // The first registered equipment matching type, serial and user supplies the
                // level; with no match or no list, the level is left unset.
                ArrayList list = registeredEquipments;
                // Take the registration state from the matching registered equipment, if any
                if (list != null) {
                    Iterator registered = list.iterator();
                    while (true) {
                        if (registered.hasNext()) {
                            equipDataA = (RegisteredEquipment) registered.next();
                            if (equipDataA.getEquipmentType() == regInfo.registrationId && equipDataA.getSerialId().equals(regInfo.label) && equipDataA.getUserId() == regInfo.kind) {
                                regInfo.level = equipDataA.getRegistrationState();
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                // The image key comes from the config registered for the device type, when one
                // exists.
                if (imageConfigs != null) {
                    EquipmentImageConfig config = (EquipmentImageConfig) imageConfigs.get(regInfo.registrationId);
                    if (config != null) {
                        regInfo.description = config.getImageKey();
                    }
                }
                equipmentInfo.equipmentList.add(regInfo);
            }
        }

        // With no accepted setting, transferItems stays empty, needsReload stays true and nothing
        // is posted, so the next call tries again.
        if (equipmentInfo.equipmentList.size() > 0) {
            for (int i = 0; i < size; i++) {
                // Settings with flag 4 hold a value that is copied into detail for every row of
                // that device type, whatever its serial or user.
                if (equipmentList.get(i).getSettingFlag() == 4) {
                    for (RegisteredInfo regInfo : equipmentInfo.equipmentList) {
                        if (regInfo.registrationId == equipmentList.get(i).getDeviceType()) {
                            regInfo.detail = equipmentList.get(i).getSettingValue();
                        }
                    }
                }
            }
            RegisteredEquipmentInfo sorted = Utility.sortRegisteredEquipmentInfo(equipmentInfo);
            Utility.updateRegisteredEquipmentInfo(sorted);
            for (RegisteredInfo regInfo : sorted.equipmentList) {
                transferItems.add(createItem(regInfo));
            }
            // Clearing the flag after building makes the next call a reset rather than a rebuild,
            // until setEquipmentList reports a change.
            needsReload = false;
            transferListData.postValue(transferItems);
        }
    }

    /**
     * Only settings with flag 0 and value "1" whose device is supported and addable beside the rows
     * taken before (rows) become rows.
     */
    public static boolean isTransferRow(EquipmentSettingData setting, ArrayList equipments, RegisteredEquipmentInfo rows) {
        return setting.getSettingFlag() == 0 && setting.getSettingValue().equals(Integer.toString(1)) && Utility.isSupportedDevice(setting.getDeviceType(), setting.getDeviceSerialId()) && Utility.isEquipmentAddable(setting.getDeviceType(), equipments, rows);
    }

    public boolean isQueueMode() {
        return queueMode;
    }

    /**
     * True while any manual entry is still checked.
     */
    public boolean hasManualTransferring() {
        for (DataTransferItem item : manualItems) {
            if (item.isChecked()) {
                return true;
            }
        }
        return false;
    }

    public void setLoading(boolean loading) {
        loadingData.postValue(loading);
    }

    /**
     * Posts the queue head, or null when the queue is empty, and leaves queue mode. By contrast,
     * publishFirstPending posts nothing on an empty queue and keeps the mode.
     */
    public void publishCurrentItem() {
        if (pendingItems.isEmpty()) {
            currentItemData.postValue(null);
        } else {
            currentItemData.postValue(pendingItems.get(0));
        }
        setQueueMode(false);
    }

    public boolean publishFirstPending() {
        if (!pendingItems.isEmpty()) {
            currentItemData.postValue(pendingItems.get(0));
            return true;
        }
        return false;
    }

    /**
     * A null list is ignored. A list of the same size as the last value triggers a reload only
     * where some element differs; any other size, or no value yet, always triggers one. The
     * comparison reads getValue, which lags behind postValue until the main thread delivers the
     * posted value.
     */
    public void setEquipmentList(ArrayList<EquipmentSettingData> equipmentList) {
        if (equipmentList != null) {
            ArrayList current = (ArrayList) equipmentListData.getValue();
            if (current != null && current.size() == equipmentList.size()) {
                int i = 0;
                for (EquipmentSettingData setting : (ArrayList<EquipmentSettingData>) current) {
                    if (!setting.equals(equipmentList.get(i))) {
                        needsReload = true;
                        equipmentListData.postValue(equipmentList);
                    }
                    i++;
                }
                return;
            }
            needsReload = true;
            equipmentListData.postValue(equipmentList);
        }
    }

    /**
     * A null list becomes an empty one, so buildTransferList searches an empty list rather than
     * skipping the lookup.
     */
    public void setRegisteredEquipments(ArrayList<RegisteredEquipment> equipmentList) {
        if (equipmentList == null) {
            registeredEquipments = new ArrayList<>();
        } else {
            registeredEquipments = equipmentList;
        }
    }

    /**
     * Removes only the first match: the synthetic id -1 entry when both it and item are connection
     * errors, or the entry with item's id and label.
     */
    public void removePending(DataTransferItem item) {
        if (pendingItems.isEmpty()) {
            return;
        }
        boolean found = false;
        for (int i = 0; i < pendingItems.size(); i++) {
            DataTransferItem pendingItem = pendingItems.get(i);
            int pendingRegId = pendingItem.getRegisteredInfo().registrationId;
            String pendingLabel = pendingItem.getRegisteredInfo().label;
            if ((pendingRegId == -1 && pendingItem.isConnectionError() && item.isConnectionError()) || item.matchesRegisteredInfo(pendingRegId, pendingLabel)) {
                found = true;
            }
            if (found) {
                pendingItems.remove(i);
                return;
            }
        }
    }

    /**
     * Unchecks only the first checked match, then posts whether sync may be enabled again, which
     * is true once no manual entry is checked.
     */
    public void clearManualFlag(int registrationId, String label) {
        for (DataTransferItem item : manualItems) {
            if (item.isChecked() && item.matchesRegisteredInfo(registrationId, label)) {
                item.setChecked(false);
                syncEnabledData.postValue(!hasManualTransferring());
                return;
            }
        }
    }

    public void clearManualItems() {
        manualItems.clear();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void setQueueMode(boolean enabled) {
        queueMode = enabled;
    }

    public void setRefreshRequested(boolean requested) {
        refreshRequested = requested;
    }

    /**
     * Searches the last equipment list for an enabled, supported device; returns false before any
     * list has been set.
     */
    public boolean hasEquipmentToTransfer() {
        if (equipmentListData.getValue() == null) {
            return false;
        }
        for (EquipmentSettingData item : (ArrayList<EquipmentSettingData>) equipmentListData.getValue()) {
            if (item.isEnabled() && Utility.isSupportedDevice(item.getDeviceType(), item.getDeviceSerialId())) {
                return true;
            }
        }
        return false;
    }
}
