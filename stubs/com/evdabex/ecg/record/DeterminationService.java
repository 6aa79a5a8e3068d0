// Stand-in for the service that gives the ECG vendor SDK its rhythm determination (outside code): it
// answers with what it is given for the next recording, and with no determination otherwise.
package com.evdabex.ecg.record;

import com.evdabex.api.EcgEvaluation;
import com.evdabex.api.EvdaBexDetermination;

public final class DeterminationService {
    private static EcgEvaluation next;

    private DeterminationService() {
    }

    /** Sets the answer for the next recording. */
    public static synchronized void give(EvdaBexDetermination determination, Float averageHeartRate, boolean inverted) {
        EcgEvaluation evaluation = new EcgEvaluation();
        evaluation.setDetermination(determination);
        evaluation.setAverageHeartRate(averageHeartRate);
        evaluation.setInverted(inverted);
        next = evaluation;
    }

    static synchronized EcgEvaluation evaluate() {
        EcgEvaluation evaluation = next != null ? next : new EcgEvaluation();
        next = null;
        return evaluation;
    }
}
