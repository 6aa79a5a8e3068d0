/*
 * Serializable holder for one registered equipment's settings and its list of RegisteredInfo
 * entries. The type, name and count fields each have two sets of accessors: the plain getters and
 * setters, and the equipment id, serial and user number ones, which read and write the same
 * fields.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RegisteredEquipmentInfo implements Serializable{

    private int count;

    private int retryCount=0;

    /**
     * Defaults to 30, while retryCount and mode default to 0.
     */
    private int timeout=30;

    private int type;

    private HashMap extras;

    private String name;

    /**
     * Public and not initialised here, so it is null until a caller assigns it.
     */
    public ArrayList<RegisteredInfo> equipmentList;

    private int mode=0;

    public int getTimeout(){
        return timeout;
    }

    public int getRetryCount(){
        return retryCount;
    }

    public int getType(){
        return type;
    }

    /**
     * Creates an empty map on first access, so this getter never returns null; after
     * setExtras(null) the next call creates a new one.
     */
    public HashMap getExtras(){
        if (extras == null){
            extras= new HashMap();
        }
        return extras;
    }

    public String getName(){
        return name;
    }
    public int getCount(){
        return count;
    }


    public void setTimeout(int timeout) {
        this.timeout=timeout;
    }

    public void setRetryCount(int retryCount){
        this.retryCount=retryCount;
    }

    public void setType(int type){
        this.type=type;
    }

    public void setExtras(HashMap extras){
        this.extras=extras;
    }

    public void setName(String name){
        this.name=name;
    }

    public void setCount(int count){
        this.count=count;
    }

    // Type, name and count hold the equipment id, serial id and user number (see TabDevicesFragment);
    // these are the names the other screens use for them.
    public int getEquipmentId() {
        return type;
    }

    public void setEquipmentId(int equipmentId) {
        this.type = equipmentId;
    }

    public String getSerialId() {
        return name;
    }

    public void setSerialId(String serialId) {
        this.name = serialId;
    }

    /**
     * Writes the same name field as setSerialId and setName.
     */
    public void setSerialNumber(String serialNumber) {
        this.name = serialNumber;
    }

    public int getUserNumber() {
        return count;
    }

    /**
     * Stores into count, the field that getUserNumber and getCount return.
     */
    public void setUserId(int userId) {
        this.count = userId;
    }

}
