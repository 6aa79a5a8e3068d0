/*
 * Returns null when no OHQDriverCommonApi is given; otherwise asks OgscDeviceFactory for a device
 * built from profile and ohqCommonIf.getNewIF(), and wraps it in a new OGSCEquipment. The profile
 * int is not checked against the three constants here, so any value reaches the factory.
 */
package jp.co.ixdadex.healthcare.oc.device;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscDeviceFactory;
import jp.co.ixdadex.healthcare.oc.device.ohq.OHQDriverCommonApi;

/**
 * 機器生成用ファクトリークラス.
 * 
 */
public class OGSCEquipmentCreator {
	/**
	 * BLP機器
	 */
	public static final int PROFILE_BLP = 2;
	/**
	 * GLP機器
	 */
	public static final int PROFILE_GLP = 1;
	/**
	 * WLP機器
	 */
	public static final int PROFILE_WLP = 0;

	/**
	 * OGSCEquipmentオブジェクトのファクトリーメソッド。
	 * @param profile プロファイル種別。PROFILE_BLP/PROFILE_GLP/PROFILE_WLPのいずれかを指定
	 * @param ohqCommonIf OHQCommonIFクラス
	 * @return 生成されたOGSCEquipmentクラス
	 */
	public static OGSCEquipment createEquipment(int profile,OHQDriverCommonApi ohqCommonIf) {

		if(ohqCommonIf == null){
			return null;
		}

		OgscDevice ogscInstance = null;
		ogscInstance = OgscDeviceFactory.createDevice(profile, ohqCommonIf.getNewIF());
		OGSCEquipment ogscEquipment = new OGSCEquipment(ogscInstance);

		return ogscEquipment;
	}
}
