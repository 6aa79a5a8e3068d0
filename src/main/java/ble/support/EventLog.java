package ble.support;

import java.util.ArrayDeque;

/**
 * In-memory trace of the latest events of an object, kept for debugging; the oldest entries are
 * dropped past MAX_ENTRIES.
 */
public class EventLog {
    private static final int MAX_ENTRIES = 100;
    private final ArrayDeque<String> entries = new ArrayDeque<>();

    public synchronized void add(String event) {
        if (entries.size() == MAX_ENTRIES) {
            entries.removeFirst();
        }
        entries.addLast(System.currentTimeMillis() + " " + event);
    }
}
