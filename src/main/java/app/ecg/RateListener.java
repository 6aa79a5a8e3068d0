package app.ecg;

/**
 * Rate Update Listener
 */
public interface RateListener {
    /**
     * Rate Update Event
     * @param values [type, packed rate value]
     */
    void onChanged(Integer[] values);
}
