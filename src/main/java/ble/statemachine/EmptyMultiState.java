package ble.statemachine;

import java.util.ArrayList;

/**
 * Multi-transaction state that does not forward transaction lists.
 */
public final class EmptyMultiState extends MultiTransactionState {


    public EmptyMultiState(StateMachine2 parentRegion, String name) {
        super(parentRegion, name);
    }

    @Override
    protected void forwardList(ArrayList to) {
    }

}
