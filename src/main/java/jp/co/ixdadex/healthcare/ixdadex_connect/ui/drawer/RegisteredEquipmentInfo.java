/*
 * Serializable holder for one named group of equipment data: a list of RegisteredInfo entries, a
 * map from integer keys to integer values, a count, a retry count, an interval that starts at 30
 * and a device type. Apart from the public list, every field is reached through a plain getter and
 * setter.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RegisteredEquipmentInfo implements Serializable {
    public ArrayList<RegisteredInfo> registeredInfos;
    private String name;
    private HashMap<Integer, Integer> values;
    private int count;
    private int retryCount = 0;
    private int interval = 30;
    private int deviceType;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the reference it is given, so later changes to the caller's map show up here.
     */
    public void setValues(HashMap<Integer, Integer> values) {
        this.values = values;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Creates an empty map on first access, so callers never get null, even after setValues(null).
     */
    public HashMap<Integer, Integer> getValues() {
        if (values == null) {
            values = new HashMap<Integer, Integer>();
        }
        return values;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
