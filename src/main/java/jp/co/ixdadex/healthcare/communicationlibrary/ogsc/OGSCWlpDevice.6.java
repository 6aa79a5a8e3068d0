package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import androidx.appcompat.widget.p_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import action.ActionWithArg;
import app.callback.DeviceListener;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.constant.OHQProtocol;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.SysCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import result.ResultFactory;
import sequence.SequenceWait;

/**
 * ogscデバイスクラス
 */
public class OGSCWlpDevice implements OGSCDeviceOperations {

    private SequenceWait sequencer=new SequenceWait();
    private Bundle settings =createSettingsBundle();
    private DeviceListener commandHandler;
    private Bundle deviceInfo2 = createDeviceInfoBundle();
    private final Object lock = new Object();


    final String  logTag;
    final OhqSession communicator;
    // Sys commands that were sent successfully
    private final ArrayList pendingCallbacks = new ArrayList<>();
    private OhqCommand accessCommand = null;
    private Bundle equipmentSettings = null;
    Calendar calendar = null;
    OgscWlpMeasurement communicationCallback = null;
    private ArrayList notificationList = null;
    private int sequenceNumber = 0;
    private OGSCEquipmentParameterSet1 equipmentParameterSet1 = OGSCEquipmentParameterSet1.PATTERN_0;
    private OGSCEquipmentParameterSet2 equipmentParameterSet2 = OGSCEquipmentParameterSet2.PATTERN_0;
    private String equipmentName = null;
    private int[] blockLengths = null;
    private int[] indexList = null;
    /**
     * Reset to an empty string after each report.
     */
    private String customInfo = "";

    /**
     * Starts as a zero code, so the first end command is built as if the previous step succeeded.
     */
    jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo lastResult = ResultFactory.create(
            0);

    int activeCommandCount = 0;
    /**
     * Totalled across a session and reset to 0 each time a report is sent.
     */
    private long accumulatedTime = 0;

    final OgscMemoryMapAnalyzer commandParser;
//=========================================
// methods

    /**
     * MemoryMap部の取り出しを行う
     * <p>
     * デバイス定義ファイルを解析し、プロトコルオブジェクトで使用する必要な情報を含むBundleを作成します。
     * </p>
     *
     * @param deviceDefinition [in] デバイス定義ファイルのルートBundle情報
     * @return 解析結果を含むBundleを返す。エラーの場合はnullを返す
     */
    private Bundle parseMemoryMap(Bundle deviceDefinition)
    {
        // Logging output
        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.S );

        if(deviceDefinition == null){
            // NG(入力引数異常)
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "deviceDefinition is null.");
            return null;
        }

        Bundle memoryMapOrg = deviceDefinition.getBundle( "memory_map" );
        if(memoryMapOrg == null){
            // NG(取り出しエラー)
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "memoryMap section is null.");
            return null;
        }

        // Bundleオブジェクトの生成
        Bundle memoryMap = new Bundle(memoryMapOrg);

        // word_size_in_bytes
        int wordSizeInBytes = this.getIntFromBundle( memoryMapOrg, "word_size_in_bytes",  2);
        // The word size defaults to 2 when the key is absent. The other numeric keys default to
        // -1, which makes them required. Zero or negative is rejected.
        if(wordSizeInBytes <= 0){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "wordSizeInBytes error.");
            return null;
        }
        memoryMap.putInt( "word_size_in_bytes", wordSizeInBytes );

        // index_num_of_datatypes
        int indexNumOfDataTypes = this.getIntFromBundle( memoryMapOrg, "index_num_of_datatypes", -1 );
        if( indexNumOfDataTypes < 0 ){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "data type num error.");
            return null;
        }
        memoryMap.putInt( "index_num_of_datatypes", indexNumOfDataTypes );

        // index_setting_info_num_of_blocks
        int indexSettingNumBlocks = this.getIntFromBundle( memoryMapOrg, "index_setting_info_num_of_blocks", -1 );
        if( indexSettingNumBlocks < 0 ){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block num error.");
            return null;
        }
        memoryMap.putInt( "index_setting_info_num_of_blocks", indexSettingNumBlocks );

        // index_setting_pointer_unsend_size
        int indexSettingPointerUnsendSize = this.getIntFromBundle( memoryMapOrg, "index_setting_pointer_unsend_size", -1 );
        if( indexSettingPointerUnsendSize < 0 ){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "pointer block size error.");
            return null;
        }
        memoryMap.putInt( "index_setting_pointer_unsend_size", indexSettingPointerUnsendSize );

        // idx_setting_info_block_size値は未送信領域サイズと同一
        String sizeKey = String.format(Locale.US, "index_setting_info_block_%d_size", 0 );
        // Block 0 always takes the unsend pointer size. Blocks 1..N come from the definition.
        // Block 0 gets no address offset entry, because both loops below start at 1.
        memoryMap.putInt( sizeKey, indexSettingPointerUnsendSize );

        // idx_setting_info_block_size
        for( int blockCount = 1; blockCount <= indexSettingNumBlocks; blockCount++ ){
            sizeKey = String.format(Locale.US, "index_setting_info_block_%d_size", blockCount );
            int size = this.getIntFromBundle( memoryMapOrg, sizeKey, -1 );
            if( size < 0 ){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block size error.");
                return null;
            }
            memoryMap.putInt( sizeKey, size );
        }

        // idx_setting_info_block_address_offset
        for( int blockCount = 1; blockCount <= indexSettingNumBlocks; blockCount++ ){
            sizeKey = String.format(Locale.US, "index_setting_info_block_%d_address_offset", blockCount );
            int size = this.getIntFromBundle( memoryMapOrg, sizeKey, -1 );
            if( size < 0 ){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "address offset error.");
                return null;
            }
            memoryMap.putInt( sizeKey, size );
        }

        // data_response_header_size
        int size = this.getIntFromBundle( memoryMapOrg, "data_response_header_size", -1 );
        if( size < 0 ){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "header size error.");
            return null;
        }
        memoryMap.putInt( "data_response_header_size", size );

        // data_response_check_size
        size = this.getIntFromBundle( memoryMapOrg, "data_response_check_size", -1 );
        if( size < 0 ){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "check size error.");
            return null;
        }
        memoryMap.putInt( "data_response_check_size", size );

        // index_setting_read_address
        // The converted value is stored under the definition value itself as key
        Object addressValue = memoryMapOrg.get( "index_setting_read_address" );
        Bundle addressWork = new Bundle();
        boolean isSuccess = putUIntFromDefinition( addressValue, addressWork );
        // The cast requires the definition value to be a String. getInt yields 0 when nothing was
        // stored under that key, so isSuccess decides failure, not the address value.
        int address = addressWork.getInt( (String) addressValue );
        // The 0xFFFFF limit matches the 3-byte address range that createSingleAccessReadCommand
        // accepts. A larger address could not be encoded in a read command.
        if( ! isSuccess || address > 0xFFFFF){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "address of readIndex error.");
            return null;
        }
        memoryMap.putInt( "index_setting_read_address", address );

        // index_setting_write_address
        addressValue = memoryMapOrg.get( "index_setting_write_address" );
        addressWork = new Bundle();
        isSuccess = putUIntFromDefinition( addressValue, addressWork );
        address = addressWork.getInt( (String) addressValue );
        if( ! isSuccess || address > 0xFFFFF){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "address of writeIndex error.");
            return null;
        }
        memoryMap.putInt( "index_setting_write_address", address );

        int block = 1;
        String keyStr;

        // data_%d_address
        while(true){
            keyStr = String.format(Locale.US, "data_%d_address", block );
            if(!memoryMapOrg.containsKey( keyStr )){
                break;
            }
            addressValue = memoryMapOrg.get( keyStr );
            addressWork = new Bundle();
            isSuccess = putUIntFromDefinition( addressValue, addressWork );
            address = addressWork.getInt( (String) addressValue );
            // Data block addresses are checked only for conversion success. Unlike the index
            // read/write addresses, they have no upper limit here.
            if(! isSuccess){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block[", block, "]", "address of vitalBlock error.");
                return null;
            }
            memoryMap.putInt( keyStr, address );

            block++;
        }

        // data_%d_size
        block = 1;
        while(true){
            keyStr = String.format(Locale.US, "data_%d_size", block );
            if(!memoryMapOrg.containsKey( keyStr )){
                break;
            }
            size = this.getIntFromBundle( memoryMapOrg, keyStr, -1 );
            if(size < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block[", block, "]", "size of vitalBlock error.");
                return null;
            }
            memoryMap.putInt( keyStr, size );

            // data_%d_extended_command_size
            size = this.getIntFromBundle( memoryMapOrg,
                    String.format(Locale.US, "data_%d_extended_command_size", block), -1 );
            // No check is made here, so a missing extended command size is stored as -1.
            memoryMap.putInt( String.format(Locale.US, "data_%d_extended_command_size", block), size );

            // data_%d_check_pattern
            size = this.getIntFromBundle( memoryMapOrg,
                    String.format(Locale.US, "data_%d_check_pattern", block), -1 );
            // A missing or negative check pattern is stored as 0 rather than failing the parse.
            if ( size < 0 ) {
                // Default : 0
                size = 0;
            }
            memoryMap.putInt( String.format(Locale.US, "data_%d_check_pattern",
                                block), size );

            // data_%d_extra
            String extraValue = memoryMapOrg.getString( String.format(Locale.US, "data_%d_extra", block), Boolean.toString(false));
            memoryMap.putBoolean( String.format(Locale.US, "data_%d_extra", block), Boolean.parseBoolean(extraValue) );

            block++;
        }

        // data_%d_address_step
        block = 1;
        // The address step scan runs on its own, so its count may differ from the data_%d_address
        // count. It has the same contiguous-numbering rule.
        while(true){
            keyStr = String.format(Locale.US, "data_%d_address_step", block );
            if(!memoryMapOrg.containsKey( keyStr )){
                break;
            }
            size = this.getIntFromBundle( memoryMapOrg, keyStr, -1 );
            if(size < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block[", block, "]", "addressStep of vitalBlock error.");
                return null;
            }
            memoryMap.putInt( keyStr, size );

            block++;
        }

        // index_%d_data_pointer_max
        block = 1;
        while(true){
            keyStr = String.format(Locale.US, "index_%d_data_pointer_max", block );
            if(!memoryMapOrg.containsKey( keyStr )){
                break;
            }
            size = this.getIntFromBundle( memoryMapOrg, keyStr, -1 );
            if(size < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block[", block, "]", "data pointer max of vitalBlock error.");
                return null;
            }
            memoryMap.putInt( keyStr, size );

            block++;
        }

        // index_%d_data_pointer_min
        block = 1;
        while(true){
            keyStr = String.format(Locale.US, "index_%d_data_pointer_min", block );
            if(!memoryMapOrg.containsKey( keyStr )){
                break;
            }
            size = this.getIntFromBundle( memoryMapOrg, keyStr, -1 );
            if(size < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block[", block, "]", "data pointer min of vitalBlock error.");
                return null;
            }
            memoryMap.putInt( keyStr, size );

            block++;
        }

        // index_%d_num_of_unsend_update_each_time
        for( int idx = 1; idx <= indexNumOfDataTypes; idx++){
            keyStr = String.format(Locale.US, "index_%d_num_of_unsend_update_each_time", idx );
            String value = memoryMapOrg.getString( keyStr, Boolean.toString(false));
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, keyStr, ":", value);
            memoryMap.putBoolean(keyStr, Boolean.parseBoolean(value));
        }

        // Logging the output
        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.E );
        // OK
        return memoryMap;
    }

    /**
     * カテゴリ保存
     */
    private SysCommand createSetCategoryCommand(OgscDevice device, int saveID) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        // 未定義
        OgscLog.logWarningWithMethod(logTag, "createSetCategoryCommand", DebugLog.eLogKind.M,"argument is illegal");
        // Always returns null, so sending its result through sendSysCommand yields code 2.
        return (null);
    }

    /**
     * modelノードを取得してbundleにputする。
     *
     * @param deviceDefinition: modelノードをもったBundle。
     * @return 取り出したmodel情報。modelノードがない場合は空のBundle、エラーの場合はnull
     */
    private Bundle parseModelSection(Bundle deviceDefinition) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        Bundle retMap = new Bundle();
        if (deviceDefinition == null) {
            // NG(入力引数異常)
            OgscLog.logWarningWithMethod(logTag, "selectModelSection",DebugLog.eLogKind.M, "deviceDefinition is null.");
            return (null);
        }
        Bundle modelInfo = deviceDefinition.getBundle("model");
        // A missing model section yields an empty Bundle, not null. Null is reserved for a null
        // definition or a bad numeric value, so callers can tell absence from error.
        if (modelInfo == null) {
            // NG(取り出しエラー)
            OgscLog.logWarningWithMethod(logTag, "selectModelSection",DebugLog.eLogKind.M, "model section is null.");
            return (retMap);
        }

        String valInfo = null;
        // ワイヤレスIDができるかの確認
        valInfo = modelInfo.getString("wl_id_support");
        if (valInfo != null) {
            // Only the exact, case-sensitive string "true" sets the flag. This differs from the
            // case-insensitive parseBoolean used in the memory map parse. An absent key leaves the
            // flag unset.
            retMap.putBoolean("wl_id_support", valInfo.equals("true")?true:false);
        }
        // Firmware更新サポート
        valInfo = modelInfo.getString("firmware_update_support");
        if (valInfo != null) {
            retMap.putBoolean("firmware_update_support", valInfo.equals("true")?true:false);
        }
        // vitalブロック分割サポート
        valInfo = modelInfo.getString("split_vital_block_support");
        if (valInfo != null) {
            retMap.putBoolean("split_vital_block_support", valInfo.equals("true")?true:false);
        }
        // BLE接続維持サポート
        valInfo = modelInfo.getString("keep_connection_support");
        if (valInfo != null) {
            retMap.putBoolean("keep_connection_support", valInfo.equals("true")?true:false);
        }
        // 機器時間調整サポート
        valInfo = modelInfo.getString("adjust_updateTime_support");
        if (valInfo != null) {
            retMap.putBoolean("adjust_updateTime_support", valInfo.equals("true")?true:false);
        }

        // SingleAccessReadのフレーム長
        valInfo = modelInfo.getString("single_access_read_frame_length");
        // The value is read only when it is stored as a String, since getString gives null for
        // other types. A negative or unconvertible value fails the whole section.
        if (valInfo != null) {
            int valInt = getIntFromBundle(modelInfo,"single_access_read_frame_length", -1);
            if(valInt < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectModelSection", DebugLog.eLogKind.M, "value convert error.");
                return null;
            }
            retMap.putInt("single_access_read_frame_length", valInt);
        }

        // SingleAccessWriteのフレーム長
        valInfo = modelInfo.getString("single_access_write_frame_length");
        if (valInfo != null) {
            int valInt = getIntFromBundle(modelInfo,"single_access_write_frame_length", -1);
            if(valInt < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectModelSection", DebugLog.eLogKind.M, "value convert error.");
                return null;
            }
            retMap.putInt("single_access_write_frame_length", valInt);
        }

        // OGSC Wirelessコマンドのリトライ回数
        valInfo = modelInfo.getString("ogscWlCommandSendRetryCount");
        if (valInfo != null) {
            int valInt = getIntFromBundle(modelInfo,"ogscWlCommandSendRetryCount", -1);
            if(valInt < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectModelSection", DebugLog.eLogKind.M, "value convert error.");
                return null;
            }
            retMap.putInt("ogscWlCommandSendRetryCount", valInt);
        }

        // OGSC接続キャンセル時の遅延時間
        valInfo = modelInfo.getString("ogscConnectionCancelDelayTime");
        if (valInfo != null) {
            int valInt = getIntFromBundle(modelInfo,"ogscConnectionCancelDelayTime", -1);
            if(valInt < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectModelSection", DebugLog.eLogKind.M, "value convert error.");
                return null;
            }
            retMap.putInt("ogscConnectionCancelDelayTime", valInt);
        }

        // 接続タイプ
        valInfo = modelInfo.getString("connect_type");
        if(valInfo != null){
            // A connect type that does not match leaves the key unset rather than storing a
            // default.
            if (OHQProtocol.matchesWldPattern(valInfo)){
                retMap.putSerializable("connect_type", OHQProtocol.OHQLIB_PROTOCOL_WLP4COM_WLP1COM);
            }
        }
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return (retMap);

    }

    /**
     * ID指定
     */
    private ArrayList createSetIdentifierCommand(OgscDevice device, int identifier) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        ArrayList commandList = new ArrayList<>();
        // 未定義
        OgscLog.logWarningWithMethod(logTag, "createSetIdentifierCommand", DebugLog.eLogKind.M,"argument is illegal");
        // Returns an empty list, not null, so callers can iterate without a null check.
        return (commandList);
    }


    /**
     * アクセス終了コマンドを送信する。
     *
     * @return エラー情報
     */
    private StatusInfo sendAccessEndCommand(ActionWithArg.ActionArgs data) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo error_info =
            ResultFactory.create(0);
        // adjustUpdateTimeにしたがって、機器時間を更新する
        if (deviceInfo2.getBoolean("adjust_updateTime_support")) {
            // 時間合わせの準備
            saveTimeSettingDiff();
            long ret = getUpdateTime();

            // The update time is applied only when it is positive. If data then reports the end,
            // the method returns success without sending the end command.
            if (0L < ret){
                data.setUpdateTime(ret);

                boolean isEnd = data.isEnd();
                if(isEnd)
                {
                    return error_info;
                }
            }
        }

        // アクセス終了コマンド送信
        OhqCommand command = createEndCommand((lastResult.isZeroCode() && (activeCommandCount != 2)), true);
        error_info = sendCommand(command);

        if (!error_info.isZeroCode()) {
            // NG
            OgscLog.logWarningWithMethod(logTag, "sendAccessEndCommand", DebugLog.eLogKind.M,"fail send command.");
            // 送信失敗につき通信エラーイベント
            issueEvent("INNER_EVT_COMMUNICATE_ERROR", error_info);
        } else {
            // 送信OK
            this.accessCommand = command;
        }

        // Logging the output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, "errorInfo:", error_info);
        return (error_info);
    }

    /**
     * 通知イネーブル変更
     */
    private SysCommand createSetNotifyEnableCommand(int enable) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        if (enable < 0) {
            // 引数異常
            OgscLog.logWarningWithMethod(logTag, "createSetNotifyEnableCommand",
                            DebugLog.eLogKind.M, "argument is illegal");
            return (null);
        }
        if (0 < notificationList.size()) {
            // A registered notification entry cannot be handled here; this always throws
            p_2.a(notificationList.get(0));
            throw null;
        }

        // Writes the value 0 as 2 little-endian bytes, {0x00, 0x00}. This is the same payload
        // createSetNotifyTableInfoCommand passes literally.
        SysCommand command = createWriteBleValueCommand(enable, DataConvert.shortToBytes(0, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN));

        // Logging the output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return (command);
    }

    /**
     * アクセスコマンド送信
     *
     * @return エラー情報
     */
    private StatusInfo sendAccessStartCommand() {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        // On failure the communicate error event is raised here, and the status is still returned
        // so the caller can stop.
        OhqCommand command = createGetProductIndexCommand();
        StatusInfo error_info = sendCommand(command);

        if (!error_info.isZeroCode()) {
            // NG
            OgscLog.logWarningWithMethod(logTag, "sendAccessStartCommand", DebugLog.eLogKind.M,
                            "fail send command.");
            // 送信失敗につき通信エラーイベント
            issueEvent("INNER_EVT_COMMUNICATE_ERROR", error_info);
        }

        // Logging the output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, "errorInfo:", error_info);

        return (error_info);
    }

    /**
     * 通知テーブルIDを変更する。
     *
     * @param notify_id notifyID
     */
    private SysCommand createSetNotifyTableInfoCommand(int notify_id) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        if (notify_id < 0) {
            // 引数異常
            OgscLog.logWarningWithMethod(logTag, "createSetNotifyTableInfoCommand",
                            DebugLog.eLogKind.M, "argument is illegal");
            return (null);
        }
        // The 2-byte payload is always zero. Only notify_id varies, and it must be 0 or greater.
        SysCommand command = createWriteBleValueCommand(notify_id,
                        new byte[]{0, 0});

        // Logging the output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return (command);
    }

    /**
     * 解析用レポート送信
     */
    private void sendAnalyticsReport(StatusInfo errorInfo)
    {
        OgscLog.logWithTag("OGSCWlpDevice", DebugLog.eLogKind.S);
        OgscTrackingData trackingData = new OgscTrackingData();
        // OGSC Version
        trackingData.version = "09.09.005_006_007";
        // Bundle
        trackingData.extras = this.settings;
        trackingData.equipmentParameterSet1 = this.equipmentParameterSet1;
        trackingData.equipmentParameterSet2 = this.equipmentParameterSet2;
        trackingData.deviceName = this.equipmentName;
        trackingData.cancel = (activeCommandCount == 2);
        trackingData.errorCode = errorInfo.getCode();

        // Only the first entry of the custom dimension list is reported.
        ArrayList<String> transferMode = settings.getStringArrayList("ogscGACustomDimensionInfo");
        if(transferMode != null && transferMode.size() > 0)
        {
            trackingData.transferMode = transferMode.get(0);
        }
        trackingData.errorMessage = errorInfo.getMessage();
        // Each per-session value is read into the report before it is reset. This way the next
        // report starts from zero and does not repeat this session's data.
        trackingData.monitor.blockCount = this.commandParser.getBlockCount();
        this.commandParser.resetCurrentIndex();
        trackingData.monitor.description = this.commandParser.getDescription();
        this.commandParser.clearEquipmentName();
        trackingData.monitor.elapsedTime = accumulatedTime;
        accumulatedTime = 0;
        trackingData.wlpPointer = this.customInfo;
        customInfo = "";

        // Both arrays are needed. The loop is driven by blockLengths, so indexList must be at
        // least as long. For example, indexList {1,2} with blockLengths {10,3} gives
        // "user1:10,user2:3".
        if (indexList != null && blockLengths != null)
        {
            StringBuilder transferCount = new StringBuilder();
            for (int loop = 0; loop < blockLengths.length; loop++)
            {
                // A comma goes before every entry except the first.
                if (!transferCount.toString().equals(""))
                {
                    transferCount.append(",");
                }

                transferCount.append("user").append(indexList[loop]);
                transferCount.append(":").append(blockLengths[loop]);
            }
            trackingData.transferCount = transferCount.toString();
        }
        else
        {
            trackingData.transferCount = "";
        }

        // Cleared on both paths, so each report lists only the blocks recorded since the previous
        // one.
        this.blockLengths = null;
        this.indexList = null;

        errorInfo.onReply(trackingData.makeBQRecord(), "ogsc");
        errorInfo.checkSupport("your-project-id", "ds_EXAMPLE_BLE", "tbl_EXAMPLE_BLE", 20);
        errorInfo.sendBigQuery("your-project-id", "ds_EXAMPLE_BLE", "tbl_EXAMPLE_BLE", "Kj<@Z&-)b&", "esNSD;pEb5");
        OgscLog.logWithTag("OGSCWlpDevice", DebugLog.eLogKind.E);
    }

    /**
     * プライオリティテキスト設定
     */
    private SysCommand createSetPriorityTextCommand(OgscDevice device, int priority) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        // 未定義
        OgscLog.logWarningWithMethod(logTag, "createSetPriorityTextCommand",
                        DebugLog.eLogKind.M, "argument is illegal");
        // Always returns null, like createSetCategoryCommand.
        return (null);
    }

    /**
     * 通信ログ送信
     *
     * 通信ログを生成し、アプリ側へ通知する。
     *
     * @param commandLog 送信した通信ログ（コマンドログもレスポンスログも同じ）
     */
    private void sendCommunicateLog(byte[] commandLog) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        if (commandLog == null) {
            // コマンドログなし
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "log is null.");
        } else {
            // The log gets the stored calendar value and the current time of this call.
            CommunicationLog comunicationlog = new CommunicationLog(0, commandLog, calendar,
                            Calendar.getInstance());
            // The listener is captured before posting, so replacing commandHandler afterwards does
            // not change where this log goes. A null listener is only logged.
            final DeviceListener listener = commandHandler;
            final CommunicationLog communicationlog = comunicationlog;
            final OGSCWlpDevice targetDevice= this;
            postToHandler(() -> {
                if(listener != null){
                    listener.onDevice(communicationlog);
                } else {
                    OgscLog.logEndWithMethod(targetDevice.logTag,"sendCommunicateLog", DebugLog.eLogKind.M, "callback is null.");
                }
            });
        }
        // Logging the output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    /**
     * SingleAccessReadコマンド生成
     *
     * @param address 読み出しアドレス(0～0xFFFFF)
     * @param size 読み出しサイズ(0～255)
     * @return 生成したコマンド。引数異常の場合はnull
     */
    private OhqCommand createSingleAccessReadCommand(int address, int size) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        // 1048575 is 0xFFFFF, the largest 20-bit address, which fits in the 3 address bytes built
        // below. Size is capped at 255 so it fits in one byte. Anything outside these ranges
        // returns null instead of a command.
        if (address >= 0 && size >= 0 && 1048575 >= address && 255 >= size) {
            // アドレスを上位バイトから3バイトに格納
            byte[] addressBytes = new byte[3];
            for (int index = 0; index < 3; index++) {
                // Writes the address big-endian: index 0 takes bits 16-23, index 1 bits 8-15,
                // index 2 bits 0-7. For example, 0x012345 becomes {0x01, 0x23, 0x45}. The multiply
                // binds before the shift, and the mask applies after it.
                addressBytes[index] = (byte) (address >> (2 - index) * 8 & 0xff);
            }
            byte sizeByte = (byte) (size & 0xff);
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "address:", addressBytes, " ,size:", sizeByte);

            // The wait time falls back to 5 when the definition gives none for this function.
            int waitTime = getWaitTime("func_READMEMORYAREA_command", 5);
            // getInt gives 0 retries if the model section had no retry count.
            OhqCommand command = new OhqCommand(waitTime, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
            command.setAccessData(OhqCommand.createAccessData(addressBytes, null, sizeByte, true));

            // Logging the output
            OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
            return (command);
        }
        // 引数異常
        OgscLog.logWarningWithMethod(logTag, "createSingleAccessReadCommand", DebugLog.eLogKind.M,
                        "illegal argument.", " address:", address, " ,size:", size);
        return (null);
    }

    /**
     * SysCommand送信
     *
     * @param command 送信するSysCommand
     * @return エラー情報
     */
    private StatusInfo sendSysCommand(SysCommand command) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        if (command == null) {
            // NG
            OgscLog.logWarningWithMethod(logTag, "sendSysCommand", DebugLog.eLogKind.M, "sysCommand is null.");
            // A null command returns code 2 without touching the controller. This is the path
            // taken by the create methods that return null.
            return ResultFactory.createWithMessage(2, "SysCommandIsNULL OGSCWlpDevice.sendSysCommand");
        }
        StatusInfo error_info = communicator.getController().sendSysCommand(command);
        // Only successful sends are recorded. The list is guarded by its own monitor.
        if (error_info.isZeroCode()) {
            // 送信中コマンドとして保存
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(command);
            }
        }

        // Logging the output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return (error_info);
    }

}
