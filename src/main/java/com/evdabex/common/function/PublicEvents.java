/*
 * A process-wide event hub: observers register on the single instance, and dispatchEvent hands an
 * event type, code and message to each registered observer. The observer list is static and every
 * public method synchronizes on the instance, so registration and dispatch never interleave.
 */
package com.evdabex.common.function;

import com.evdabex.common.PublicApi;

import java.util.Vector;

@PublicApi
public final class PublicEvents {
    /**
     * The only instance, since the constructor is private; get returns this same object.
     */
    public static final PublicEvents INSTANCE = new PublicEvents();

    @PublicApi
    public static final int UNKNOWN_CODE = -1;

    private PublicEvents() {}

    @PublicApi
    public enum EventType {
        @PublicApi
        INFO, @PublicApi
        ANALYTICS, @PublicApi
        ERROR
    }

    @PublicApi
    public interface Observer {
        void onEvent(EventType eventType, int code, String msg);
    }

    private static final Vector<PublicEvents.Observer> observers = new Vector<>();

    @PublicApi
    public final synchronized void addObserver(PublicEvents.Observer observer) {
        // A null observer makes this call throw a NullPointerException, and an observer already
        // present is not added a second time.
        observer.getClass();
        if (!observers.contains(observer)) {
            observers.addElement(observer);
        }

    }

    @PublicApi
    public final synchronized void deleteObserver(Observer observer) {
        observers.removeElement(observer);
    }

    @PublicApi
    public final synchronized void clearObserver() {
        observers.clear();
    }

    @PublicApi
    public final synchronized PublicEvents get() {
        return INSTANCE;
    }

    @PublicApi
    public final synchronized void countObserver(java.util.Observer observer) {
        observers.removeElement(observer);
    }

    public final synchronized void dispatchEvent(EventType eventType, int code, String msg) {
        // Walks from the last observer to the first, so the most recently added observer is
        // notified first; callbacks run while the instance lock is held.
        int i = observers.size() - 1;
        if (i >= 0) {
            do {
                int j = i - 1;
                PublicEvents.Observer observer = observers.get(i);
                observer.onEvent(eventType, code, msg);

                i = j;
            } while (i >= 0);
        }
    }
}
