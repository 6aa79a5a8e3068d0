/*
 * Routes scheduler creation and lookup through two optional handlers kept in volatile static
 * fields. initSingle runs the Callable itself or hands it to the init handler, and onSingle
 * returns the scheduler unchanged or passes it through the single handler. Any Throwable from a
 * handler or the Callable is rethrown unchecked through ExceptionHelper.wrapOrThrow. A null
 * scheduler from creation is rejected with NullPointerException.
 */
package app.caltario;

import io.reactivex.rxjava3.core.Scheduler;

import function.ThrowingFunction;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public abstract class SchedulerHooks {
    private static volatile ThrowingFunction initHandler;
    private static volatile ThrowingFunction singleHandler;

    static Object applyFunction(ThrowingFunction throwingFunction, Object value) {
        try {
            return throwingFunction.apply(value);
        } catch (Throwable e) {
            // Lets callers skip declaring checked exceptions: any Throwable from the handler
            // leaves this method as an unchecked throw.
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    static Scheduler applyInitFunction(ThrowingFunction throwingFunction, Callable callable) {
        Scheduler result = (Scheduler) applyFunction(throwingFunction, callable);
        if (result == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return result;
    }

    static Scheduler callInit(Callable callable) {
        try {
            Scheduler result = (Scheduler) callable.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    // Creates the scheduler, through the init handler when one is set.
    public static Scheduler initSingle(Callable callable) {
        if (callable == null) {
            throw new NullPointerException("scheduler == null");
        }
        // Copied into a local so that the null check and the call see the same handler even if the
        // volatile field is changed by another thread.
        ThrowingFunction f = initHandler;
        if (f == null) {
            return callInit(callable);
        }
        return applyInitFunction(f, callable);
    }

    // Passes the scheduler through the handler when one is set.
    public static Scheduler onSingle(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        ThrowingFunction f = singleHandler;
        if (f == null) {
            return scheduler;
        }
        return (Scheduler) applyFunction(f, scheduler);
    }
}
