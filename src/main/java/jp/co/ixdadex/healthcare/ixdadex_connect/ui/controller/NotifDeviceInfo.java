/*
 * Holds an equipment id, a serial id and a flag, with no setters; caution matching compares
 * devices by the first two values.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller;

import java.io.Serializable;

public class NotifDeviceInfo implements Serializable {
    private int equipmentId;
    private String serialId;
    private boolean flagged;

    public NotifDeviceInfo(int equipmentId, String serialId, boolean flag) {
        this.equipmentId = equipmentId;
        this.serialId = serialId;
        this.flagged = flag;
    }

    public int getEquipmentId() {
        return equipmentId;
    }
    public String getSerialId() {
        return serialId;
    }

    /** The device id reported for the device is its equipment id. */
    public int getDeviceId() {
        return equipmentId;
    }
}
