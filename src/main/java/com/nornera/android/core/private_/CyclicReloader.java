/*
 * Schedules single-shot reloads on one daemon thread. start works out the first delay from the
 * last reload time, and each run calls the listener with that run's start time. The next run
 * happens only when reschedule is called, typically from the listener. stop shuts the executor
 * down for good. executor and next are guarded by the object's lock.
 */
package com.nornera.android.core.private_;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs a reload on its own background thread, first when the interval since the last reload has
 * passed, then each time the listener's result reschedules it.
 */
public class CyclicReloader
{
    private final long lastReloadTimestamp;
    private final long interval;
    private final ReloadListener listener;
    private final TimeProvider timeProvider = new TimeProvider();

    private ScheduledExecutorService executor;
    private ScheduledFuture<?> next;

    /**
     * @param lastReloadTimestamp when the last reload started, 0 for never.
     * @param interval            how long after it the first reload is due.
     */
    public CyclicReloader(long lastReloadTimestamp, long interval, ReloadListener listener)
    {
        this.lastReloadTimestamp = lastReloadTimestamp;
        this.interval = interval;
        this.listener = listener;
    }

    /**
     * Schedules the first reload; it runs at once when it is already due.
     */
    public synchronized void start()
    {
        // A second start is ignored, also after stop, since stop leaves the executor set.
        if (executor != null)
        {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "CyclicReloader");
            // Daemon, so a pending reload never keeps the process alive.
            thread.setDaemon(true);
            return thread;
        });
        // Example: last reload at 1,000,000, interval 600,000 and now 1,300,000 give a delay of
        // 300,000 ms; a last reload of 0 gives a negative delay, which scheduleIn clamps to 0.
        scheduleIn(lastReloadTimestamp + interval - timeProvider.now());
    }

    /**
     * Schedules the next reload interval milliseconds from now, replacing the one pending.
     */
    public synchronized void reschedule(long interval)
    {
        // Before start this does nothing, so no reload is queued.
        if (executor != null)
        {
            if (next != null)
            {
                // false lets a running reload finish; when reschedule is called from within
                // onReload, the running future is the one cancelled, which has no effect on it.
                next.cancel(false);
            }
            scheduleIn(interval);
        }
    }

    /**
     * Cancels the pending reload; the reloader can't be started again.
     */
    public synchronized void stop()
    {
        if (executor != null)
        {
            // Interrupts a reload in progress and discards the pending one.
            executor.shutdownNow();
        }
        next = null;
    }

    private void scheduleIn(long delay)
    {
        next = executor.schedule(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Passing the current time lets the listener record when this reload started.
                    listener.onReload(timeProvider.now());
                }
                catch (Throwable t)
                {
                    // Any throwable, errors included, goes to onError, so a failed reload is still
                    // reported to the listener.
                    listener.onError(t);
                }
            }
        }, Math.max(0, delay), TimeUnit.MILLISECONDS);
    }
}
