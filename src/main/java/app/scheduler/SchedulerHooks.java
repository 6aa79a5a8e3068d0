package app.scheduler;

import io.reactivex.internal.util.ExceptionHelper;

import io.reactivex.functions.Function;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

/**
 * Utility class to apply the optional hook functions to schedulers and
 * to the Callables that create them.
 * <p>Without a hook the Callable is called directly, or the scheduler is
 * returned unchanged: {@code
 * function != null ? function.apply(original): original }
 */
public abstract class SchedulerHooks {
  /** The function hook applied to scheduler Callables. */
  private static volatile Function<? super Callable<Scheduler>, ? extends Scheduler> callableHook;

  /** The function hook applied to scheduler instances. */
  private static volatile Function<? super Scheduler, ? extends Scheduler> caltaRio;

  /**
   * Applies the given function hook to the given value.
   * @param <T> the input type
   * @param <R> the result type
   * @param f the function hook to apply
   * @param value the input value
   * @return the result value
   */
  static <T, R> R applyHook(Function<T, R> f, T value) {
    // Any Throwable from the hook, checked or not, goes through ExceptionHelper.wrapOrThrow, since this
    // method declares no checked exceptions.
    try {
      return f.apply(value);
    } catch (Throwable ex) {
      throw ExceptionHelper.wrapOrThrow(ex);
    }
  }

  /**
   * Applies a hook to a scheduler Callable.
   * @param f the hook function to apply to the value
   * @param value the input value to the hook function
   * @return the value returned by the hook
   * @throws NullPointerException if the hook returned null
   */
  static Scheduler applyCallableHook(Function<? super Callable<Scheduler>, ? extends Scheduler> f, Callable<Scheduler> value) {
    Scheduler scheduler = applyHook(f, value);
    // A hook must not return null, so callers never receive a null Scheduler.
    if (scheduler == null) {
      throw new NullPointerException("Scheduler Callable returned null");
    }
    return scheduler;
  }

  /**
   * Calls a scheduler Callable and wraps checked Throwables if necessary.
   * @param s the Callable returning a Scheduler
   * @return the Scheduler returned
   * @throws NullPointerException if the callable returned a null Scheduler
   */
  static Scheduler callCallable(Callable<Scheduler> s) {
    try {
      // The NullPointerException thrown below is inside the try block, so it also passes through
      // ExceptionHelper.wrapOrThrow.
      Scheduler scheduler = s.call();
      if (scheduler == null) {
        throw new NullPointerException("Scheduler Callable returned null");
      }
      return scheduler;
    } catch (Throwable ex) {
      throw ExceptionHelper.wrapOrThrow(ex);
    }
  }

  /**
   * Calls the given Callable with hook support.
   * @param callable the callable to call
   * @return the result
   */
  public static Scheduler initScheduler(Callable<Scheduler> callable) {
    if (callable == null) {
      throw new NullPointerException("scheduler == null");
    }

    // The volatile hook is read once into a local, so the null check and the call use the same
    // hook even if it changes concurrently.
    Function<? super Callable<Scheduler>, ? extends Scheduler> f = callableHook;
    if (f == null) {
      return callCallable(callable);
    }
    return applyCallableHook(f, callable);
  }

  /**
   * Applies the current hook to the given scheduler.
   * @param scheduler the scheduler instance to hook into
   * @return the result Scheduler
   */
  public static Scheduler onScheduler(Scheduler scheduler) {
    if (scheduler == null) {
      throw new NullPointerException("scheduler == null");
    }
    // Read once for the same reason as in initScheduler. Without a hook the given scheduler is
    // returned unchanged.
    Function<? super Scheduler, ? extends Scheduler> f = caltaRio;
    if (f == null) {
      return scheduler;
    }
    return applyHook(f, scheduler);
  }
}
