/*
 * Continuation passed to HealthConnectManager.getGrantedPermissions once the permission request
 * returns; it converts the granted set into the code and flag given to
 * completeConnectHealthConnect2.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

class ConnectResultCallback implements Continuation<Set<String>> {
    final CooperateAppSwitchForHealthConnectActivity activity;

    ConnectResultCallback(CooperateAppSwitchForHealthConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object given) {
        // A result that is not a Set is treated like an empty set: code 1 and false, so the
        // activity only clears isConnecting.
        Set<?> permittedIndexes = given instanceof Set ? (Set<?>) given : null;
        if (permittedIndexes != null && permittedIndexes.size() > 0) {
            activity.completeConnectHealthConnect2(0, true);
        } else {
            activity.completeConnectHealthConnect2(1, false);
        }
    }

}
