/*
 * Passes success and error straight to a downstream single observer. It stores the upstream
 * Disposable into a parent reference supplied by the caller, so that owner can dispose it.
 */
package app.observer;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.SingleObserver;

public final class SingleObserverWrapper<T> implements SingleObserver<T> {

    final AtomicReference<Disposable> parent;
    final SingleObserver<? super T> downstream;

    public SingleObserverWrapper(AtomicReference<Disposable> disposable, SingleObserver<? super T> downstream) {
        parent = disposable;
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // replace installs d without disposing the previous Disposable; if parent is already
        // disposed, d is disposed instead.
        DisposableHelper.replace(this.parent, d);
    }

    public void onError(Throwable ex) {
        downstream.onError(ex);
    }

    public void onSuccess(T t) {
        downstream.onSuccess(t);
    }
}
