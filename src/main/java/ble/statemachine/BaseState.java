/*
 * Base for every state in a StateMachine2 region. The constructor rejects a null or already active
 * region, caches the region and its owner context, and then registers itself, so states must be
 * built before the machine runs. The hook methods return neutral defaults: no event list, no
 * transaction list, enabled, and event not consumed. Subclasses override these to feed transition
 * paths into the region's runTransactions.
 */
package ble.statemachine;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.UtilLogger;

/**
 * Abstract state base class.
 */
public abstract class BaseState {


    protected StateMachine2 parent;
    protected StateMachine3 context;
    protected String name;


    /**
     * Constructor
     *
     * @param parentRegion where this state belongs to.
     */
    protected BaseState(StateMachine2 parentRegion, String name) {
        if (parentRegion == null) {
            throw new NullPointerException("parentRegion is null.");
        }

        if (parentRegion.isActive()) {
            throw new IllegalStateException("State Machine is active");
        }

        this.name = name;
        this.parent = parentRegion;
        this.context = parentRegion.getOwnerContext();
        // Registration comes last so that name, parent and context are already set when the region
        // inspects this state.
        parentRegion.registerState(this);
    }

    protected void transferList(ArrayList ta, ArrayList to) {
    }


    protected String getName() {
        return name;
    }

    protected void enter() {
        UtilLogger.logUtilNoTag("BaseState", DebugLog.eLogKind.M, name);
    }

    protected void exit() {
        UtilLogger.logUtilNoTag("BaseState", DebugLog.eLogKind.M, name);
    }

    protected final StateMachine3 getContext() {
        return context;
    }

    /**
     * Returning null means this event has no transition; handleEvent passes the result to
     * runTransactions, which returns false for null.
     */
    protected ArrayList getEventList(Object evId) {
        return null;
    }

    protected ArrayList getTransactionList() {
        return null;
    }

    protected boolean isEnabled() {
        return true;
    }

    /**
     * Returning false makes handleEvent fall back to getEventList for the same event.
     */
    protected boolean consumeEvent(Object evId, ArrayList to) {
        return false;
    }

    protected void forwardList(ArrayList to) {
    }


}
