package ble.statemachine.function;

/**
 * Action run by the state machine on entry, exit or a transition, with the current event and its
 * arguments.
 */
public interface Action {
    void execute(Object event, Object... args);
}
