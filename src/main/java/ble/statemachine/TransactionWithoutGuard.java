/*
 * Unguarded transaction that rejects an EmptyMultiState target at construction by throwing
 * IllegalArgumentException.
 */
package ble.statemachine;

import ble.statemachine.function.Action;

public class TransactionWithoutGuard extends Transaction  {
    protected TransactionWithoutGuard(BaseState sourceState, BaseState targetState, Action action, String caller) {
        super(sourceState, targetState, action, caller);
        if (targetState instanceof EmptyMultiState) {
            throw new IllegalArgumentException("TransactionWithoutGuard can not have next state of JunctionPseudoState.");
        }
    }
};
