package jp.co.ixdadex.healthcare.communicationlibrary.statemachine;

/**
 * State machine constants.
 */
public class Define {
    /** Result of issuing an event to a state machine. */
    public enum EIssueEventResult {
        SUCCESS,
        IGNORE,
        ABNORMAL_STATE,
        UNKNOWN
    }
}
