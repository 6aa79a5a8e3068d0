package jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller;

import java.io.Serializable;

/**
 * Serializable data holder with no logic. Fields default to 0 or null until set. The arrays are
 * stored and returned by reference, so changes made by a caller are visible through this object.
 * Because the class is Serializable, renaming or retyping a field changes its serialized form.
 */
public class IndexDataInfo implements Serializable {

    private int[] intValues;
    private long[] longValues;
    private long timeFrom;
    private long timeTo;
    private long timeFirst;
    private long timeLast;
    private int total;
    private String label;
    private String name;
    private int level;
    private int extra;
    private int count;
    private int index;
    private int kind;
    
    public int[] getIntValues() {
        return intValues;
    }

    public void setIntValues(int[] intValues) {
        this.intValues = intValues;
    }

    public long[] getLongValues() {
        return longValues;
    }

    public void setLongValues(long[] longValues) {
        this.longValues = longValues;
    }

    public long getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(long timeTo) {
        this.timeTo = timeTo;
    }

    public long getTimeFirst() {
        return timeFirst;
    }

    public void setTimeFirst(long timeFirst) {
        this.timeFirst = timeFirst;
    }

    public long getTimeLast() {
        return timeLast;
    }

    public void setTimeLast(long timeLast) {
        this.timeLast = timeLast;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(long timeFrom) {
        this.timeFrom = timeFrom;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


}
