package app.valdenix.telephony;

import app.log.TmoLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers for the hidden platform APIs the telephony helpers reach. A failure inside
 * the invoked method is rethrown unchecked, so callers only see lookup and access failures as
 * checked exceptions.
 */
public class ReflectionBase {

    public static Class<?> findClassByName(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * Looks in the class and its supertypes, public or not.
     */
    public static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                return current.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return type.getMethod(name, parameterTypes);
    }

    public static void setAccessible(Method method) {
        method.setAccessible(true);
    }

    public static Object invokeMethod(Method method, Object receiver, Object... args) throws IllegalAccessException {
        try {
            return method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    public static Constructor<?> getConstructor(Class<?> type, Class<?>... parameterTypes) throws NoSuchMethodException {
        return type.getConstructor(parameterTypes);
    }

    public static Object newInstance(Constructor<?> constructor, Object[] args) throws InstantiationException, IllegalAccessException, InvocationTargetException {
        return constructor.newInstance(args);
    }

    public static void logException(String methodName, Exception e) {
        TmoLog.e("%s failed: %s", methodName, e.toString());
    }

    public static void logError(String methodName, Exception e) {
        logException(methodName, e);
    }

    public static void rethrowRuntimeException(Exception e) {
        throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
    }
}
