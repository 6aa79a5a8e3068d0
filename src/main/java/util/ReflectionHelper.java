/*
 * Looks up a method by name and parameter types and invokes it, either on an instance or
 * statically. Lookup, access and call failures reach the caller as checked exceptions.
 */
package util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls hidden framework methods by name. A null parameter-type array means a method without
 * parameters.
 */
public final class ReflectionHelper {
    private ReflectionHelper() {
    }

    public static Object invoke(Object target, String name, Class<?>[] types, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // getMethod finds only public methods, inherited ones included.
        Method method = target.getClass().getMethod(name, types);
        return method.invoke(target, args);
    }

    public static Object invokeStatic(Class<?> type, String name, Class<?>[] types, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // getDeclaredMethod searches only this class, not its superclasses.
        Method method = type.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
