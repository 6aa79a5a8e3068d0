/*
 * Untyped one-argument function whose apply may throw IOException to callers.
 */
package function;

import java.io.IOException;

public interface ThrowingFunction {
    Object apply(Object obj) throws IOException;
}
