/*
 * Hands a single result, either a value or an error, to one of two consumers. The upstream
 * Disposable is stored in this object, which is itself an AtomicReference. Before either consumer
 * runs, the observer marks itself disposed, so isDisposed reports true from then on. A non-fatal
 * exception thrown by a consumer goes to RxJavaPlugins.onError instead of being thrown to the
 * caller.
 */
package app.observer;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class ConsumerObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {
  /** The onSuccess consumer. */
   final Consumer<? super T> onSuccessConsumer;
  /** The onError consumer. */
   final Consumer<? super Throwable> onErrorConsumer;

  /**
   * Constructs a consumer with the two callbacks.
   * @param onSuccess the callback to call on success
   * @param onError the callback to call on error
   */
  public ConsumerObserver(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
    this.onSuccessConsumer = onSuccess;
    this.onErrorConsumer = onError;
  }

  @Override
  public void dispose() {
      DisposableHelper.dispose(this);
  }

  @Override
  public boolean isDisposed() {
    return get() == DisposableHelper.DISPOSED;
  }

  @Override
  public void onSubscribe(Disposable d) {
    // setOnce accepts only the first Disposable. A later one is disposed and reported as a
    // protocol violation.
    DisposableHelper.setOnce(this, d);
  }

  @Override
  public void onSuccess(T value) {
    // The observer is marked disposed before the consumer runs, so a dispose() call made from
    // inside the consumer finds DISPOSED and does nothing more.
    lazySet(DisposableHelper.DISPOSED);
    try {
      onSuccessConsumer.accept(value);
    } catch (Throwable ex) {
      Exceptions.throwIfFatal(ex);
      RxJavaPlugins.onError(ex);
    }
  }

  @Override
  public void onError(Throwable e) {
    lazySet(DisposableHelper.DISPOSED);
    try {
      onErrorConsumer.accept(e);
    } catch (Throwable ex) {
      Exceptions.throwIfFatal(ex);
      // The original error and the consumer's failure are combined, so both reach the plugin
      // handler.
      RxJavaPlugins.onError(new CompositeException(e, ex));
    }
  }

}
