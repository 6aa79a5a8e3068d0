package jp.co.ixdadex.healthcare.ixdadex_connect.model;

/**
 * The average of one index over one period (a day or a week): its value, or for blood pressure the upper
 * (systolic) and lower (diastolic) averages, with the pulse average beside them.
 */
public class AverageData {

    private final int indexId;
    private final long startTime;
    private final long endTime;
    private final float value;
    private final float upperValue;
    private final float lowerValue;
    private final float pulseValue;

    public AverageData(int indexId, long startTime, long endTime, float value, float upperValue, float lowerValue,
                       float pulseValue) {
        this.indexId = indexId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.value = value;
        this.upperValue = upperValue;
        this.lowerValue = lowerValue;
        this.pulseValue = pulseValue;
    }

    public float getValue() {
        return value;
    }

    public float getAverage() {
        return value;
    }

    public float getUpperValue() {
        return upperValue;
    }

    public float getSystolicAverage() {
        return upperValue;
    }

    public float getLowerValue() {
        return lowerValue;
    }

    public float getDiastolicAverage() {
        return lowerValue;
    }
}
