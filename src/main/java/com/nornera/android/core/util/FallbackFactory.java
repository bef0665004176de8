/*
 * Gives callers a non-null placeholder for interfaces. Every call goes through one
 * InvocationHandler, which answers Object's own methods without logging and logs the others. Those
 * other calls return the value from defaultValue, so a fallback never returns null where a
 * primitive is expected, which would throw when unboxed.
 */
package com.nornera.android.core.util;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stands in for an object that is not there yet. For an interface it gives a proxy that logs the
 * message on each call and answers the default value of the method's return type; for a class it
 * logs the message and gives null.
 */
public final class FallbackFactory
{
    private FallbackFactory()
    {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> type, final String tag, final String message)
    {
        if (!type.isInterface())
        {
            Log.w(tag, message);
            return null;
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler()
        {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args)
            {
                // Keeps equals, hashCode and toString free of log noise, so the proxy can sit in
                // sets and maps.
                if (method.getDeclaringClass() == Object.class)
                {
                    return objectMethod(proxy, method, args);
                }
                Log.w(tag, message);
                return defaultValue(method.getReturnType());
            }
        });
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args)
    {
        switch (method.getName())
        {
            case "equals":
                // Identity only: a proxy equals itself and nothing else, in line with
                // identityHashCode below.
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                // Only toString reaches here. A proxy for Runnable, for example, reads
                // "FallbackRunnable"; index 0 is the single interface passed to newProxyInstance.
                return "Fallback" + proxy.getClass().getInterfaces()[0].getSimpleName();
        }
    }

    private static Object defaultValue(Class<?> type)
    {
        // Object return types and void get null. Primitives need a boxed zero, because the proxy
        // unboxes the answer.
        if (!type.isPrimitive() || type == void.class)
        {
            return null;
        }
        if (type == boolean.class)
        {
            return false;
        }
        if (type == char.class)
        {
            return '\0';
        }
        if (type == byte.class)
        {
            return (byte) 0;
        }
        if (type == short.class)
        {
            return (short) 0;
        }
        if (type == int.class)
        {
            return 0;
        }
        if (type == long.class)
        {
            return 0L;
        }
        if (type == float.class)
        {
            return 0f;
        }
        // double is the only primitive type left at this point.
        return 0d;
    }
}
