package ble.statemachine.function;

/**
 * Transition guard: the transition is taken only when check returns true for the current event.
 */
public interface Guard {
    boolean check(Object event, Object... args);
}
