package jp.co.ixdadex.healthcare.communicationlibrary.utility;

import android.util.LruCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * This class implements cache using WeakReference class.<br>
 */
public class WeakReferenceCache {
    /** WeakReference HashMap. */
    private final HashMap weakReferences;
    /** LRU cache. */
    private final LruCache lruCache;

    /** The Constant lock. */
    private static final Object lock = new Object();

    /**
     * Construct WeakReference with size.
     * @param size cache size
     */
    public WeakReferenceCache(final int size) {

        UtilLogger.logUtilMessage("WeakReferenceCache", DebugLog.eLogKind.S);
        // Both maps get the same size. The LruCache keeps strong references to at most size recent
        // values, and the HashMap keeps only weak ones, so a value dropped from the LRU can still
        // be returned while something else holds it.
        this.weakReferences = new HashMap(size);
        this.lruCache = new LruCache(size);
        UtilLogger.logUtilMessage("WeakReferenceCache", DebugLog.eLogKind.E);
    }

    /**
     * Get WeakReference Cache with key.
     *
     * @param key key
     * @return cached object, or null
     */
    public Object get(final Object key) {
        Object obj = null;
        UtilLogger.logUtilMessage("WeakReferenceCache", DebugLog.eLogKind.S, key);
        if (key == null) {
            UtilLogger.logUtilMessage("WeakReferenceCache", DebugLog.eLogKind.E, "null");
            return null;
        }
        // lock is static, so every instance of this cache waits on the same monitor.
        synchronized (lock) {
            if (null != this.weakReferences.get(key)) {
                obj = ((WeakReference)this.weakReferences.get(key)).get();
                if (null != obj) {
                    // Putting the value back on a hit marks it as recently used and gives it a
                    // strong reference again.
                    this.lruCache.put(key, obj);
                }
            }
            UtilLogger.logUtilMessage("WeakReferenceCache", DebugLog.eLogKind.E, obj);
        }
        return obj;
    }

    /**
     * Set WeakReference Cache with key.
     *
     * @param key key
     * @param value value
     */
    public void put(final Object key, final Object value) {
        UtilLogger.logUtilMessage("WeakReferenceCache", DebugLog.eLogKind.S, key, ",", value);
        // A null key or value is ignored, and any existing entry for the key is left unchanged.
        if ((null == key) || (null == value)) {
            UtilLogger.logUtilMessage("WeakReferenceCache", DebugLog.eLogKind.E);
            return;
        }
        synchronized (lock) {
            this.weakReferences.put(key, new WeakReference(value));
            this.lruCache.put(key, value);
        }
        UtilLogger.logUtilMessage("WeakReferenceCache", DebugLog.eLogKind.E);
    }
}
