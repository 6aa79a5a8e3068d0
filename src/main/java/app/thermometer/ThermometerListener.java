package app.thermometer;

/**
 * Receives what ThermometerReceiver hears: each decoded record, or the error that ends the
 * transfer (recorder error codes, or the timeout).
 */
public interface ThermometerListener {
    void onRecord(ThermometerRecord record);

    void onError(long error, Object cancelReason);
}
