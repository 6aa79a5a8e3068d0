/*
 * State that holds an ordered list of guarded transactions, which addTransaction appends while the
 * machine is inactive. getTransactionList returns the transition path of the first transaction
 * that yields a non-null path, and leaves forwarding to subclasses.
 */
package ble.statemachine;

import java.util.ArrayList;

import ble.statemachine.function.Action;
import ble.statemachine.function.Guard;

/**
 * State class that has plural transactions.
 */
public abstract class MultiTransactionState extends BaseState {

    private final ArrayList<Transaction> transactions = new ArrayList<>();

    protected MultiTransactionState(StateMachine2 parentRegion, String name) {
        super(parentRegion, name);
    }


    @Override
    protected final ArrayList getTransactionList() {
        ArrayList propagationList = null;

        // Entries are tried in insertion order. For example, if the first path is null and the
        // second is a list, the second list is returned and the third entry is never asked. If
        // isEnabled is false, every entry is skipped and the result is null.
        for (Transaction default_tx : transactions) {
            if (default_tx != null) {
                if (isEnabled()) {
                    propagationList = default_tx.getTransitionPath();
                }
                if (propagationList != null) {
                    break;
                }
            }
        }

        return propagationList;
    }


    public final Transaction addTransaction(Guard guard, BaseState targetState,
                                            Action trAction, String trLabel) {

        if (targetState == null) {
            throw new IllegalArgumentException("setTransaction's argument is illegal");
        }

        // Transactions can only be added while the owning context is inactive.
        if (context.isActive()) {
            throw new IllegalStateException("State Machine is active");
        }

        Transaction transaction = new Transaction(this, targetState, trAction, guard, trLabel);
        transactions.add(transaction);
        return transaction;
    }


}
