package app.observer;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.operators.QueueDisposable;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * A base implementation of {@link Observer}, primarily
 * used internally by operators.
 * <p>It allows for remembering and invoking the {@link Disposable} upstream.
 * <p>
 * <b>The implementation is not thread-safe.</b>
 * You should make sure the implementation is thread-safe before using it wherever threads can interfere.
 *
 * @param <T>  the value type received
 * @param <R>  the result type sent to downstream
 */
public abstract
class BaseObserver<T, R> implements Observer<T>, QueueDisposable<R> {

    /** The downstream subscriber. */
    protected final Observer<? super R> downstream;

    /** The upstream disposable. */
    protected Disposable upstream;

    /** The fuseable interface if the upstream is valid for fusion (if it was a fuseable source). */
    protected QueueDisposable<T> queueDisposable;

    /** The associated downstream fusion mode. */
    protected int sourceMode;

    /** Indicates that the entire sequence has terminated (has a value or an error). */
    protected boolean done;

    /**
     * Creates a BaseObserver by wrapping the given downstream subscriber.
     * @param downstream the downstream subscriber, not null (not verified)
     */
    public BaseObserver(Observer<? super R> downstream) {
        this.downstream = downstream;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSubscribe(Disposable disposable) {
        // DisposableHelper.validate accepts the disposable only when none is stored yet, so a
        // repeated onSubscribe cannot replace upstream.
        if (DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            // queueDisposable stays null for a non-fuseable upstream, so subclasses must check it
            // before use.
            if (disposable instanceof QueueDisposable) {
                this.queueDisposable = (QueueDisposable<T>)disposable;
            }

            // A subclass returning false here stops the downstream from ever receiving
            // onSubscribe, and afterSubscribe is skipped too.
            if (beforeDownstream()) {

                downstream.onSubscribe(this);

                afterSubscribe();
            }
        }
    }

    /**
     * Called by {@link #onSubscribe(Disposable)} after having stored
     * the incoming {@link Disposable} as {@link #upstream} and
     * having checked if it is a {@link QueueDisposable} and optionally
     * loaded it into {@link #queueDisposable}.
     * <p>
     * This method is called before the {@link #downstream}'s
     * {@link Observer#onSubscribe(Disposable)} is called.
     * @return if {@code true}, the {@code downstream.onSubscribe(this)} is called.
     */
    protected boolean beforeDownstream() {
        return true;
    }

    /**
     * Called by {@link #onSubscribe(Disposable)} after having called
     * the {@link #downstream}'s {@link Observer#onSubscribe(Disposable)} with this
     * instance as the parameter.
     */
    protected void afterSubscribe() {
        // default is no-op
    }

    /**
     * Convenience method to report an exception to the {@link #downstream}
     * {@link Observer} after disposing the {@link #upstream}
     * {@link Disposable} and marking this instance as done.
     * @param t the exception to report
     */
    protected final void fail(Throwable t) {
        // Fatal errors are thrown at once instead of being delivered. Upstream is disposed before
        // onError so it stops producing.
        Exceptions.throwIfFatal(t);
        // Requires onSubscribe to have stored upstream first; dispose and isDisposed have the same
        // precondition.
        upstream.dispose();
        onError(t);
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void onComplete() {
        // Signals after termination are ignored, so downstream completes at most once.
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        // A second terminal error cannot reach downstream, so it goes to the global ErrorHandler
        // instead.
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;

        downstream.onError(t);
    }
}
