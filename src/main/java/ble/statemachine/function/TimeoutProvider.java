package ble.statemachine.function;

/**
 * Gives the delay in milliseconds of a timed transition; a negative value means no timer.
 */
public interface TimeoutProvider {
    int get();
}
