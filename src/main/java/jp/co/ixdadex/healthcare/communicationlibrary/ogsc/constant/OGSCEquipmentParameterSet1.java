/*
 * Maps each of four equipment patterns to a pair of bonding flags packed in a Bundle and hands
 * that Bundle to the session, so checkPattern returns whether the session accepted those flags.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;

public enum OGSCEquipmentParameterSet1 {
    PATTERN_0,
    PATTERN_1,
    PATTERN_2,
    PATTERN_3;

    /**
     * PATTERN_1 turns on both flags: create the bond and wait until it is bonded.
     */
    private static Bundle bondWaitBundle() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("bleWaitBondedFlag", true);
        bundle.putBoolean("bleCallCreateBondFlag", true);
        return bundle;
    }

    /**
     * PATTERN_2 creates the bond without waiting for bonding to finish.
     */
    private static Bundle createBondBundle() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("bleWaitBondedFlag", false);
        bundle.putBoolean("bleCallCreateBondFlag", true);
        return bundle;
    }

    /**
     * PATTERN_3 turns both flags off, so the session neither creates nor awaits a bond.
     */
    private static Bundle noBondBundle() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("bleWaitBondedFlag", false);
        bundle.putBoolean("bleCallCreateBondFlag", false);
        return bundle;
    }

    // PATTERN_0 needs no parameters; the other patterns apply their bonding flags to the session.
    public static boolean checkPattern(final OGSCEquipmentParameterSet1 parameterSet1, final OhqSession session) {
        // A missing pattern or session counts as failure rather than throwing.
        if (parameterSet1 == null || session == null) {
            return false;
        }
        switch (parameterSet1) {
            case PATTERN_0:
                return true;
            case PATTERN_1:
                return session.parseResponse(bondWaitBundle()).isSuccess();
            case PATTERN_2:
                return session.parseResponse(createBondBundle()).isSuccess();
            case PATTERN_3:
                return session.parseResponse(noBondBundle()).isSuccess();
            default:
                return false;
        }
    }
}
