package ble.statemachine;

import java.util.ArrayList;

/**
 * A region. It holds its states and the current one, plus a root transition state used to enter
 * the first real state.
 */
public class StateMachine2 {

    /**
     * Current state of region
     */
    protected BaseState currentState = null;

    /**
     * This is active region.
     */
    protected BaseState activeRegion = null;
    private final ArrayList<BaseState> states = new ArrayList<>();
    private final ArrayList<ProxySingleState> proxies = new ArrayList<>();
    private boolean hasFinal = false;
    protected CompositeState context;
    private final RootTransactionState rootTransaction;


    public StateMachine2(CompositeState parentRegion) {
        this.context = parentRegion;

        // The root state registers itself as states[0] here, while rootTransaction is still null,
        // so registerState skips it.
        RootTransactionState tempTr = new RootTransactionState(this);
        this.rootTransaction = tempTr;
    }


    private void unwrapList(ArrayList txList) {
        if (txList == null) {
            throw new StateMachineException("holdTransactionLists is null");
        }

        // to carries at most one pending list, the rest of a path. More than one is rejected.
        if (txList.size() > 1) {
            throw new StateMachineException("StateMachine is illegal");
        }

        if (txList.size() == 1) {
            ArrayList refList = (ArrayList) txList.get(0);
            // The pending path is taken out of to first, so runTransactions can refill to with
            // whatever remains.
            txList.clear();
            this.runTransactions(refList, txList);
        }
    }


    private BaseState findChildRegion(BaseState state) {
        BaseState regionDescendant = state;

        // Climbs from the state through the composite states owning each region. Returns the
        // ancestor belonging to this region, or null if the chain never meets it.
        while (regionDescendant != null) {
            StateMachine2 parentRegion = regionDescendant.parent;
            if (parentRegion == this) {
                return regionDescendant;
            }
            regionDescendant = parentRegion.context;
        }
        return null;
    }

    private void activateProxies() {
        // Acts only while the root state is the sole registered state.
        if (states.size() == 1) {
            for (ProxySingleState proxy : proxies) {
                proxy.setNullTransaction(states.get(0), null, null);
            }
        }
    }

    private void processTransactions(ArrayList to) {
        unwrapList(to);

        dispatchToCurrent(to);
    }


    /**
     * Exits the current state and runs the transition's action, then enters the state of this region
     * that contains the transition target and makes it the new current state.
     *
     * @param transition transition
     * @return the new current state, or null if the target is not in this region
     */
    private BaseState changeState(Transaction transition) {
        BaseState target = transition.getTarget();
        BaseState child = findChildRegion(target);

        if (child == null) {
            return null;
        }

        BaseState prevState = currentState;
        // On first entry there is no previous state, so neither exit nor the transition action
        // runs. Otherwise the action runs between exit and enter.
        if (prevState != null) {
            prevState.exit();
            transition.execute();
        }

        currentState = child;
        // Entering a composite state records it as the active region.
        if (child instanceof CompositeState) {
            activeRegion = child;
        }
        child.enter();

        return currentState;
    }


    private void dispatchToCurrent(ArrayList to) {
        BaseState current = currentState;
        if (current != null) {
            current.forwardList(to);
        }
    }


    /**
     * This is the transaction processing function.
     * It runs the first transaction of ta and passes the remaining lists on through to.
     *
     * @param ta ArrayList
     * @param to ArrayList
     * @return boolean  false if ta is null or empty, otherwise true
     */
    protected final boolean runTransactions(ArrayList ta, ArrayList to) {
        //  遷移するためのtrリストがないとき。
        if (ta == null || ta.size() == 0) {
            return false;
        }

        Transaction trans = (Transaction) ta.get(0);

        // A transition without a target runs only its action and consumes one step, with no state
        // change.
        if (trans.getTarget() == null) {
            //  Transaction without target: only its action is run
            trans.execute();
            ta.remove(0);
            return true;
        }

        BaseState changedState = this.changeState(trans);

        if (changedState != null) {
            //  状態が変更されたとき後処理
            //  変更後の状態=遷移先のとき後処理
            if (currentState == trans.getTarget()) {
                // If the target is in this region, the step is done and the rest of the path is
                // queued in to. Otherwise the target is nested, and the child receives ta to
                // continue it.
                currentState.transferList(null, to);
                ta.remove(0);
                if (ta.size() != 0) {
                    //  残っている[Transaction]を取り出す
                    to.add(ta);
                }

            } else {
                currentState.transferList(ta, to);
            }

            //  新しい現在の状態に対してfollowステートに対してtrリストを処理する
            this.processTransactions(to);

        } else {
            //    本来であれば状態変更を行わなければならないが、状態変更に失敗
            //    元のイベントリストを復元する
            to.add(ta);
        }
        return true;
    }


    /**
     * A transaction is operated with state.
     *
     * @param target target state
     * @param to     passing parameter
     * @return true successful
     */
    protected final boolean transitionTo(BaseState target, ArrayList to) {
        // Builds an unguarded one-off transition from the current state.
        Transaction tempTr = new Transaction(this.currentState, target, null, null, null);
        return this.runTransaction(tempTr, to);
    }


    /**
     * This function operates a specified tx.
     * Wrap with list ArrayList.
     *
     * @param ta transaction
     * @param to to
     * @return bool
     */
    protected final boolean runTransaction(Transaction ta, ArrayList to) {
        if (ta == null) return false;
        ArrayList<Transaction> arr = new ArrayList<>();
        arr.add(ta);
        return this.runTransactions(arr, to);
    }


    /**
     * This function returns "[" + current state name + "]",
     * or an empty string when no state is registered or there is no current state.
     *
     * @return string
     */
    public final String getStateName() {

        if (states.size() == 0) {
            return "";
        }

        String msg;

        if (currentState == null) {
            msg = "";
        } else {
            msg = "[" + currentState.getName() + "]";
        }

        return msg;
    }


    protected final void enterCurrent() {
        BaseState current = currentState;
        if (current != null) {
            current.enter();
        }
    }

    protected final void exitCurrent() {
        BaseState current = currentState;
        if (current != null) {
            current.exit();
            // Clearing currentState lets activateRoot enter the region again later.
            currentState = null;
        }
    }


    protected StateMachine3 getOwnerContext() {
        return this.context.getContext();
    }

    protected final boolean isStateActive(BaseState state) {
        if (state == null) {
            return false;
        }

        BaseState parentState = findChildRegion(state);
        return parentState != null;
    }


    protected final void activateRoot(ArrayList to) {
        // Enters through the root only when the region is not yet running.
        if (currentState == null) {
            if (rootTransaction != null) {
                this.transitionTo(rootTransaction, to);
            }
        }
    }


    protected synchronized boolean isActive() {
        return this.getOwnerContext().isActive();
    }


    protected final boolean canAcceptEvents() {

        BaseState current = currentState;

        if (current == null) {
            return true;
        }

        if (hasFinal) {
            return current instanceof FinalState;
        }
        return current.isEnabled();
    }


    protected final void registerState(BaseState state) {

        if (state instanceof FinalState) {
            hasFinal = true;

        } else if (state instanceof ProxySingleState) {
            // The proxy targets states.get(0), the root state. setNullTransaction also requires
            // the machine to be inactive.
            proxies.add((ProxySingleState) state);
            ((ProxySingleState) state).setNullTransaction(states.get(0), null, null);
        }

        //  この層で最初の状態が登録されたとき、ルートから本ステートに対するトランザクションリストを追加
        if (states.size() == 1) {
            // size 1 means only the root is registered, so this state is the first real one and
            // becomes the root's target.
            if (rootTransaction != null) {
                rootTransaction.addTransaction(null, state, null, null);
            }
        }

        states.add(state);
        this.activateProxies();
    }


    protected final boolean handleEvent(Object evId, ArrayList to) {

        BaseState current = this.currentState;
        if (current == null) {
            return false;
        }

        // consumeEvent gets the first chance. Otherwise the event's path runs, and a null path
        // returns false.
        if (current.consumeEvent(evId, to)) {
            this.processTransactions(to);
            return true;
        }

        ArrayList refList = this.currentState.getEventList(evId);

        //  続くtrリストを処理する
        return this.runTransactions(refList, to);
    }


}
