package ble.statemachine;

/**
 * Thrown when the state machine finds itself in an illegal state; processEvent reports it as
 * ABNORMAL_STATE.
 */
public class StateMachineException extends RuntimeException {
    public StateMachineException(String message) {
        super(message);
    }
}
