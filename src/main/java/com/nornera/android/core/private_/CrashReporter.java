/*
 * One process-wide instance that installs a chaining default handler for uncaught exceptions on
 * the first register call, and only swaps the SDK's handler after that. The installed handler
 * checks the throwable's stack and its cause chain for frames from the SDK's package. It passes
 * matches to the current SDK handler, then always hands the throwable to the handler that was the
 * default before installation.
 */
package com.nornera.android.core.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;

/**
 * Installs the default handler of uncaught exceptions. An exception whose stack passes through
 * the SDK's code goes to the SDK's handler; every exception then goes to the handler that was
 * installed before.
 */
public final class CrashReporter
{
    private static final String SDK_PACKAGE = "com.nornera.android";

    private static final CrashReporter instance = new CrashReporter();

    /**
     * Volatile because the crashing thread reads it outside the lock under which register writes
     * it.
     */
    private volatile Thread.UncaughtExceptionHandler sdkHandler;
    private boolean installed;

    private CrashReporter()
    {
    }

    public static CrashReporter getInstance()
    {
        return instance;
    }

    /**
     * Sets the SDK's handler; a later call replaces it. The default handler is installed once.
     */
    public synchronized void register(Context context, Thread.UncaughtExceptionHandler handler)
    {
        AppContext.init(context);
        sdkHandler = handler;
        if (installed)
        {
            return;
        }
        installed = true;
        // Captured once, at installation; a default handler that other code sets later replaces
        // this chain instead of joining it.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable)
            {
                try
                {
                    // Any failure of the check or of the SDK handler is swallowed, so it can't
                    // keep the previous handler from running.
                    if (isFromSdk(throwable))
                    {
                        sdkHandler.uncaughtException(thread, throwable);
                    }
                }
                catch (Throwable ignored)
                {
                }
                finally
                {
                    // With no previous default handler, nothing more runs here.
                    if (previous != null)
                    {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            }
        });
    }

    static boolean isFromSdk(Throwable throwable)
    {
        // Walks the throwable and each of its causes; for example, an app exception wrapping a
        // cause thrown from an SDK class counts as from the SDK, since one matching frame in any
        // cause is enough.
        for (Throwable cause = throwable; cause != null; cause = cause.getCause())
        {
            for (StackTraceElement element : cause.getStackTrace())
            {
                if (element.getClassName().startsWith(SDK_PACKAGE))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
