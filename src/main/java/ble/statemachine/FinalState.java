package ble.statemachine;

/**
 * Final state of a region.
 */
public final class FinalState extends BaseState {


    /**
     * Once a FinalState is registered, canAcceptEvents holds only while the current state is
     * final.
     */
    public FinalState(StateMachine2 parentRegion, String name) {
        super(parentRegion, name);
    }

}
