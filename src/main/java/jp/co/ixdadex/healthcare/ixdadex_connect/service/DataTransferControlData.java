package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCDeviceOperations;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.TerminalCustomConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Holds the information of the current data transfer operation.
 */
public class DataTransferControlData
{
    /** Log tag. */
    private static final String logTag = DebugLog.describeClass(DataTransferControlData.class);

    /** Current message. */
    private Message message = null;

    /** Messages by key. */
    private HashMap messageMap = new HashMap();

    /** Serial ID. */
    private String serialId = null;

    private OGSCDeviceOperations  ogscOperations = null;

    /** 端末の設定情報. */
    private TerminalCustomConfig  terminalConfig = null;

    private EquipmentInfo equipmentInfo = null;

    /** 処理結果情報. */
    private ResultInfo resultInfo = null;

    private Bundle dataBundle = null;

    /** 機器の設定データ. */
    private ArrayList settingDataList = new ArrayList();

    private String key = null;

    /** 切替係. */
    private boolean flag = false;

    /** 選択データ格納用. */
    private Bundle selectionBundle = null;

    private long timestamp = 0;

    private Bundle transferSettings = null;

    private ArrayList userSelectionList = null;

    /** Counter for messaging. */
    private int counter = 0;

    private BgRetryInfo retryInfo = null;


    /**
     * Update the OGSC device operations object.
     *
     * @param o OGSC device operations object
     */
    public void setDeviceOperations( OGSCDeviceOperations o ) {
        ogscOperations = o;
    }

    public void setPassedDatabaseChangedIncrements( Bundle b ) {
        selectionBundle = b;
    }

    public void setRegisteredUserIdList( ArrayList l ) {
        userSelectionList = l;
    }

    /**
     * Update holding information on the processing result.
     * An already held result is only replaced by null.
     *
     * @param result Processing result information.
     */
    public void setResultInfo( final ResultInfo result )
    {
        DebugLog.logDebugLogcat(logTag, "setResultInfo() "
                                        + (result != null ? "ResultCode = " + result.getResultCode() + ", DetailInfo = " + result.getDetailInfo() : "resultInfo = null"));

        // The first non-null result stays until null is passed or clear() runs. Later non-null
        // results are logged but dropped, so a caller that wants a newer result must pass null
        // first.
        if (resultInfo == null ||
            result == null)
        {
            resultInfo = result;
        }
    }

    /**
     * Update the current Message object.
     *
     * @param t Message object
     */
    public void setScanSuccessMessage( final Message t )
    {
        message = t;
    }

    /**
     * A second message under the same key replaces the first. The current message set by
     * setScanSuccessMessage() is not changed.
     */
    public void putScanResult( final String key,
                            final Message message )
    {
        messageMap.put(key, message);
    }

    /**
     * Update the terminal configuration.
     *
     * @param t Terminal configuration
     */
    public void setTerminalCustomConfig( final TerminalCustomConfig t )
    {
        terminalConfig = t;
    }

    /**
     * Update the key.
     *
     * @param t Key
     */
    public void setTimeZone( final String t )
    {
        key = t;
    }

    /**
     * Update the serial ID holding information.
     *
     * @param t Serial ID
     */
    public void setUserHashId( final String t )
    {
        serialId = t;
    }

    /**
     * Add the data to the equipment holding information.
     * @param d Equipment holding information.
     */
    public void addEquipmentSettingData( final EquipmentSettingData d )
    {
        // Null and duplicate entries are accepted. clear() does not empty this list, so entries
        // build up across operations.
        settingDataList.add(d);
    }

    /**
     * Clears the per-operation fields only. settingDataList, selectionBundle, timestamp and
     * counter keep their values.
     */
    public void clear()
    {
        message = null;
        messageMap.clear();

        serialId = null;

        ogscOperations = null;
        terminalConfig = null;
        equipmentInfo = null;
        resultInfo = null;
        dataBundle = null;
        key = null;
        transferSettings = null;
        userSelectionList = null;
        flag = false;
    }

    /**
     * Nothing here resets the counter, not even clear(). It wraps to a negative value after
     * Integer.MAX_VALUE.
     */
    public void setDatabaseError() {
        counter++;
    }

    public int getInconsistentDataCount() {
        return counter;
    }

    public Bundle getEquipmentDefinitionInfo() {
        return transferSettings;
    }

    /**
     * Get Device holding information.
     *
     * @return Device information
     */
    public EquipmentInfo getEquipmentInfo()
    {
        return equipmentInfo;
    }

    public long getCommunicationStartTime()
    {
        return timestamp;
    }

    public Bundle getCommunicationInfo()
    {
        return dataBundle;
    }

    public OGSCDeviceOperations getDeviceOperations()
    {
        return ogscOperations;
    }

    public Bundle getPassedDatabaseChangedIncrements() {
        return selectionBundle;
    }

    public ArrayList getRegisteredUserIdList() {
        return userSelectionList;
    }

    /**
     * Gets holding information for processing result.
     *
     * @return Holding information for processing result
     */
    public ResultInfo getResultInfo()
    {
        DebugLog.logDebugLogcat(logTag, "getResultInfo() "
                + (resultInfo != null ? "ResultCode = " + resultInfo.getResultCode() + ", DetailInfo = " + resultInfo.getDetailInfo() : "mResultInfo = null"));

        return resultInfo;
    }

    /**
     * Get the current Message object.
     *
     * @return Message object
     */
    public Message getScanSuccessMessage()
    {
        return message;
    }

    /**
     * Returns the live map, so changes made by the caller change the held messages.
     */
    public HashMap getMessageMap()
    {
        return messageMap;
    }

    /**
     * Gets the terminal configuration.
     *
     * @return Terminal configuration
     */
    public TerminalCustomConfig getTerminalCustomConfig()
    {
        return terminalConfig;
    }

    /**
     * Gets the key.
     *
     * @return Key
     */
    public String getTimeZone()
    {
        return key;
    }

    /**
     * Gets the serial ID holding information.
     *
     * @return Serial ID
     */
    public String getUserHashId()
    {
        return serialId;
    }

    /**
     * Gather the equipment set data holding.
     *
     * @return Equipment set data holding
     */
    public ArrayList getEquipmentSetting()
    {
        // Returns the live list rather than a copy. Callers that add or remove entries change the
        // held data.
        return settingDataList;
    }

    /**
     * Drops the current message and every keyed message. All other fields keep their values.
     */
    public void clearScanSuccessMessage()
    {
        message = null;
        messageMap.clear();
    }

    public boolean isSequenceCompleted()
    {
        return flag;
    }

    /**
     * Replaces the current message even when the key is absent. An unknown or null key leaves the
     * current message null.
     */
    public void selectMessage( final String key )
    {
        message = (Message)messageMap.get(key);
    }

    public void setTransferCompleted( final boolean f )
    {
        flag = f;
    }

    public void setEquipmentDefinitionInfo( Bundle bundle ) {
        transferSettings = bundle;
    }

    /**
     * Update the equipment information.
     *
     * @param info Equipment information.
     */
    public void setEquipmentInfo(final EquipmentInfo info )
    {
        equipmentInfo = info;
    }

    public void setCommunicationStartTime( final long timestamp )
    {
        this.timestamp = timestamp;
    }

    public void setMeasurementData( final Bundle bundle )
    {
        dataBundle = bundle;
    }

    // The message of the scan result chosen for connection is the one the states connect to and
    // read the advertised equipment from.
    public Message getConnectTargetMessage()
    {
        return message;
    }

    public Message getEquipment()
    {
        return message;
    }

    public OGSCDeviceOperations getOgscEquipment()
    {
        return ogscOperations;
    }

    public EquipmentInfo getEquipmentConfig()
    {
        return equipmentInfo;
    }

    public void setRetryInfo(final BgRetryInfo info)
    {
        retryInfo = info;
    }

    /** Makes the scan result of this local name the connection target (selectMessage). */
    public void setSelectedDevice(final Object device)
    {
        selectMessage((String) device);
    }
}
