/*
 * Branch state that picks one of two unguarded transactions. setTransactions stores a guard and
 * one transaction per branch. Both getEventList and getTransactionList then check the guard
 * against the context's current event and arguments and return the chosen branch's transition
 * path. The event id passed in is not used.
 */
package ble.statemachine;

import java.util.ArrayList;

import ble.statemachine.function.Action;
import ble.statemachine.function.Guard;

/**
 * This class has functions as branch of TrState Machine.
 */
public final class ConditionalState extends BaseState {


    TransactionWithoutGuard trueTransaction = null;
    TransactionWithoutGuard falseTransaction = null;
    Guard guard = null;


    /**
     * Constructor
     *
     * @param parentRegion parent region
     */
    public ConditionalState(StateMachine2 parentRegion, String name) {
        super(parentRegion, name);
    }


    @Override
    protected ArrayList getEventList(Object evId) {
        // setTransactions must have run first, because the guard and both transactions start as
        // null.
        if (guard.check(context.currentEvent, context.currentEventArgs)) {
            return trueTransaction.getTransitionPath();
        } else {
            return falseTransaction.getTransitionPath();
        }
    }

    @Override
    protected ArrayList getTransactionList() {
        if (guard.check(context.currentEvent, context.currentEventArgs)) {
            return trueTransaction.getTransitionPath();
        } else {
            return falseTransaction.getTransitionPath();
        }

    }

    /**
     * Both target states are required, but the guard and actions may be null. The returned array
     * holds the true transaction first and the false transaction second.
     */
    public Transaction[] setTransactions(Guard guard,
                                         BaseState trueState, Action trueAction, String trueLabel,
                                         BaseState falseState, Action falseAction, String falseLabel) {
        if (trueState == null || falseState == null) {
            throw new IllegalArgumentException("setTransaction's argument is illegal");
        }

        trueTransaction = new TransactionWithoutGuard(this, trueState, trueAction, trueLabel);
        falseTransaction = new TransactionWithoutGuard(this, falseState, falseAction, falseLabel);
        this.guard = guard;
        return new Transaction[]{trueTransaction, falseTransaction};
    }
}
