/*
 * Shared Closeable whose close only calls CloseSupport.onClose and holds nothing else.
 */
package closeable;

import java.io.Closeable;

public final class NoopCloseable implements Closeable {

    static final NoopCloseable INSTANCE = new NoopCloseable();

    private NoopCloseable() {
    }

    @Override
    public void close() {
        CloseSupport.onClose();
    }
}
