package com.nornera.android.location;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.nornera.android.core.private_.JobParametersConverter;

/**
 * Job entry point that hands each started job to the shared receiver handler and completes at
 * once.
 */
public class LocationReceiverJobService
        extends JobService
{
    private ReceiverHandler receiverHandler;

    @Override
    public boolean onStartJob(JobParameters params)
    {
        // The handler is fetched once and reused for later jobs on this instance.
        if (receiverHandler == null)
        {
            receiverHandler = ReceiverHandler.getInstance();
        }
        receiverHandler.handle(this, JobParametersConverter.convert(params));
        // Returning false tells JobScheduler the work is already done, so no jobFinished call
        // follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params)
    {
        return false;
    }
}
