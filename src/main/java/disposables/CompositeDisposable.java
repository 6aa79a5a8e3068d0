/*
 * Collects disposables and disposes them together. A volatile flag allows an early exit without
 * locking, and each change is rechecked under the instance monitor. Once disposed, the container
 * stays disposed, and failures from its members are gathered into one thrown exception.
 */
package disposables;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.OpenHashSet;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    /**
     * Created on the first add and set to null on dispose, so it is null both before any add and
     * after disposal.
     */
    OpenHashSet<Disposable> set;

    volatile boolean disposed;

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable> disposables;

        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            disposables = set;
            set = null;
        }
        // Runs after the monitor is released, so the members' dispose code never runs while this
        // lock is held.
        disposeResources(disposables);
    }

    @Override
    public boolean add(Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");

        // A container that is already disposed disposes the incoming item right away and reports
        // false.
        if (disposed) {
            disposable.dispose();
            return false;
        }
        synchronized (this) {
            if (disposed) {
                disposable.dispose();
                return false;
            }

            OpenHashSet<Disposable> set = this.set;
            if (set == null) {
                set = new OpenHashSet<>();
                this.set = set;
            }
            set.add(disposable);
            return true;
        }
    }

    @Override
    public boolean remove(Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");

        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            OpenHashSet<Disposable> set = this.set;
            // Removing only detaches the item. It is not disposed here, unlike in delete.
            if (set != null && set.remove(disposable)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean delete(Disposable disposable) {
        // Disposes the item only when it was actually removed here, so an item that is not in the
        // set is left untouched.
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    void disposeResources(OpenHashSet<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;

        for (Object o : set.keys())
        {
            if (o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch (Throwable e) {
                    // Fatal errors are rethrown at once. Others are gathered so that each
                    // remaining member still gets disposed.
                    Exceptions.throwIfFatal(e);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(e);
                }
            }
        }

        if (errors != null) {
            // A single failure is rethrown alone, wrapped if checked. Two or more become a
            // CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
