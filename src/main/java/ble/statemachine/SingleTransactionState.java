/*
 * State with exactly one unguarded transaction, set through setNullTransaction before the machine
 * runs. getTransactionList returns that transaction's path, and forwardList hands the path to the
 * parent region's runTransactions together with the shared output list. Both methods are final, so
 * subclasses cannot change this flow.
 */
package ble.statemachine;

import java.util.ArrayList;

import ble.statemachine.function.Action;

/**
 * State class that has only one transaction.
 */
public abstract class SingleTransactionState extends BaseState {

    private TransactionWithoutGuard transaction;

    protected SingleTransactionState(StateMachine2 parentRegion, String name) {
        super(parentRegion, name);
    }

    @Override
    protected final ArrayList getTransactionList() {
        // setNullTransaction must have run first; until then the transaction field is null.
        return transaction.getTransitionPath();
    }

    @Override
    protected final void forwardList(ArrayList to) {
        ArrayList refList = getTransactionList();
        // A null path forwards nothing and leaves the output list unchanged.
        if (refList != null) {
            parent.runTransactions(refList, to);
        }
    }

    public final TransactionWithoutGuard setNullTransaction(BaseState targetState,
                                                            Action trAction,
                                                            String trLabel) {
        if (targetState == null) {
            throw new IllegalArgumentException("setNullTransaction's argument is illegal");
        }

        if (context.isActive()) {
            throw new IllegalStateException("State Machine is active");
        }

        // Each call replaces the previous transaction; StateMachine2 re-points proxies this way as
        // states register.
        transaction = new TransactionWithoutGuard(this, targetState, trAction, trLabel);
        return transaction;
    }


}
