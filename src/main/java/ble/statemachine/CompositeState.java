/*
 * Implements a composite state: a state with its own entry, do and exit actions, any number of
 * parallel regions, event-keyed transactions and timed transactions. enter() runs the entry
 * actions, starts the do actions on a separate thread, enters every region and schedules the
 * timers; exit() undoes these in reverse order. When the do thread finishes by itself it posts a
 * null event to the machine's handler, and isEnabled() stays false until then, so completion
 * transitions wait for the do actions. Timed transactions are fired by DelayedEvent, which posts
 * the transaction object itself as the event, and getEventList() finds it by that key.
 */
package ble.statemachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.communicationlibrary.statemachine.Define.EIssueEventResult;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.UtilLogger;
import ble.statemachine.function.Action;
import ble.statemachine.function.ActionWithArg;
import ble.statemachine.function.EventCallback;
import ble.statemachine.function.Guard;
import ble.statemachine.function.TimeoutProvider;

/**
 * <p>Internal use; Composite State class.</p>
 */
public class CompositeState extends MultiTransactionState {
    private final ArrayList <Object> pendingRegions = new ArrayList<>();
    private final ArrayList <Object> pendingJoins = new ArrayList<>();
    /**
     * Maps an event to the one transaction it fires, and a later put for the same event replaces
     * the earlier one. Timed transactions use themselves as key, which matches the event their
     * DelayedEvent posts.
     */
    private final HashMap <Object, Transaction> transactionsByEvent = new HashMap<>();
    /**
     * Parallel regions whose context is this state; they are entered, exited and given events in
     * list order.
     */
    protected ArrayList <StateMachine2> regions = new ArrayList<>();
    private final ArrayList <Action> entryActions = new ArrayList<>();
    private final ArrayList <ActionWithArg> doActivities = new ArrayList<>();
    private final ArrayList <Action> exitActions = new ArrayList<>();
    private final ArrayList <DelayedEvent> delayedEvents = new ArrayList<>();
    /**
     * Stop flag shared with the do thread. It is null until the first entry, and while it exists
     * with no stop requested isEnabled() returns false.
     */
    private ActionWithArg.ActionArgs doActivityFlag = null;
    private Thread doActivityThread = null;

    /**
     * @param context Assigns the status machine to which this state belongs.
     * @param entryAction Assigns the entry action executed when this state is entered.
     * @param doAction Assigns the do-action executed as long as this state is active.
     * @param exitAction Assigns the exit action executed when this state is exited.
     * @param superState name for debugging
     */
    public CompositeState(StateMachine2 context, Action entryAction, ActionWithArg doAction, Action exitAction , String superState) {
        // Null actions are skipped, so the three lists hold only non-null entries.
        super(context, superState);

        if (entryAction != null) {
            entryActions.add(entryAction);
        }
        if (doAction != null) {
            doActivities.add(doAction);
        }
        if (exitAction != null) {
            exitActions.add(exitAction);
        }
    }

    /**
     * Requests a stop, then blocks the calling thread until the do thread's run() returns; an
     * action that never checks the flag keeps the caller waiting here.
     */
    private void stopDoActivity() {
        if (doActivityThread != null) {
            doActivityFlag.requestStop();
            try {
                doActivityThread.join();
            } catch (InterruptedException e) {
                UtilLogger.logUtilException("State", "finishDoAction", DebugLog.eLogKind.M, e);
            }

            doActivityThread = null;
        }

        // Drops a completion event that the do thread posted but the handler has not run yet, so a
        // state already left does not react to it.
        this.context.getHandler().removeCallbacks(completionRunnable);
    }

    /**
     * A new flag is made on every entry, so a stop request from the previous visit cannot end this
     * one.
     */
    private void startDoActivity() {
        if (doActivities == null || doActivities.isEmpty()) {
            return;
        }
        this.doActivityFlag = new ActionWithArg.ActionArgs();

        //to pass the constant value to inner function, it is neccessary to declare it as final.
        final StateMachine3 machine3 = this.context;
        // Event and args are captured now because processEvent() clears them once it returns,
        // while the thread reads them later.
        final Object event = machine3.currentEvent;
        final Object[] args = machine3.currentEventArgs;

        this.doActivityThread = new Thread(this.context.getDoThreadName()) {
            @Override
            public void run() {
                for (ActionWithArg doAction : doActivities) {
                    // Each action can set its own priority for this thread before it runs.
                    android.os.Process.setThreadPriority(doAction.getPriority());
                    try {
                        doAction.execute(doActivityFlag, event, args);
                    } catch (Exception e) {
                        UtilLogger.logUtilException("State", "startDoAction", DebugLog.eLogKind.M, e, name);
                    }
                    // After each action, a stop requested by exit() skips the remaining actions.
                    if (doActivityFlag.isStopRequested()) {
                        break;
                    }
                }
                // On a normal finish the thread marks the flag itself so that isEnabled() can
                // return true, then posts the completion event to the handler so the machine
                // checks completion transitions on its own thread.
                if (!doActivityFlag.isStopRequested()) {
                    doActivityFlag.requestStop();
                    context.getHandler().post(completionRunnable);
                }
            }
        };
        this.doActivityThread.start();
    }

    private void startDelayedEvents() {
        for (DelayedEvent de : delayedEvents) {
            de.schedule();
        }
    }

    private void cancelDelayedEvents() {
        for (DelayedEvent de : delayedEvents) {
            de.cancel();
        }
    }

    /**
     * Processes a null event, which the machine treats as a completion event.
     */
    private final Runnable completionRunnable = new Runnable() {
        @Override
        public void run() {
            context.processEvent(null);
        }
    };

    @Override
    protected final void transferList(ArrayList transactionList, ArrayList transitTransactions) {
        Transaction transaction;
        if (transactionList == null || transactionList.size() <= 0) {
            transaction = null;
        } else {
            transaction = (Transaction) transactionList.get(0);
        }
        for (StateMachine2 region : regions) {
            ArrayList <Transaction> transitions = new ArrayList<>();
            if (transaction != null && region.isStateActive(transaction.getTarget())) {
                region.runTransactions(transactionList, transitions);
            } else {
                region.activateRoot(transitions);
            }
            transitTransactions.addAll(transitions);
        }
    }

    @Override
    protected final String getName() {
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        for(StateMachine2 item : regions) {
            builder.append(item.getStateName());
        }
        return builder.toString();
    }

    @Override
    protected final void enter() {
        UtilLogger.logUtilNoTag("State", DebugLog.eLogKind.M, name);

        for (Action entryAction : entryActions) {
            if (entryAction != null) {
                try {
                    // An exception is logged and the next entry action still runs.
                    entryAction.execute(this.context.currentEvent, this.context.currentEventArgs);
                } catch (Exception e) {
                    UtilLogger.logUtilException("State", "entryAction", DebugLog.eLogKind.M, e, name);
                }
            }
        }
        startDoActivity();
        for (StateMachine2 region : regions) {
            region.enterCurrent();
        }
        startDelayedEvents();
    }

    @Override
    protected final void exit() {
        cancelDelayedEvents();
        for (StateMachine2 region : regions) {
            region.exitCurrent();
        }
        UtilLogger.logUtilNoTag("State", DebugLog.eLogKind.M, name);
        stopDoActivity();
        for (Action exitAction : exitActions) {
            if (exitAction != null) {
                try {
                    exitAction.execute(this.context.currentEvent, this.context.currentEventArgs);
                } catch (Exception e) {
                    UtilLogger.logUtilException("State", "exitAction", DebugLog.eLogKind.M, e, name);
                }
            }
        }
    }

    @Override
    protected final ArrayList <Transaction> getEventList(Object event) {
        Transaction transaction = this.transactionsByEvent.get(event);
        if (transaction != null) {
            return transaction.getTransitionPath();
        } else {
            ArrayList <Transaction> transactions = this.getTransactionList();
            if (event == null && transactions != null) {
                return transactions;
            }

            // pendingJoins is never filled; an entry here is not supported
            Iterator <Object> iterator = pendingJoins.iterator();
            if (iterator.hasNext()) {
                iterator.next();
                throw null;
            }

            return null;
        }
    }

    @Override
    protected final boolean isEnabled() {
        if (doActivityFlag != null && !doActivityFlag.isStopRequested()) {
            return false;
        }
        boolean acceptEvent = true;
        for (StateMachine2 region : regions) {
            acceptEvent &= region.canAcceptEvents();
        }
        return acceptEvent;
    }

    @Override
    protected final boolean consumeEvent(Object event, ArrayList list) {
        boolean consumed = false;
        for (StateMachine2 region : regions) {
            ArrayList <Transaction> temp = new ArrayList<>();
            if (region.handleEvent(event, temp)) {
                consumed = true;
            } else {
                consumed |= false;
            }
            list.addAll(temp);
        }
        return consumed;
    }

    @Override
    protected final void forwardList(ArrayList list) {
        ArrayList <Transaction> transactions = this.getTransactionList();
        if (transactions != null) {
            parent.runTransactions(transactions, list);
        }
    }

    /**
     * <P>Adds an do-action.</P>
     *
     * @param doAction Adds the do-action to be executed when this state is entered.
     * @return Returns this state.
     */
    public CompositeState addDoActivity(ActionWithArg doAction) {
        // A null do action is ignored; returning this allows chained calls.
        if (doAction != null) {
            doActivities.add(doAction);
        }
        return this;
    }

    /**
     * <P>Adds an entry action.</P>
     *
     * @param entryAction Adds the entry action to be executed when this state is entered.
     * @return Returns this state.
     */
    public CompositeState addEntryAction(Action entryAction) {
        if (entryAction != null) {
            entryActions.add(entryAction);
        }
        return this;
    }

    /**
     * <P>Adds an exit action.</P>
     *
     * @param exitAction Adds the exit action to be executed when this state is exited.
     * @return Returns this state.
     */
    public CompositeState addExitAction(Action exitAction) {
        if (exitAction != null) {
            exitActions.add(exitAction);
        }
        return this;
    }

    // add parallel region
    public final StateMachine2 addRegion() {
        StateMachine2 region = new StateMachine2(this);
        regions.add(region);
        // pendingRegions is never filled; an entry here is not supported
        Iterator <Object> iterator = pendingRegions.iterator();
        if (iterator.hasNext()) {
            iterator.next();
            new ProxySingleState(region, null);
            throw null;
        }
        return region;
    }

    /**
     * True while this state is the current state of its region, each enclosing composite state
     * is current in its own region, and the machine runs.
     */
    public final boolean isActive() {
        // Walks upward: at each step the state must be its region's current state, then the walk
        // moves on to that region's context. At a null context the walk stops, and the result is
        // whether the owning machine has started.
        BaseState state = this;
        while (state != null) {
            StateMachine2 region = state.parent;
            if (region.currentState != state) {
                return false;
            }
            state = region.context;
        }
        return getContext().isActive();
    }

    public boolean isTopState() {
        // Checks only this state's own region, not the enclosing ones as isActive() does.
        return parent.currentState == this;
    }

    public final Transaction addEventTransaction(Object event, Guard guard, BaseState nextState, Action action, String caller) {
        // A null event makes a completion transaction through addTransaction(); any other event is
        // stored in the map.
        if (event == null) {
            return addTransaction(guard, nextState, action, caller);
        } else {
            Transaction transaction =  new Transaction(this, nextState, action, guard, caller);
            transactionsByEvent.put(event, transaction);

            return transaction;
        }
    }

    public final Transaction addTimedTransaction(
            Guard guard, BaseState nextState, Action action, TimeoutProvider timeout, TimeoutProvider repeat, String caller) {
        return this.addTimedTransactionWithListener(guard, nextState, action, timeout, repeat, null, caller);
    }

    public final Transaction addTimedTransactionWithListener(
            Guard guard, BaseState nextState, Action action, TimeoutProvider timeout, TimeoutProvider repeat, EventCallback completionListener, String caller) {
        // The transaction is stored under itself as key, so only its own DelayedEvent (or a caller
        // posting this same object) fires it.
        Transaction transaction = new Transaction(this, nextState, action, guard, caller);
        transactionsByEvent.put(transaction, transaction);

        DelayedEvent delayedEvent = new DelayedEvent(transaction, timeout, repeat, completionListener);
        delayedEvents.add(delayedEvent);
        return transaction;
    }

    /**
     * Timer that posts one transaction object as an event to the machine's handler after a delay,
     * optionally repeating.
     */
    private class DelayedEvent {
        private final Object event;
        private final TimeoutProvider delay;
        private final TimeoutProvider repeatDelay;
        private final EventCallback listener;

        protected DelayedEvent(Object event, TimeoutProvider delay, TimeoutProvider periodDelay, EventCallback listener) {
            this.event = event;
            this.delay = delay;
            this.repeatDelay = periodDelay;
            this.listener = listener;
        }

        /**
         * The next repeat is queued before the event is processed, so it is already pending if
         * processing exits this state, and cancel() then removes it. The event is processed with a
         * single argument, Boolean true.
         */
        private final Runnable postRunnable = new Runnable() {
            @Override
            public void run() {
                if (repeatDelay != null) {
                    int period = repeatDelay.get();
                    if (period > 0) {
                        context.getHandler().postDelayed(postRunnable, period);
                    }

                }
                EIssueEventResult result = context.processEvent(event, true);
                if (listener != null) {
                    listener.onEventResult(event, result);
                }
            }
        };

        protected void schedule() {
            // A null provider or a negative delay schedules nothing, zero posts at once, and a
            // positive value waits; for example, delay 500 and repeat 1000 fire 500 ms after entry
            // and then every 1000 ms until exit.
            final int delayMillis = (delay != null) ? delay.get() : -1;
            if (delayMillis < 0) {
                return;
            } else if (delayMillis == 0) {
                context.getHandler().post(postRunnable);
            } else {
                context.getHandler().postDelayed(postRunnable, delayMillis);
            }
        }

        // cancel the event.
        protected void cancel() {
            // Removes any pending post, including a repeat queued by postRunnable itself.
            context.getHandler().removeCallbacks(postRunnable);
        }
    }
}
