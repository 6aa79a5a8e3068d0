package disposables;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.Objects;

/**
 * Implementations report isDisposed() true once dispose() has run.
 */
public interface Disposable {
    void dispose();
    boolean isDisposed();

    static Disposable fromRunnable(Runnable run) {
        Objects.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }
    static Disposable disposed() {
        return new Disposable() {
            @Override public void dispose() { }
            @Override public boolean isDisposed() { return true; }
        };
    }
    /**
     * Returns a new, not yet disposed instance each call, unlike disposed(), which returns an
     * instance that is already disposed.
     */
    static Disposable empty() {
        return Disposable.fromRunnable(Functions.EMPTY_RUNNABLE);
    }
}
