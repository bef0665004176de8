/*
 * Holds SDK-wide static state: a volatile flag that gates informational developer logs, and named
 * one-shot latches that start code can open and wait on. A Latch wraps a CountDownLatch of count
 * one plus a cancelled flag, so a waiter can tell a release from a cancel or a timeout.
 */
package com.nornera.android.core;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide state of the SDK: the log flag and the latches that mark how far the start has
 * come.
 */
public final class CoreSdk
{
    public static final String sdkName = "NorneRa";

    /**
     * volatile, so a change on one thread is seen by DevLogger on every other.
     */
    private static volatile boolean logEnabled;

    private CoreSdk()
    {
    }

    public static void setLogEnabled(boolean enabled)
    {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled()
    {
        return logEnabled;
    }

    public static final class Latches
    {
        /**
         * Each latch is independent; nothing here makes one wait for another.
         */
        public static final Latch sdk = new Latch();
        public static final Latch sdkStart = new Latch();
        public static final Latch sdkSetup = new Latch();
        public static final Latch errorUpload = new Latch();

        private Latches()
        {
        }
    }

    /**
     * Opens once, by release or by cancel. Waiters learn which of the two it was.
     */
    public static final class Latch
    {
        private final CountDownLatch latch = new CountDownLatch(1);
        private volatile boolean cancelled;

        public void release()
        {
            latch.countDown();
        }

        public void cancel()
        {
            // The flag is set only while the latch is still closed, so a cancel after a release
            // leaves the release as the outcome.
            if (latch.getCount() > 0)
            {
                cancelled = true;
            }
            // The volatile write comes before countDown, so a waiter woken by it also sees
            // cancelled as true.
            latch.countDown();
        }

        /**
         * @return true when the latch was released within the timeout, false when it was cancelled
         * or the time ran out.
         */
        public boolean await(long timeout, TimeUnit unit) throws InterruptedException
        {
            // An already open latch returns at once; a zero timeout just checks the state.
            return latch.await(timeout, unit) && !cancelled;
        }
    }
}
