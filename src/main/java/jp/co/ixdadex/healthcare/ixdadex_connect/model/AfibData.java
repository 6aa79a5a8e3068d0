/*
 * A serializable record of a status code, a count, start, end and record times and an attached
 * VitalData, set and read through plain getters and setters with no checks between them. Beside
 * these sit an info flag, list type, measurement value and time, which are read-only here.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import java.io.Serializable;

public class AfibData implements Serializable {

    /**
     * status starts at 0 and count at 1, so a new record reports a count of one before any setter
     * runs.
     */
    private int status = 0;
    private int count = 1;
    private long startTime;
    private long endTime;
    private long recordTime;
    /**
     * Java serialization of this record also writes this VitalData, so a non-null VitalData must
     * itself be serializable or writing fails.
     */
    private VitalData vitalData;

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public VitalData getVitalData() {
        return vitalData;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setVitalData(VitalData vitalData) {
        this.vitalData = vitalData;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private int infoFlag;
    public int getInfoFlag() { return infoFlag; }
    private int listType;
    public int getListType() { return listType; }
    private float measurementValue;
    public float getMeasurementValue() { return measurementValue; }
    private long time;
    public long getTime() { return time; }
}
