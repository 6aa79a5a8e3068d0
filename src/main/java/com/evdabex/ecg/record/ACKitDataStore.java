package com.evdabex.ecg.record;

/**
 * ACKitDataStore is an interface protocol that represents the required functionality
 * for an object that records ECG data from an ACKit device.
 */
public interface ACKitDataStore {

    /**
     * Instantiate the data store with the filter type
     *
     * @param sampleRateHz The sample rate of the ACKit device
     * @param mainsFrequencyHz The mains frequency of the of the ACKit device
     * @param filterType The filter type use for this recording.
     * @param callbacks Delegation callbacks
     */
    ACKitDataStore initWithSampleRate(int sampleRateHz, int mainsFrequencyHz, FilterType filterType, ACKitDataStoreCallbacks callbacks);

    /**
     * Instantiate the data store with the filter type
     *
     * @param sampleRateHz The sample rate of the ACKit device
     * @param mainsFrequencyHz The mains frequency of the of the ACKit device
     * @param filterType The filter type use for this recording.
     * @param callbacks Delegation callbacks
     */
    ACKitDataStore initWithSampleRate(int sampleRateHz, int mainsFrequencyHz, FilterType filterType, float mainsNoiseThresholdOn, float mainsNoiseThresholdOff, ACKitDataStoreCallbacks callbacks);

    /**
     * Method signaling the start of recording ECG data from an ACKit device
     */
    void startRecording();

    /**
     * Writes an ATC sample
     *
     * @param atcSample The sample data from the ACKit device
     */
    void writeATCSamples(short atcSample);

    /**
     * Method signaling the end of recording ECG data from an ACKit device
     */
    void finishRecording();

    /**
     * Method requesting the file location for the recorded raw ATC samples. The call
     * should be made after the recording session ends if the location is desired. This
     * method may return null if the location is not available.
     */
    String rawATCLocation();

    /**
     * Method requesting the file location for the enhanced filtered ATC samples. The call
     * should be made after the recording session ends if the location is desired. This
     * method may return null if the location is not available.
     */
    String enhancedFilteredATCLocation();

}
