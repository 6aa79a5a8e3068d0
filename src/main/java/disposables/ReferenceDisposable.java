/*
 * Holds a non-null value in an atomic reference and passes it to onDisposed when dispose swaps it
 * to null. Because of getAndSet, at most one concurrent dispose call receives the value. A null
 * reference means the object is disposed.
 */
package disposables;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {
    ReferenceDisposable(T value) {
        super(Objects.requireNonNull(value, "value is null"));
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }

    @Override
    public final void dispose() {
        if (get() != null) {
            T value = getAndSet(null);
            if (value != null) {
                onDisposed(value);
            }
        }
    }

    protected abstract void onDisposed(T value);
}
