/*
 * Checks that CrashReporter.register chains onto whatever default uncaught-exception handler was
 * installed before it. Every crash still reaches that earlier handler, in order. The SDK handler
 * gets only crashes whose cause chain carries the SDK's own frames.
 */
package com.nornera.android.core.private_;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest
{
    /**
     * Read when the test instance is built, before register replaces it. It is put back after each
     * test so the chained handler does not leak into other tests.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore()
    {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void onlySdkCrashesReachSdkHandlerAndAllReachPreviousHandler()
    {
        final List<Throwable> previous = new ArrayList<>();
        final List<Throwable> sdk = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> previous.add(throwable));
        CrashReporter.getInstance().register(RuntimeEnvironment.getApplication(),
                (thread, throwable) -> sdk.add(throwable));

        RuntimeException app = new RuntimeException("app");
        // Only an app frame, so this crash must not reach the SDK handler.
        app.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.example.App", "run", "App.java", 1)});
        // The cause keeps the stack trace it got when built here, inside the SDK's package. The
        // wrapper's own trace is replaced by the app frame, so only looking through the causes can
        // mark this crash as the SDK's.
        RuntimeException wrapped = new RuntimeException("wrapper", new IllegalStateException("sdk"));
        wrapped.setStackTrace(app.getStackTrace());

        // The default handler is now the one register installed, so both crashes go through
        // CrashReporter.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), app);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), wrapped);

        assertEquals(List.of(wrapped), sdk);
        assertEquals(List.of(app, wrapped), previous);
    }
}
