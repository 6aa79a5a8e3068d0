package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import trace.EventTrace;

public abstract class GattBasedCommunicator {
    protected final GattOperations gatt;
    protected EventTrace helper;

    /**
     * Each communicator gets its own EventTrace. The gatt reference is fixed for its lifetime.
     */
    protected GattBasedCommunicator(GattOperations obj) {
        helper = new EventTrace();
        gatt = obj;
    }
}
