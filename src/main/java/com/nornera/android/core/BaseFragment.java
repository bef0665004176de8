/*
 * Wraps the subclass's creation step in a catch-all. super.onCreate runs first, then onCreated,
 * and any Throwable from onCreated is passed synchronously to this fragment's own
 * uncaughtException on the current thread.
 */
package com.nornera.android.core;

import android.app.Fragment;
import android.os.Bundle;

/**
 * A fragment of the SDK. A failure while it is created goes to its uncaught exception handler
 * instead of reaching the host app.
 */
public abstract class BaseFragment extends Fragment implements Thread.UncaughtExceptionHandler
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Fragment requires super.onCreate to be called; it runs outside the try, so its failures
        // are not caught here.
        super.onCreate(savedInstanceState);
        try
        {
            onCreated(savedInstanceState);
        }
        catch (Throwable throwable)
        {
            // The fragment is not removed here; what happens after the failure is up to the
            // subclass's handler.
            uncaughtException(Thread.currentThread(), throwable);
        }
    }

    protected abstract void onCreated(Bundle savedInstanceState);
}
