/*
 * Runs callbacks while guarding against null arguments or thrown exceptions, logging caught
 * exceptions under the caller's tag instead of rethrowing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import java.util.function.Consumer;

public class CommonUtils
{
    public static void acceptIfAllNonNull(Consumer<Object[]> success, Runnable fail, Object... objects)
    {
        // Stops at the first null, so success runs only when every argument is non-null; empty
        // varargs still calls success.
        for (Object object : objects)
        {
            if (object == null)
            {
                if (fail != null)
                {
                    fail.run();
                }
                return;
            }
        }
        success.accept(objects);
    }

    public interface RunnableResult<T>
    {
        T run();
    }

    public static Object runCatchingResult(String logTag, RunnableResult runnable)
    {
        try
        {
            return runnable.run();
        }
        catch (Exception e)
        {
            DebugLog.logErrorMessage(logTag, e.toString());
            // A null result here cannot be told apart from a runnable that itself returned null.
            return null;
        }
    }

    public static void runSafely(String logTag, Runnable runnable)
    {
        try
        {
            runnable.run();
        }
        catch (Exception e)
        {
            DebugLog.logErrorMessage(logTag, e.toString());
        }
    }
}
