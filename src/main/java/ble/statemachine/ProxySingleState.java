package ble.statemachine;

/**
 * Single-transaction state whose transaction leads to the first state of its region.
 */
public final class ProxySingleState extends SingleTransactionState {


    /**
     * registerState sets this state's transaction, so no setter call is needed.
     */
    protected ProxySingleState(StateMachine2 parentRegion, String name) {
        super(parentRegion, name);
    }


}
