/*
 * Holds the SDK's single background executor, created when the class loads and shared by all
 * callers.
 */
package com.nornera.android.core.private_;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The executors that the SDK's tasks run on.
 */
public final class TaskExecutors
{
    private static final ExecutorService background = Executors.newSingleThreadExecutor(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable runnable)
        {
            Thread thread = new Thread(runnable, "NorneRa-background");
            // A daemon thread does not keep the process alive. If a task throws, the executor
            // starts its next thread through this same factory, so the name and daemon flag still
            // hold.
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskExecutors()
    {
    }

    /**
     * One shared thread, so background tasks run one after another in the order submitted.
     */
    public static ExecutorService background()
    {
        return background;
    }
}
