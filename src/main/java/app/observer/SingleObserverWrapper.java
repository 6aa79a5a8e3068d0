package app.observer;

import disposables.Disposable;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

import observers.SingleObserver2;

/**
 * Forwards success and error to downstream. The upstream Disposable goes into the shared parent
 * reference instead of downstream.
 */
public final class SingleObserverWrapper<T> implements SingleObserver2<T> {

    final AtomicReference<Disposable> parent;
    final SingleObserver2<? super T> downstream;

    public SingleObserverWrapper(AtomicReference<Disposable> disposable, SingleObserver2<? super T> downstream) {
        parent = disposable;
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // downstream never receives onSubscribe from this wrapper. Disposal goes through whoever
        // holds parent.
        DisposableHelper.e(this.parent, d);
    }

    public void onError(Throwable ex) {
        downstream.onError(ex);
    }

    public void onSuccess(T t) {
        downstream.onSuccess(t);
    }
}
