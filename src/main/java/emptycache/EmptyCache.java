/*
 * Singleton whose getCache always returns null; the constructor ignores its byte array.
 */
package emptycache;

public final class EmptyCache {

    public static EmptyCache getInstance() {
        return EmptyCacheHolder.EMPTY;
    }

    public final Cache getCache() {
        return null;
    }

    EmptyCache(byte[] bytes) {
    }
}
