package jp.co.ixdadex.healthcare.oc.device.ohq;

import lib.internal.comm.device.core.ohq.SysCommandData;

import jp.co.ixdadex.healthcare.oc.device.ohq.ble.OCLErrorInfo;

/**
 * OHQBleDriverでシステムコマンドの送受信を行うクラス
 */
public class OHQSysCommand {
    /** SysCommandDataオブジェクト */
    private SysCommandData mOhqSysCommand = null;
    
    /**
     * SysCommandData からOHQSysCommandを作成(convert)
     * @param sysCommand SysCommandData
     * @return OHQSysCommand
     */
    static public OHQSysCommand convert(SysCommandData sysCommand) {
        // Null in gives null out. Otherwise the given object is wrapped directly, not copied.
        return (sysCommand == null) ? null : new OHQSysCommand(sysCommand);
    }
    
    /**
     * OHQSysCommand から SysCommandData を取得する
     * @param sysCommand OHQSysCommand
     * @return SysCommandData
     */
    static public SysCommandData getNewOHQSysCommand(OHQSysCommand sysCommand) {
        // Returns the wrapped object itself, so changes made through either side show up in the
        // other. A null wrapper gives null.
        return (sysCommand == null) ? null : sysCommand.mOhqSysCommand;
    }
    
    /**
     * コンストラクタ
     * @param reqType reqType データ種別
     * @param expectedResType expectedResType 期待レスポンス種別
     */
    public OHQSysCommand(int reqType, int expectedResType) {
        // Each public construction creates its own fresh SysCommandData.
        mOhqSysCommand = new SysCommandData(reqType, expectedResType);
    }
    
    /**
     * コンストラクタ
     * @param sysCommand SysCommandDataオブジェクト
     */
    private OHQSysCommand(SysCommandData sysCommand) {
        // Only convert calls this, and only with a non-null argument. Together with the public
        // constructor, this keeps mOhqSysCommand non-null in every instance.
        mOhqSysCommand = sysCommand;
    }

/*
 * public API
 */
    /**
     * AccessEndコマンドを作成する
     * @return AccessEndコマンド
     */
    public static byte[] createAccessEndBleValue() {
        return SysCommandData.createAccessEndBleValue();
    }

    /**
     * AccessEndコマンドを作成する
     * @param peripheral BLE Peripheral Role
     * @param notification BLE GATT Notify
     * @return AccessEndコマンド
     */
    public static byte[] createAccessEndBleValue(byte peripheral, byte notification) {
        return SysCommandData.createAccessEndBleValue(peripheral, notification);
    }

    /**
     * Getコマンドを作成する
     * @param operationCode 操作コード
     * @return Getコマンド
     */
    public static byte[] createGetBleValue(byte operationCode) {
        return SysCommandData.createGetBleValue(operationCode);
    }
    
    /**
     * Setコマンドを作成する
     * @param operationCode 操作コード
     * @param parameter パラメータ
     * @return Setコマンド
     */
    public static byte[] createSetBleValue(byte operationCode, byte[] parameter) {
        return SysCommandData.createSetBleValue(operationCode, parameter);
    }

    /**
     * AccessStartコマンドを作成する
     * @return AccessStartコマンド
     */
    public byte[] createAccessStartBleValue() {
        // Unlike the other create methods this one is an instance method, but it reads no instance
        // state.
        return SysCommandData.createAccessStartBleValue();
    }

    
    /**
     * BLE Characteristic種別毎のコマンドパケットデータを取得する
     * @return BLE Characteristic種別毎のコマンドパケットデータ
     * @see android.bluetooth.BluetoothGattCharacteristic
     */
    public byte[] getReqCommandPacketData() {
        // The getters and setters below delegate with no checks. They rely on mOhqSysCommand never
        // being null.
        return mOhqSysCommand.getReqCommandPacketData();
    }

    /**
     * Bluetooth機器(本体)に送るコマンド種別を取得する
     * @return データ種別
     */
    public int getReqDataType() {
        return mOhqSysCommand.getReqDataType();
    }

    /**
     * BLE Characteristic種別毎のコマンドパケットデータを取得する
     * @return BLE Characteristic種別毎のコマンドパケットデータ
     * @see android.bluetooth.BluetoothGattCharacteristic
     */
    public byte[] getResCommandPacketData() {
        return mOhqSysCommand.getResCommandPacketData();
    }

    /**
     * Bluetooth機器(本体)から入ってくるコマンド種別を取得する
     * @return 期待レスポンス種別
     */
    public int getResDataType() {
        return mOhqSysCommand.getResDataType();
    }
    
    /**
     * Bluetooth機器(本体)から入ってくるコマンドのエラー情報を取得する
     * @return エラー情報
     */
    public OCLErrorInfo getResErrorInfo() {
        return OCLErrorInfo.convert(mOhqSysCommand.getResErrorInfo());
    }

    /**
     * リトライ回数を取得する
     * @return 回数
     */
    public int getSysCommandRetryNum() {
        return mOhqSysCommand.getSysCommandRetryNum();
    }

    /**
     * タイムアウト時間を取得する
     * @return システムコマンドのタイムアウト設定
     */
    public int getSysCommandSendingTimeout() {
        return mOhqSysCommand.getSysCommandSendingTimeout();
    }
    
    /**
     * BLE Characteristic種別毎のコマンドパケットデータを設定する
     * @param value BLE Characteristic種別毎のコマンドパケットデータ
     * @see android.bluetooth.BluetoothGattCharacteristic
     */
    public void setReqCommandPacketData(byte[] value) {
        mOhqSysCommand.setReqCommandPacketData(value);
    }

    /**
     * BLE Characteristic種別毎のコマンドパケットデータを設定する
     * @param value BLE Characteristic種別毎のコマンドパケットデータ
     * @see android.bluetooth.BluetoothGattCharacteristic
     */
    public void setResCommandPacketData(byte[] value) {
        mOhqSysCommand.setResCommandPacketData(value);
    }

    /**
     * Bluetooth機器(本体)に送るコマンドのデータ部分のエラーチェック情報を確認する(判定)
     * @param value 状態
     * @return エラー情報
     */
    public OCLErrorInfo verifyCRC(int value) {
        // The core's verification result is converted into OCLErrorInfo.
        return OCLErrorInfo.convert(mOhqSysCommand.verifyCRC(value));
    }
}
