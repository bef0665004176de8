/*
 * Immutable description of one job, filled in through the Builder; unset numbers are 0 and unset
 * classes are null. JobManager reads the id, action, timing and the two target classes to choose
 * and set up JobScheduler or AlarmManager.
 */
package com.nornera.android.core.private_;

import android.app.job.JobService;
import android.content.BroadcastReceiver;

/**
 * A job for {@link JobManager}: its id, tag and action, how often it runs, and the job service
 * or the receiver that runs it.
 */
public class JobRequest
{
    /**
     * Used as the JobScheduler job id, as the PendingIntent request code and as the suffix of the
     * stored alarm keys, so two different jobs need different ids.
     */
    private final int id;
    private final String tag;
    private final String action;
    /**
     * Milliseconds between runs: above 0 the job repeats, and at 0 or below it runs once.
     */
    private final long interval;
    /**
     * Read only for periodic JobScheduler jobs; the alarm path ignores it.
     */
    private final long flexInterval;
    /**
     * Milliseconds until a one-shot job must run; it is the JobScheduler deadline or the alarm
     * delay.
     */
    private final long maxDelay;
    /**
     * Target of the alarm path. JobManager uses that path whenever no job service is set or the
     * device is below API 26, so it must be set in those cases.
     */
    private final Class<? extends BroadcastReceiver> receiver;
    /**
     * Setting this selects the JobScheduler path on API 26 and later.
     */
    private final Class<? extends JobService> jobService;

    private JobRequest(Builder builder)
    {
        id = builder.id;
        tag = builder.tag;
        action = builder.action;
        interval = builder.interval;
        flexInterval = builder.flexInterval;
        maxDelay = builder.maxDelay;
        receiver = builder.receiver;
        jobService = builder.jobService;
    }

    public int getId()
    {
        return id;
    }

    public String getTag()
    {
        return tag;
    }

    public String getAction()
    {
        return action;
    }

    public long getInterval()
    {
        return interval;
    }

    public long getFlexInterval()
    {
        return flexInterval;
    }

    public long getMaxDelay()
    {
        return maxDelay;
    }

    public Class<? extends BroadcastReceiver> getReceiver()
    {
        return receiver;
    }

    public Class<? extends JobService> getJobService()
    {
        return jobService;
    }

    public static class Builder
    {
        private int id;
        private String tag;
        private String action;
        private long interval;
        private long flexInterval;
        private long maxDelay;
        private Class<? extends BroadcastReceiver> receiver;
        private Class<? extends JobService> jobService;

        public Builder setId(int id)
        {
            this.id = id;
            return this;
        }

        public Builder setTag(String tag)
        {
            this.tag = tag;
            return this;
        }

        public Builder setAction(String action)
        {
            this.action = action;
            return this;
        }

        public Builder setInterval(long interval)
        {
            this.interval = interval;
            return this;
        }

        public Builder setFlexInterval(long flexInterval)
        {
            this.flexInterval = flexInterval;
            return this;
        }

        public Builder setMaxDelay(long maxDelay)
        {
            this.maxDelay = maxDelay;
            return this;
        }

        public Builder setReceiver(Class<? extends BroadcastReceiver> receiver)
        {
            this.receiver = receiver;
            return this;
        }

        public Builder setJobService(Class<? extends JobService> jobService)
        {
            this.jobService = jobService;
            return this;
        }

        public JobRequest build()
        {
            return new JobRequest(this);
        }
    }
}
