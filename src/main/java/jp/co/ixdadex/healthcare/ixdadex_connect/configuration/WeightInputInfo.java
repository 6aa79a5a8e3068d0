/*
 * Carries one weight entry as three float values: weight, body fat and muscle mass. The getters
 * are public, but the setters have package access, so only classes in this configuration package
 * can fill an instance.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Weight input ParamInfo
 */
public class WeightInputInfo {

    // ---------------------------------------------------------------------------------
    // constant

    /** ClassName */
    private static final String    TAG = DebugLog.describeClass(WeightInputInfo.class);


    // ---------------------------------------------------------------------------------
    // member

    private float weight;
    /**
     * Primitive floats read as 0.0 until set, so a never-set value cannot be told apart from a
     * measured zero.
     */
    private float bodyFat;
    private float muscleMass;

    /**
     * weightを取得する
     *
     * @return weight
     */
    public float getWeight() {
        return weight;
    }

    /**
     * 脂肪率を取得する
     *
     * @return 脂肪率
     */
    public float getBodyFat() {
        return bodyFat;
    }

    /**
     * 筋肉量を取得する
     *
     * @return 筋肉量
     */
    public float getMuscleMass() {
        return muscleMass;
    }

    /**
     * Stores the value as given. No range check, so negative numbers or NaN are kept and returned
     * unchanged.
     */
    void setWeight(float weight) {
        this.weight = weight;
    }

    void setBodyFat(float bodyFat) {
        this.bodyFat = bodyFat;
    }

    void setMuscleMass(float muscleMass) {
        this.muscleMass = muscleMass;
    }
}
