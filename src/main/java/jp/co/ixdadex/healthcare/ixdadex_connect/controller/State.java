/*
 * Defines what a device-link thread state must support: status, sync, pairing, network and
 * progress queries; equipment registration, settings, lookup and removal; vital data counting,
 * querying, import, export and deletion; and completion and notification callbacks. Most
 * operations return an int result code, while the callbacks return void. The interface holds no
 * fields or default methods, so any required call order and all shared data belong to each
 * implementing class.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;

/**
 * 機器連携スレッド状態インタフェース
 *
 */
public interface State {

	/**
	 * These status queries take no arguments, so each answer has to come from the implementing
	 * state's own data.
	 */
	int getStatus();

	int getSyncStatus();

	int getRegisteredCount();

	int getDeviceCount();

	int getPairingState();

	int getScanResultCount();

	/**
	 * This is the only setter among the queries. It switches scanning on or off and gives no
	 * result code back.
	 */
	void setScanEnabled(boolean enable);

	int getNetworkState();

	double getProgressRate();

	/**
	 * Operations keyed by a Condition report their outcome as an int, and callers read that value
	 * to learn whether the operation worked.
	 */
	int deleteVitalData4(Condition cond);

	void onCloudFileSynced(int result, CloudFileSyncData data);

	/**
	 * The completion callbacks receive a ResultInfo and, except for completeInitialize, a separate
	 * int result and deviceType string. They return void, so an implementation cannot send an
	 * error back through them.
	 */
	void completeInitialize(ResultInfo rslt);

	void completeEquipmentDataTransfer(ResultInfo rslt, int result, String deviceType, boolean finishForError);

	void completeEquipmentSettingUpdate(ResultInfo rslt, int result, String deviceType, int unitId);

	void completeEquipmentRegistration(ResultInfo rslt, int result, String deviceType, int unitId);

	void completeEquipmentRemove(ResultInfo rslt, int result, String deviceType, int unitId);

	void completeLocalEquipmentSettingUpdate(ResultInfo rslt, int result, String deviceType, int unitId);

	/**
	 * Alongside the connection state, it carries the equipment ID, an ErrorDetail and an option
	 * value.
	 */
	void notifyEquipmentConnectState(int result, String deviceType, int state, int equipmentId, ErrorDetail errorDetail, int option);

	void notifyEquipmentScan(ResultInfo rslt, String deviceType, int equipmentId);

	void notifyEquipmentScanForEasyPairing(ResultInfo rslt, String deviceType, int equipmentId, int userNo, Boolean registered, int option);

	void notifyEquipmentUserSelection(int result, String deviceType, ArrayList userList, Bundle bundle);

	int sendEquipmentSetting(int result, String deviceType, int category, int accountNumber, Bundle bundle);

	int getUserSetting(String itemId);

	int updateUserSettings(Bundle bundle);

	/**
	 * Its parameters match SonicDataTransferController.startThermometerTransfer: equipment ID,
	 * Handler, pending flag and timeout in milliseconds, a timeout that controller accepts only
	 * from 120000 to 1200000.
	 */
	int startThermometerTransfer4(int equipmentId, Handler handler, boolean pending, int timeoutMs);

	boolean checkBluetoothEnabled(boolean firstSearch);

	int getEquipmentByCode(String deviceSerialId);

	int getConnectionState();

	/**
	 * macAddresses here, like userList, deviceList and the SparseArray maps, uses raw types, so
	 * the compiler does not check element types and implementations must cast the elements.
	 */
	int removeEquipmentsByIds(HashSet macAddresses, int userId);

	int hasEquipment(String serialId);

	int importVitalData(Condition cond, Uri uri);

	int exportVitalData(Condition cond, Uri uri);

	int checkEquipmentByCode(String deviceSerialId);
	int findEquipment(String deviceSerialId);
	int getEquipmentCount(int equipmentId);
	int removeEquipments(int[] equipmentIds);

	int getEquipmentName(String macAddr);

	int getEquipmentType(String deviceSerialId);
	int updateCloudPhoneNo(String deviceSerialId);
	int checkAccount(String deviceType, String deviceSerialId, String macAddr, String nickname);

	int getCurrentUserId();
	int getUserCount();
	int queryEquipmentSettings(EquipmentSettingCondition cond);
	int updateEquipmentBundle(int result, String deviceType, Bundle bundle);
	int getEquipmentValue(int settingId, String settingKey, int option);
	int updateEquipmentList(int res, String deviceSegment, int option, ArrayList deviceList);
	int setEquipmentUnit(int result, String deviceType, int unitId);
	int countVitalData(Condition cond);
	int queryVitalDataList(Condition cond);
	int addEquipment(String act, String deviceSegment, String serialId, String macAddr, String user, String pairingInfo, String deviceParams);
	int saveEquipmentSetting(String act, String fnc, String macAddr, String deviceParams, String bundle, String list);
	int registerEquipmentList(int res, String deviceSegment, ArrayList deviceList, int option);
	int deleteEquipment(int result);
	int updateEquipmentName(int result, String deviceSerialId, int unitId, int dispNo);
	int getEquipmentListCount();
	int getEquipmentSetting(EquipmentSettingCondition cond);
	void setEquipmentMap(SparseArray map);
	void updateEquipmentMap(SparseArray settings, int result, String deviceType);
	void onSyncProgress(int equipmentId, long current, long total);
	int addVitalData(VitalData vital);
	int saveVitalData(int result, String deviceType, int accountNumber, int section, ArrayList vitals);
	int registerEquipment(String act, String fnc, String macAddr, String deviceParams, String bundle, String list, String user);
	/**
	 * Together with checkBluetoothEnabled, it is one of only two boolean queries; every other
	 * non-void method returns an int or double.
	 */
	boolean isTransferring();
	void onResult(ResultInfo rslt, int result, String deviceType);
	int handleEquipmentBundle(int result, Bundle bundle);

	int setEquipmentNickname(int result, String deviceType);
	int countVitalRecords(Condition cond);
	int deleteVitalRecord(Condition cond);
	int queryVitalCount(Condition cond);
	int queryVitalDataCount(Condition cond);
	int getSettingValue(int result, String segment, int option);
	int getEquipmentModel(int equipmentId);
	int getEquipmentSetting4(int equipmentId);
	int getEquipmentIdByName(String macAddr, String segment);
}
