package ble.statemachine.function;

import jp.co.ixdadex.healthcare.communicationlibrary.statemachine.Define.EIssueEventResult;

/**
 * Receives the result of an event processed by the state machine.
 */
public interface EventCallback {
    void onEventResult(Object event, EIssueEventResult result);
}
