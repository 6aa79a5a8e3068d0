package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;

/**
 * Holds data transfer management data.
 */
public class DataTransferManageData
{
    /**
     * The int fields start at -1 until set, so -1 reads as "no value" for the event, IDs, user and
     * state. toString() prints it as is.
     */
    private int mainEvent                       = -1;   /*main event          */
    private int equipmentId                     = -1;   /*equipment id        */
    private String serialId                     = null; /*serial ID           */
    private int userId                          = -1;   /*user id             */
    private Bundle extras                       = null; /*extras              */
    private int transferState                   = -1;   /*transfer state      */
    private ArrayList itemList                  = null; /*equipment item list */
    private ArrayList subList                   = null;
    /**
     * These fields have no initializer, so the arrays, lists and name start null and the booleans
     * start false. The explicit false initializers below give the same values.
     */
    private String[] options;
    private ArrayList dataList;
    /**
     * No range check is made here, so any int, negative included, is stored.
     */
    private int count                           = 0;
    private int[] indices;
    private boolean pending;
    private boolean ready                       = false;
    private String label                        = null; /*label */
    private boolean enabled;
    private int level                           = 0;
    private boolean retry;
    private boolean skip                        = false;
    private boolean done                        = false;
    private boolean active                      = false;
    /**
     * The ratio is a boxed Float and stays null until set. Unboxing it before a set throws
     * NullPointerException.
     */
    private Float ratio                         = null;
    private boolean started                     = false;
    private String keyName;

    public int getCount() {
        return count;
    }
    /**
     * @param count Count
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Stores the caller's array reference. Later writes to that array show through getIndices().
     */
    public void setIndices(int[] indices) {
        this.indices = indices;
    }

    public int[] getIndices() {
        return indices;
    }

    /**
     * @param equipmentId Equipment ID
     */
    public void setEquipmentId(int equipmentId) {
        this.equipmentId = equipmentId;
    }

    /**
     * @return get Equipment ID
     */
    public int getEquipmentId() {
        return equipmentId;
    }

    /**
     * Stores the caller's list reference without copying. The same applies to setItemList() and
     * setDataList().
     */
    public void setSubList(ArrayList list) {
        subList = list;
    }

    public ArrayList getSubList() {
        return subList;
    }


    /**
     * @param retry Retry flag
     */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    /**
     * @param b Extras
     */
    public void setExtras(Bundle b) {
        extras = b;
    }

    /**
     * @param b Active flag
     */
    public void setActive(boolean b) {
        active = b;
    }

    /**
     * @param b Started flag
     */
    public void setStarted(boolean b) {
        started = b;
    }

    /**
     * @param b Enabled flag
     */
    public void setEnabled(boolean b) {
        enabled = b;
    }

    /**
     * @return get Extras value
     */
    public Bundle getExtras() {
        return extras;
    }

    public boolean isStarted() {
        return started;
    }



    /** @return Get the labels, */
    public String getLabel()
    {
        return label;
    }

    /**
     * @param label Label of device
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @param options item list in a screen such as multi user selection
     */
    public void setOptions(String[] options) {
        this.options = options;
    }

    public String[] getOptions()
    {
        return options;
    }
    /**
     * @param event main event
     */
    public void setMainEvent(int event) {
        mainEvent = event;
    }

    /** @return Get the main event */
    public int getMainEvent()
    {
        return mainEvent;
    }
    /**
     * @param status Readiness flag
     */
    public void setReady(boolean status) {
        this.ready = status;
    }

    /** @return Get readiness flag */
    public boolean isReady()
    {
        return ready;
    }
    /**
     * @param skip Skip flag
     */
    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    /**
     * @param n Key name
     */
    public void setKeyName(String n) {
        keyName = n;
    }

    /**
     * @return Key name
     */
    public String getKeyName() {
        return keyName;
    }
    /**
     * set equipment transfer state
     * <p>
     * @param state equipment transfer state
     */
    public void setTransferState(int state) {
        transferState = state;
    }

    /** @return Get equipment transfer state */
    public int getTransferState()
    {
        return transferState;
    }
    /**
     * @param serialId Serial ID
     */
    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    /** @return Get the serial ID, */
    public String getSerialId()
    {
        return serialId;
    }
    /**
     * @param status Pending flag
     */
    public void setPending(boolean status) {
        this.pending = status;
    }

    public int getLevel() {
        return level;
    }
    /**
     * @param level Level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * @param l Item list
     */
    public void setItemList(ArrayList l) {
        itemList = l;
    }

    /**
     * @return Get the item list
     */
    public ArrayList getItemList()
    {
        return itemList;
    }

    /**
     * @param r Ratio
     */
    public void setRatio(Float r) {
        ratio = r;
    }

    /**
     * @return Get ratio
     */
    public Float getRatio()
    {
        return ratio;
    }

    /**
     * @param userId Sets the user ID of transferred target.
     */
    public void setUserId(int userId){
        this.userId = userId;
    }

    /**
     * @return Get the user ID to be transferred.
     */
    public int getUserId() {
        return userId;
    }

    public void setDataList(ArrayList l) {
        dataList = l;
    }

    public ArrayList getDataList() {
        return dataList;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Only the event, equipment ID, serial ID and user ID are printed. The labels use m-prefixed
     * names that differ from the field names.
     */
    @Override
    public String toString()
    {
        return new StringBuilder("DataTransferManageData:")
               .append("mMainEvent = ")   .append(mainEvent)
               .append(", mEquipmentId = ").append(equipmentId)
               .append(", mSerialId = ")  .append(serialId)
               .append(", mUserId = ")    .append(userId)
               .toString();
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean isSkip() {
        return skip;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPending() {
        return pending;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    // The transfer code reads the fields above under these names: the main event is the event
    // id/type (1 register, 5 setting, 7 transfer, 8 background, 13/14 select/easy pairing), the
    // equipment id is the device id, extras hold the input info, itemList the current settings,
    // subList the settings to update, dataList the user ids, indices the category ids, options the
    // local names, ratio the BLE API version and started the second transfer.
    private boolean easyPairing;
    private boolean sequenceSpecify;
    private boolean fastTransfer;
    private boolean completed;
    private boolean vitalDataSaved;
    private boolean ecgCancelDisconnectSuccess;
    private boolean cancelled;
    private boolean interrupted;
    private boolean trackingSkipped;
    private int scanTimeout;
    private int resultCode;
    private int transferTrigger;
    private int userInfoId                      = -1;
    private String localName;
    private String communicationStartTime;
    private HashMap userEquivalentMap;

    public int getEventId() {
        return mainEvent;
    }

    public int getEventType() {
        return mainEvent;
    }

    public int getEquipmentType() {
        return mainEvent;
    }

    public int getTransferType() {
        return mainEvent;
    }

    public int getTransferSize() {
        return mainEvent;
    }

    public boolean isBackgroundTransfer() {
        return mainEvent == 8;
    }

    public boolean isBackground() {
        return mainEvent == 8;
    }

    public boolean isAutoTransfer() {
        return mainEvent == 8;
    }

    public int getDeviceId() {
        return equipmentId;
    }

    public String getDeviceSerialId() {
        return serialId;
    }

    /** The scan timeout the request gave (setScanTimeout); IdleState passes it to startScan3 as such. */
    public int getUserIndex() {
        return scanTimeout;
    }

    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.setEquipmentId(equipmentId);
        info.setSerialId(serialId);
        info.setUserId(userId);
        return info;
    }

    public int getTransferInfo() {
        return mainEvent;
    }

    public void setInputInfo(Bundle inputInfo) {
        extras = inputInfo;
    }

    public Bundle getInputInfo() {
        return extras;
    }

    public Bundle getOptionalInfo() {
        return extras;
    }

    public void setCurrentSettingList(ArrayList list) {
        itemList = list;
    }

    public ArrayList getEquipmentSettingDataList() {
        return itemList;
    }

    public void setUpdateData(ArrayList list) {
        subList = list;
    }

    public ArrayList getUpdateEquipmentSettingDataList() {
        return subList;
    }

    public void setUserIdList(ArrayList list) {
        dataList = list;
    }

    public ArrayList getDeviceUserIdList() {
        return dataList;
    }

    public void setCategoryIds(int[] categoryIds) {
        indices = categoryIds;
    }

    public int[] getCategoryIds() {
        return indices;
    }

    public void setLocalNameMulti(String[] localNames) {
        options = localNames;
    }

    public String[] getLocalNames() {
        return options;
    }

    public void setBleApiVersion(float version) {
        ratio = version;
    }

    public Float getBleApiVersion() {
        return ratio;
    }

    public void setSecondTransferStarted(boolean started) {
        this.started = started;
    }

    public boolean isSecondTransferStarted() {
        return started;
    }

    public void setScanLocalName(String localName) {
        this.localName = localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getClassifiedDeviceId() {
        return localName;
    }

    public void setEasyPairing(boolean easyPairing) {
        this.easyPairing = easyPairing;
    }

    public boolean isEasyPairing() {
        return easyPairing;
    }

    public void setSequenceSpecify(boolean sequenceSpecify) {
        this.sequenceSpecify = sequenceSpecify;
    }

    public boolean isSpecifySequenceNumber() {
        return sequenceSpecify;
    }

    public void setFastTransfer(boolean fastTransfer) {
        this.fastTransfer = fastTransfer;
    }

    public boolean isFastTransfer() {
        return fastTransfer;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean hasData() {
        return vitalDataSaved;
    }

    public void setVitalDataSaved(boolean saved) {
        this.vitalDataSaved = saved;
    }

    public void setEcgCancelDisconnectSuccess(boolean success) {
        this.ecgCancelDisconnectSuccess = success;
    }

    public boolean isNormalCancel() {
        return ecgCancelDisconnectSuccess;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    /** A scan of the easy pairing: its results go to the easy-pairing callback. */
    public boolean isRescan() {
        return easyPairing;
    }

    public void setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setTransferTrigger(int transferTrigger) {
        this.transferTrigger = transferTrigger;
    }

    public int getTransferOption() {
        return transferTrigger;
    }

    public int getAllTransferFlag() {
        return transferTrigger;
    }

    public boolean isTrackingSkipped() {
        return trackingSkipped;
    }

    public void setUserInfoId(int userInfoId) {
        this.userInfoId = userInfoId;
    }

    public int getUserInfoId() {
        return userInfoId;
    }

    /** The user number picked on the device: the user id the manager's user selection sets (setUserId). */
    public void setEquipmentUserNumber(int number) {
        this.userId = number;
    }

    public int getEquipmentUserNumber() {
        return userId;
    }

    public void setCommunicationStartTime(String startTime) {
        this.communicationStartTime = startTime;
    }

    public void setUserEquivalentMap(HashMap map) {
        this.userEquivalentMap = map;
    }

    public HashMap getUserEquivalentMap() {
        return userEquivalentMap;
    }

    /** The device picked from the scan results: the local name selectRegistDevice sets. */
    public Object getSelectedDevice() {
        return localName;
    }
}
