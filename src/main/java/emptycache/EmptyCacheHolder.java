/*
 * Holds the shared EmptyCache, created with a null argument on first use.
 */
package emptycache;

abstract class EmptyCacheHolder {

    static final EmptyCache EMPTY = new EmptyCache(null);

    private EmptyCacheHolder() {
    }
}
