// Stand-in for the ECG vendor SDK's evaluation of a recording (outside code, not served by any
// registry). It holds what it is given; the result text is the determination's name.
package com.evdabex.api;

import java.io.Serializable;

public class EcgEvaluation implements Serializable {
    private EvdaBexDetermination determination;
    private Float averageHeartRate;
    private boolean inverted;
    private String kardiaAiVersion;

    public EvdaBexDetermination getDetermination() {
        return determination;
    }

    public void setDetermination(EvdaBexDetermination determination) {
        this.determination = determination;
    }

    public Float getAverageHeartRate() {
        return averageHeartRate;
    }

    public void setAverageHeartRate(Float averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public String getKardiaAiVersion() {
        return kardiaAiVersion;
    }

    public void setKardiaAiVersion(String kardiaAiVersion) {
        this.kardiaAiVersion = kardiaAiVersion;
    }

    /** Null while no determination is set. */
    public CharSequence getAlgorithmResultText() {
        return determination == null ? null : determination.name();
    }
}
