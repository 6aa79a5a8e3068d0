/*
 * Serializable record for one entry of RegisteredEquipmentInfo.equipmentList. Its fields are
 * public and start at sentinel defaults: -1 for the ints, null for the strings and false for the
 * flags.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import java.io.Serializable;

public class RegisteredInfo implements Serializable {

	public int registrationId = -1;
	public String label = null;
	public String detail = null;
	public String code = null;
	public int kind = -1;
	public String tag = null;
	public int level = -1;
	public String description = null;
	public Boolean active = false;
	public Boolean notified = false;
	public Boolean synced = false;
	public Boolean deleted = false;
	public Boolean locked = false;
	public int status = -1;
	public String imagePath = null;
	/** The low battery notice state when the devices tab built this entry. */
	public boolean lowBattery = false;
}
