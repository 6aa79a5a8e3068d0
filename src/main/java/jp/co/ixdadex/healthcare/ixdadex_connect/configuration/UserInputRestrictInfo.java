/*
 * Holds input restrictions as SparseArrays for height, weight and an additional set, along with
 * height and weight unit codes. The restrict-named getters read these fields, while the
 * package-private restrict setters fill a separate group of fields. For example, getRestrictType
 * returns the height unit and getRestrictMap returns the weight array.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.util.SparseArray;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class UserInputRestrictInfo {
    /**
     * SparseArrays kept by reference exactly as the public setters receive them; each is null
     * until set.
     */
    private SparseArray additionalRestrictArray;
    private SparseArray heightRestrictArray;
    private int heightUnit;
    private SparseArray weightRestrictArray;
    private int weightUnit;
    private static final String logTag = DebugLog.describeClass(UserInputRestrictInfo.class);

    private int restrictType;
    private int restrictCount;
    private SparseArray restrictValues;
    private SparseArray restrictList;
    private SparseArray restrictMap;

    // The height/weight units and ranges and the stride ranges under the names the input screens read.
    public int getRestrictType() {
        return heightUnit;
    }

    public int getRestrictCount() {
        // Returns weightUnit: setWeightUnit(2) makes this 2, regardless of what setRestrictCount
        // stored.
        return weightUnit;
    }

    public SparseArray getRestrictValues() {
        // Same SparseArray instance as getHeightRestrictArray; nothing is copied.
        return heightRestrictArray;
    }

    public SparseArray getRestrictList() {
        return additionalRestrictArray;
    }

    public SparseArray getRestrictMap() {
        return weightRestrictArray;
    }

    void setRestrictType(int restrictType) {
        this.restrictType = restrictType;
    }

    void setRestrictCount(int restrictCount) {
        this.restrictCount = restrictCount;
    }

    void setRestrictValues(SparseArray restrictValues) {
        this.restrictValues = restrictValues;
    }

    void setRestrictList(SparseArray restrictList) {
        this.restrictList = restrictList;
    }

    void setRestrictMap(SparseArray restrictMap) {
        this.restrictMap = restrictMap;
    }

    public void setAdditionalRestrictArray(SparseArray additionalRestrictArray) {
        this.additionalRestrictArray = additionalRestrictArray;
    }

    public SparseArray getHeightRestrictArray() {
        return heightRestrictArray;
    }

    public void setHeightRestrictArray(SparseArray heightRestrictArray) {
        this.heightRestrictArray = heightRestrictArray;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public void setWeightRestrictArray(SparseArray weightRestrictArray) {
        this.weightRestrictArray = weightRestrictArray;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }
}
