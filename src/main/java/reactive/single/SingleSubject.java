/*
 * Holds a single success value or error. It receives that outcome as a SingleObserver and replays
 * it as a Single. Subscribers are kept in an array that is swapped atomically. The once flag lets
 * only the first terminal signal store its result and swap in the terminated array. After that,
 * add fails, so late subscribers are answered directly from the stored value or error. Disposal
 * removes an entry with a copy-on-write compare-and-set loop.
 */
package reactive.single;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public final class SingleSubject extends Single implements SingleObserver {

    /**
     * empty and terminated are both zero-length arrays but are told apart by identity, so they
     * must stay separate instances.
     */
    static final SingleDisposable[] empty = new SingleDisposable[0];

    static final SingleDisposable[] terminated = new SingleDisposable[0];

    /**
     * Set before the terminated array is published, so a subscriber whose add fails can read the
     * outcome.
     */
    Throwable error;
    Object value;

    final AtomicBoolean once = new AtomicBoolean();

    final AtomicReference<SingleDisposable[]> observers = new AtomicReference<SingleDisposable[]>(empty);

    SingleSubject() {
    }

    public static SingleSubject create() {
        return new SingleSubject();
    }

    @Override
    protected void subscribeActual(SingleObserver observer2) {
        SingleDisposable md = new SingleDisposable(observer2, this);
        // onSubscribe runs before add so the observer can dispose during it. Such an entry is then
        // removed right after being added.
        observer2.onSubscribe(md);
        if (add(md)) {
            if (md.isDisposed()) {
                remove(md);
            }
        } else {
            // The error is checked first; value is read only when no error was stored.
            Throwable ex = error;
            if (ex != null) {
                observer2.onError(ex);
            } else {
                Object v = value;
                observer2.onSuccess(v);
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // After termination, an upstream disposable passed in is disposed at once.
        if (observers.get() == terminated) {
            d.dispose();
        }
    }

    @Override
    public void onSuccess(Object v) {
        ExceptionHelper.nullCheck(v, "onSuccess called with a null value.");

        // Only the first terminal call wins. Later onSuccess calls are dropped, and later onError
        // calls go to RxJavaPlugins.
        if (once.compareAndSet(false, true)) {
            value = v;

            // getAndSet delivers to each registered observer exactly once and makes any later add
            // see terminated.
            for (SingleDisposable md : observers.getAndSet(terminated)) {
                md.observer.onSuccess(v);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        ExceptionHelper.nullCheck(e, "onError called with a null Throwable.");

        if (once.compareAndSet(false, true)) {
            error = e;

            for (SingleDisposable md : observers.getAndSet(terminated)) {
                md.observer.onError(e);
            }
        } else {
            // Only the first terminal signal is kept; a later error is routed to the global plugin
            // handler.
            RxJavaPlugins.onError(e);
        }
    }

    boolean add(SingleDisposable disposable) {
        // Copy-on-write retry loop. For example, with two observers a three-slot copy is built; if
        // another thread changed the array meanwhile, the CAS fails and the copy is rebuilt.
        for (; ; ) {
            SingleDisposable[] current = observers.get();
            if (current == terminated) {
                return false;
            }

            int n = current.length;

            SingleDisposable[] next = new SingleDisposable[n + 1];
            System.arraycopy(current, 0, next, 0, n);
            next[n] = disposable;

            if (observers.compareAndSet(current, next)) {
                return true;
            }
        }
    }

    void remove(SingleDisposable disposable) {
        for (; ; ) {
            SingleDisposable[] current = observers.get();
            int n = current.length;
            // A length of zero covers both empty and terminated, so removing after termination
            // does nothing.
            if (n == 0) {
                return;
            }

            int j = -1;

            for (int i = 0; i < n; i++) {
                if (current[i] == disposable) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }

            SingleDisposable[] next;
            // For example, with n=3 and j=1, index 0 is copied and then current[2] moves into
            // next[1].
            if (n == 1) {
                next = empty;
            } else {
                next = new SingleDisposable[n - 1];
                System.arraycopy(current, 0, next, 0, j);
                System.arraycopy(current, j + 1, next, j, n - j - 1);
            }

            if (observers.compareAndSet(current, next)) {
                return;
            }
        }
    }

    /**
     * The AtomicReference holds the parent subject; null marks the entry as disposed.
     */
    static final class SingleDisposable extends AtomicReference<SingleSubject> implements Disposable {

        final SingleObserver observer;


        SingleDisposable(SingleObserver observer, SingleSubject parent) {
            this.observer = observer;
            lazySet(parent);
        }

        @Override
        public void dispose() {
            // getAndSet(null) lets only the first dispose call reach remove, so repeated calls do
            // nothing.
            SingleSubject s = getAndSet(null);
            if (s != null) {
                s.remove(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get() == null;
        }
    }
}
