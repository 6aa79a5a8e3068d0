/*
 * Reads and updates the near-low-battery state of one device, identified by equipment id and
 * serial number. Level and alarm values come from the device's own setting list through
 * Utility.getEquipmentData5, and the per-equipment threshold and title come from ConfigManager.
 * The enabled flag, setting code, state and notified flag are stored through SettingManager under
 * the same context, id and serial. checkAndResetLowBattery combines the config title with those
 * stored values and can clear them. The methods at the end are thin wrappers that give the same
 * values the names AppNotificationController uses.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentNearLowBatteryData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class NearLowBatteryController {
	private static final String TAG = DebugLog.describeClass(NearLowBatteryController.class);
	private Context context = null;
	private int equipmentId;
	private String serialNo;
	private int defaultLevel = 999;
	
	/**
	 * The context is kept for every later SettingManager and Utility lookup, so it must stay valid
	 * for as long as this controller is used.
	 */
	public NearLowBatteryController(Context context, int equipmentId,String serialNo) {
		this.context = context;
		this.equipmentId = equipmentId;
		this.serialNo = serialNo;
	}
	
	/**
	 * Walks the device settings in list order and parses the first flag-4129 entry; a null or
	 * non-numeric value makes Integer.parseInt throw instead of returning -1.
	 */
	public int getBatteryLevelSetting() {
		ArrayList<EquipmentSettingData> settingDataList = Utility.getEquipmentData5(context, this.equipmentId,this.serialNo);
		for (Iterator<EquipmentSettingData> itr = settingDataList.iterator(); itr.hasNext();) {
			EquipmentSettingData unit = itr.next();
			// setting flag of the low battery message level
			if (unit.getSettingFlag() == 4129) {
				
				// Returns the first match only, so any later duplicate 4129 entries are ignored.
				return Integer.parseInt(unit.getSettingValue());
				
			}
		}
		
		// No 4129 entry, including an empty list, gives -1.
		return -1;
	}
	
	public EquipmentNearLowBatteryData getNearLowBatteryData(){
		
		return ConfigManager.getInstance().getEquipmentNearLowBatteryData(this.equipmentId);
		
	}
	
	public int getSettingCode(){
		return SettingManager.getInstance().getNearLowBatterySettingCode(context, this.equipmentId, serialNo);
	}
	
	public boolean isSettingEnabled(){
		return SettingManager.getInstance().isNearLowBatterySettingEnabled(context, this.equipmentId,this.serialNo);
	}
	
	public boolean isLowBatteryAlarmOn(){
		ArrayList<EquipmentSettingData> settingDataList = Utility.getEquipmentData5(context, this.equipmentId,this.serialNo);
		
		// Only the first flag-4130 entry is checked: the value "1" returns true, and null or any
		// other value leaves the loop with false.
		for (Iterator<EquipmentSettingData> itr = settingDataList.iterator();
				itr.hasNext();) {
			EquipmentSettingData unit = itr.next();

			// setting flag of the low battery message on/off
			if(unit.getSettingFlag() == 4130){
				if(unit.getSettingValue() != null && unit.getSettingValue().equals("1")){
					return true;
				}
				
				break;
			}
			
		}
		
		return false;
	}
	
	public int getBatteryLevel() {

		// A -1 from the config and a null value are both reported as -1.
		Integer value = ConfigManager.getInstance().getEquipmentNearLowBatteryData(this.equipmentId).getCriticalLevel();
		if (value != null && value != -1) {
			
			return value;
		}
		return -1;
	}
	
	public boolean checkAndResetLowBattery(){
		
        // Only a title equal to "ON", ignoring case, returns true; a null or empty title returns
        // false and leaves the stored values alone.
        String lowTitle = ConfigManager.getInstance().getEquipmentNearLowBatteryData(this.equipmentId).getLowBatteryTitle();
        
        if(lowTitle != null){
        	if(lowTitle.equals("")){
        		return false;
        	}else{
        		if(lowTitle.toUpperCase().equals("ON")){
        			return true;
        		}else{
        			//不適切データ以外の場合、DBをリセット
        			int settingCode = this.getSettingCode();
        			boolean settingEnabled = this.isSettingEnabled();
        			boolean settingState = SettingManager.getInstance().getNearLowBatteryState(context, this.equipmentId, this.serialNo);
        			// Any other title resets the stored values unless they already hold code -1,
        			// enabled true and state true. For example, code 3, enabled and state set
        			// gives enabled false, code -1 and state false.
        			if(!(settingCode == -1 && settingEnabled && settingState)){
        				this.setSettingEnabled(false);
        				this.setSettingCode(-1);
        				SettingManager.getInstance().setNearLowBatteryState(context, this.equipmentId, this.serialNo,false);
        			}
        			return false;
        		}
        	}
        }else{
        	return false;
        }
		
	}
	public void setSettingCode(int code){
		
		SettingManager.getInstance().setNearLowBatterySettingCode(context, this.equipmentId, serialNo, code);
		
	}

	public void setSettingEnabled(boolean isEnabled){
		SettingManager.getInstance().setNearLowBatterySettingEnabled(context, this.equipmentId,serialNo, isEnabled);
		
	}

	// Names AppNotificationController uses.

	/** The device's near-low-battery config. */
	public EquipmentNearLowBatteryData getBatteryConfig() {
		return getNearLowBatteryData();
	}

	public boolean isEnabled() {
		return isSettingEnabled();
	}

	/** The device's verdict (setting flag 4130). */
	public boolean isNearLow() {
		return isLowBatteryAlarmOn();
	}

	/** How the device notifies: its low battery message level setting (flag 4129), -1 without one. */
	public int getNotifyType() {
		return getBatteryLevelSetting();
	}

	/** Checks since the last notice, kept as the setting code (-1: notify at the next detection). */
	public int getCount() {
		return getSettingCode();
	}

	/**
	 * Writes the same stored setting code that getCount reads.
	 */
	public void setCount(int count) {
		setSettingCode(count);
	}

	/** Whether the user was told about this device and asked not to be told again. */
	public boolean isNotified() {
		return SettingManager.getInstance().getNearLowBatteryNeverShowAgainFlag2(context, this.equipmentId, this.serialNo);
	}

	/**
	 * Writes through the update call, while isNotified reads through
	 * getNearLowBatteryNeverShowAgainFlag2.
	 */
	public void setNotified(boolean notified) {
		SettingManager.getInstance().updateNearLowBatteryNeverShowAgainFlag(context, this.equipmentId, this.serialNo, notified);
	}
}
