/*
 * Concrete single-transaction state with no extra behaviour; its only outgoing path is the one set
 * by setNullTransaction.
 */
package ble.statemachine;

/**
 * Single-transaction state without additional behaviour.
 */
public final class PlainSingleState extends SingleTransactionState {


    public PlainSingleState(StateMachine2 parentRegion, String name) {
        super(parentRegion, name);
    }


}
