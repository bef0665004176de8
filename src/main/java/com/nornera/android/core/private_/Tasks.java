/*
 * Fluent builder for one-off tasks. The on method sets the executor, run sets the action and
 * withExceptionHandler sets the handler. The submit method then hands a wrapped action to the
 * executor, so on and run must be called before it.
 */
package com.nornera.android.core.private_;

import java.util.concurrent.Executor;

/**
 * Builds a task: the action, the executor it runs on and the handler that gets what it throws.
 */
public final class Tasks
{
    private Tasks()
    {
    }

    public static Task newTask()
    {
        return new Task();
    }

    public static final class Task
    {
        private Executor executor;
        private TaskAction action;
        private Thread.UncaughtExceptionHandler exceptionHandler;

        private Task()
        {
        }

        public Task on(Executor executor)
        {
            this.executor = executor;
            return this;
        }

        public Task run(TaskAction action)
        {
            this.action = action;
            return this;
        }

        public Task withExceptionHandler(Thread.UncaughtExceptionHandler exceptionHandler)
        {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        /**
         * Hands the action to the executor. What the action throws goes to the exception handler,
         * with the thread it ran on.
         */
        public void submit()
        {
            // Captured at submit time, so later setter calls don't change a task already handed
            // over; the same builder can be submitted again.
            final TaskAction action = this.action;
            final Thread.UncaughtExceptionHandler handler = exceptionHandler;
            // A null executor throws NullPointerException here, on the caller's thread.
            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        action.execute();
                    }
                    catch (Throwable throwable)
                    {
                        if (handler == null)
                        {
                            // Without a handler, checked exceptions and errors are wrapped in a
                            // RuntimeException and thrown on the executor's thread.
                            throw throwable instanceof RuntimeException
                                    ? (RuntimeException) throwable : new RuntimeException(throwable);
                        }
                        // Runs on the executor's thread, not on the one that called submit.
                        handler.uncaughtException(Thread.currentThread(), throwable);
                    }
                }
            });
        }
    }
}
