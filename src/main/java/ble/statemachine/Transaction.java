/*
 * Transition from a source state to a target state, with optional guards and actions that read the
 * current event and args from the source's machine. getTransitionPath() checks the guards and,
 * when the target is a plain state, chains on the target's own transaction list to build the full
 * path to run.
 */
package ble.statemachine;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.UtilLogger;
import ble.statemachine.function.Action;
import ble.statemachine.function.Guard;

public class Transaction {

    private final ArrayList <Action> actions = new ArrayList<>();
    private final ArrayList <Guard> guards = new ArrayList<>();
    private final BaseState source;
    private final BaseState target;
    private final String name;

    protected Transaction(BaseState sourceState, BaseState targetState, Action action, String caller) {
        this(sourceState, targetState, action, null, caller);
    }

    protected Transaction(BaseState sourceState, BaseState targetState, Action action, Guard guard, String caller) {
        source = sourceState;
        target = targetState;
        if (action != null) {
            actions.add(action);
        }
        if (guard != null) {
            guards.add(guard);
        }
        name = caller;
    }

    /**
     * Runs every action in order; an exception is logged with the state names and the remaining
     * actions still run.
     */
    protected final void execute() {
        UtilLogger.logUtilNoTag("Transaction", DebugLog.eLogKind.M, "doTransaction : " + name);
        for (Action action : actions) {
            if (action != null) {
                try {
                    action.execute(this.source.getContext().currentEvent, this.source.getContext().currentEventArgs);
                } catch (Exception e) {
                    String targetName = target == null ? null : target.name;
                    String stateName = source == null ? null : source.name;
                    UtilLogger.logUtilException("Transaction", "action", DebugLog.eLogKind.M, e, stateName, " -> ", targetName, " transaction action occur Exception.", e.getMessage());
                }
            }
        }
    }

    public Transaction addAction(Action action) {
        if (action != null) {
            actions.add(action);
        }
        return this;
    }

    /**
     * Stops at the first false guard; with no guards the result is true.
     */
    protected final boolean checkGuards() {
        for (Guard guard : guards) {
            if (guard != null) {
                if(guard.check(this.source.getContext().currentEvent, this.source.getContext().currentEventArgs) == false) {
                    return false;
                }
            }
        }
        return true;
    }

    protected final BaseState getTarget() {
        return this.target;
    }

    /**
     * For A->B where B is a plain state whose list is [B->C], the result is [A->B, B->C]; if B's
     * list is null, the whole path is null. A null, composite, final or conditional target ends
     * the path with this transaction alone.
     */
    protected final ArrayList <Transaction> getTransitionPath() {
        if(this.checkGuards()) {
            if(this.target == null ||
                    (this.target instanceof CompositeState) ||
                    (this.target instanceof FinalState) ||
                    (this.target instanceof ConditionalState)) {
                ArrayList <Transaction> list = new ArrayList<>();
                list.add(this);
                return list;
            }
            ArrayList <Transaction> next = this.target.getTransactionList();
            if (next == null)
                return null;
            ArrayList <Transaction> list = new ArrayList<>();
            list.add(this);
            list.addAll(next);
            return list;
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
