/*
 * Holds the PanelInfos of one device and the values that order and label its panel, all derived
 * once in the constructor. These are a category from the equipment info or the index code, type
 * codes from that category, a timestamp from a matching setting record, that timestamp's position
 * in the timestamps list, and an equipment index. getCategory returns that position, getSubtype
 * the category and getIndex the constructor's type argument.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * パネルグループ情報管理クラス<br>
 */
public class PanelGroup {
	public String getProductCode() {
		return productCode;
	}

	private int index;//並び順用
	private String title;
	private int deviceId;
	private int subtype;
	private ArrayList typeCodes = new ArrayList();

	public ArrayList getPanelInfos() {
		return panelInfos;
	}

	private ArrayList panelInfos;
	private long timestamp;
	private String productCode;
	private int category; //カテゴリ
	private int equipmentIndex; //機器順番


	/**
	 * コンストラクター<br>
	 */
	public PanelGroup(int deviceId, int type, String serialId, int codes, ArrayList registeredEquipments, ArrayList settingData, ArrayList timestamps){
		this.deviceId = deviceId;
		subtype = type;
		productCode = serialId;
		panelInfos = new ArrayList();
		EquipmentInfo ei = Utility.getEquipmentInfoById(deviceId);
		if(ei != null){
			this.category = ei.getTimeout();
		} else {
			this.category = Utility.getDeviceTypeCode(codes);
		}
		// buildTypeCodes reads the category field, so category has to be set before this call.
		this.typeCodes = buildTypeCodes(this.category, deviceId, codes);
		this.timestamp = findTimestamp(deviceId, type, serialId, settingData).getTime(); //タイムスタンプ設定

		// The first equal entry sets index; with no match it stays 0.
		for (int i = 0; i < timestamps.size(); i++){
			if (timestamp == (Long)timestamps.get(i)){
				index = i;
			break;
			}
		}

		// Taken from the first selected registration with the same device id, user id equal to
		// type and the same serial id; otherwise 0.
		for (int i = 0;i < registeredEquipments.size(); i++){
			RegisteredEquipment re = (RegisteredEquipment)registeredEquipments.get(i);
			if (re.isSelected() && re.getEquipmentType() == deviceId && re.getUserId() == type && re.getSerialId().equals(serialId)){
				equipmentIndex = re.getRegistrationState();
				break;
			}
			else {
				equipmentIndex = 0;
			}
		}
	}

	/**
	 * 設定値の文字列を日付に変換するメソッド
	 * @param data 設定データ
	 * @return 日付(変換できない場合は0)
	 */
	private Date parseDate(EquipmentSettingData data){
		// Expects 14 digits of year, month, day, hour, minute and second in the default time zone.
		// Unparsable text gives epoch 0.
		DateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date mNewDate=null;
		try {
			mNewDate = mFormat.parse(data.getSettingValue());
		}catch(ParseException e){
			//エラー
			mNewDate = new Date(0);
			e.printStackTrace();
		}
		return mNewDate;
	}

	/**
	 * typeCodesを作成する
	 *
	 * @return typeCodes
	 */
	private ArrayList buildTypeCodes(int timeout, int deviceId, int codes) {
		// Branches apply in order. A category above 0xF005 gives no codes, and device 10000 with
		// category 5 gives 61442. Category 240 with code 61443 or 61441 gives that code. Category
		// 0 gives 1 and 3 for device 10000, else the configured display indices without the first
		// 2. Category 5 gives 1281, and code 61445 gives 61445. Anything else gets the configured
		// display indices. A device with no equipment config gets an empty list.
		ArrayList typeCodes = new ArrayList();
		int[] types = {};

		if (timeout > 0xF005) {
			return typeCodes;
		}

        if (deviceId == 10000 && category == 5) {
			types = new int[] { 61442 };
		}
		else if (category == 240 && codes == 61443){
        	types = new int[] { 61443 };
		}
		else if (category == 240 && codes == 61441){
			types = new int[] { 61441 };
		}
		else if (category == 0) {
			if (deviceId == 10000) {
				types = new int[] { 1, 3 };
			}
			else {
				ArrayList tempTypes = new ArrayList();
				EquipmentInfo ei = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(deviceId);
				if (ei == null) {
					return typeCodes;
				}
				for (int t : ei.getDisplayIndices()) {
					tempTypes.add(Integer.valueOf(t));
				}
				//種別2は除外する
				int pos = tempTypes.indexOf(2);
				if (pos != -1) {
					tempTypes.remove(pos);
				}
				types = new int[tempTypes.size()];
				for (int i = 0; i < tempTypes.size(); i++) {
					types[i] = (Integer) tempTypes.get(i);
				}
			}
		}
		else if (category == 5) {
			types = new int[] { 1281 };
		}
		else if (codes == 61445) {
			types = new int[] { 61445 };
		}
		else{
			EquipmentInfo ei = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(deviceId);
			if(ei == null) {
				return typeCodes;
			}
			types = ei.getDisplayIndices();
		}

		for (int t : types) {
			typeCodes.add(Integer.valueOf(t));
		}
		return typeCodes;
	}

	/**
	 * 一致する設定データからタイムスタンプを取得する
	 * @param deviceType
	 * @param userId
	 * @param serialId
	 * @param settingData
	 * @return タイムスタンプ(見つからない場合は0)
	 */
	private Date findTimestamp(int deviceType, int userId, String serialId, ArrayList settingData){
		// The first record with flag 28, the same device type and the same serial id wins. The
		// user id must also match unless the serial id is "OCR". No match gives epoch 0.
		for (int i = 0; i < settingData.size(); i ++){
			EquipmentSettingData data =(EquipmentSettingData)settingData.get(i);
			if (data.getSettingFlag() == 28 && data.getDeviceType() == deviceType && data.getDeviceSerialId().equals(serialId)){
				if(serialId.equals("OCR")){
					return parseDate(data);
				}
				else {
					if (data.getUserId() != userId) {
						continue;
					} else {
						return parseDate(data);
					}
				}
			}
		}
		return new Date(0);
	}

	/**
	 * 並び順インデックスを取得する。
	 */
	public int getCategory()
	{
		return index;
	}
	
	public int getSubtype()
	{
		return category;
	}

	/**
	 * パネルグループタイトルを取得する。
	 * 
	 * get panel group title
	 * 
	 */
	public String getTitle(){
		return title;
	}

	
	public int getDeviceId()
	{
		return deviceId;
	}

	/**
	 * 測定種別CODEを取得する。
	 * 
	 * get typeCodes
	 * 
	 */
	public ArrayList getTypeCodes()
	{
		return typeCodes;
	}

	/**
	 * 機器順番を取得する。
	 * 
	 * get equipmentIndex
	 * 
	 */
	public int getEquipmentIndex()
	{
		return equipmentIndex;
	}


	/**
	 * タイムスタンプを取得する。
	 * 
	 * get timestamp
	 * 
	 */

	public long getTimestamp()
	{
		return timestamp;
	}


	public int getIndex()
	{
		return subtype;
	}

	/**
	 * パネルグループタイトルをセットする。
	 *
	 * set panel group title
	 *
	 */
	public void setTitle(String title){
		this.title = title;
	}

}
