package ble.statemachine;

import java.util.ArrayList;

/**
 * This State class is used by a dummy tx of the root region.
 */
public final class RootTransactionState extends MultiTransactionState {


    protected RootTransactionState(StateMachine2 parentRegion) {
        // Has no name, so getStateName shows "[null]" if it is current.
        super(parentRegion, null);
    }

    @Override
    protected void forwardList(ArrayList to) {
        ArrayList refList = getTransactionList();
        if (refList != null) {
            parent.runTransactions(refList, to);
        }
    }

}
