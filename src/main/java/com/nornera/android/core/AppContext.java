/*
 * Keeps one process-wide Context in a static field, preferring the application context so that an
 * Activity passed in is not the one kept. init and set are the same operation. get returns null
 * until one of them has run with a non-null context.
 */
package com.nornera.android.core;

import android.content.Context;

/**
 * Holds the application context for the whole process, so that components can reach it without
 * passing one around.
 */
public final class AppContext
{
    /**
     * volatile, so a context set on one thread is seen by get on any other.
     */
    private static volatile Context context;

    private AppContext()
    {
    }

    /**
     * Keeps the application context of the given one. A null context leaves the current one.
     */
    public static void init(Context context)
    {
        if (context != null)
        {
            Context application = context.getApplicationContext();
            // Falls back to the given context when getApplicationContext returns null.
            AppContext.context = application != null ? application : context;
        }
    }

    public static void set(Context context)
    {
        init(context);
    }

    public static Context get()
    {
        return context;
    }
}
