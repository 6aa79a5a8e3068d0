/*
 * Selects one of three remove-bond settings and passes the matching Bundle to the session,
 * returning whether the session reported success.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;

public enum OGSCEquipmentParameterSet2 {
    PATTERN_0,
    PATTERN_1,
    PATTERN_2;

    /**
     * PATTERN_1 explicitly tells the session not to remove the bond.
     */
    private static Bundle removeBondOffBundle() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("bleCallRemoveBondFlag", false);
        return bundle;
    }

    /**
     * PATTERN_2 asks the session to remove the bond.
     */
    private static Bundle removeBondOnBundle() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("bleCallRemoveBondFlag", true);
        return bundle;
    }

    // PATTERN_0 needs no parameters; the other patterns apply their remove-bond flag to the session.
    public static boolean checkPattern(final OGSCEquipmentParameterSet2 objKind, final OhqSession session) {
        // A null pattern or session yields false instead of an exception.
        if (objKind == null || session == null) {
            return false;
        }
        switch (objKind) {
            case PATTERN_0:
                return true;
            case PATTERN_1:
                return session.parseResponse(removeBondOffBundle()).isSuccess();
            case PATTERN_2:
                return session.parseResponse(removeBondOnBundle()).isSuccess();
            default:
                return false;
        }
    }
}
