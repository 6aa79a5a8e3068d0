package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import ble.support.EventLog;

public abstract class GattBasedCommunicator {
    protected final GattOperations gatt;
    protected EventLog helper;

    /**
     * Each communicator gets its own EventLog. The gatt reference is fixed for its lifetime.
     */
    protected GattBasedCommunicator(GattOperations obj) {
        helper = new EventLog();
        gatt = obj;
    }
}
