/*
 * Schedules and cancels the recurring job that wakes the location code in the background, through
 * JobManager. schedule() builds a daily JobRequest delivered to LocationReceiver and adds a
 * JobService on Android 8.0 (API 26) and above. enableWakeup and disableWakeup schedule and cancel
 * that same job id, while start only cancels the legacy id.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.JobManager;
import com.nornera.android.core.private_.JobRequest;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.LocationReceiver;
import com.nornera.android.location.LocationReceiverJobService;
import com.nornera.android.location.ScanIntents;

import java.util.concurrent.TimeUnit;

public class DefaultLocationJobScheduler
        implements LocationJobScheduler
{

    private static final String TAG = LogTags.forClass(DefaultLocationJobScheduler.class);

    private JobManager jobScheduler;

    /**
     * Used as the interval, the flex interval and the maximum delay of the one daily job.
     */
    static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    public DefaultLocationJobScheduler(Context context, JobManager jobScheduler)
    {
        AppContext.init(context);
        this.jobScheduler = jobScheduler;
    }

    @Override
    public void schedule()
    {
        JobRequest.Builder jobRequest = new JobRequest.Builder()
                .setId(823745845)
                .setTag("com.nornera.android.location.MSY0AJP77I4S62CTELCR")
                .setAction(ScanIntents.buildAction("com.nornera.android.location.MSY0AJP77I4S62CTELCR"))
                .setInterval(ONE_DAY_MILLIS)
                .setFlexInterval(ONE_DAY_MILLIS)
                .setMaxDelay(ONE_DAY_MILLIS)
                .setReceiver(LocationReceiver.class);

        if(Validator.isAboveOrEqualsAndroid26()) { //Set JobService implementation for Android O (or above) versions
            jobRequest.setJobService(LocationReceiverJobService.class);
        }

        jobScheduler.schedule(jobRequest.build());
    }

    @Override
    public void cancelLegacyJob()
    {
        jobScheduler.cancel(22);
    }

    @Override
    public void cancelJob()
    {
        // The id must match the one given to setId in schedule(), or the daily job stays
        // scheduled.
        jobScheduler.cancel(823745845);
    }

    /**
     * Only the legacy job, under its old id, is left to drop at start.
     */
    @Override
    public void start()
    {
        cancelLegacyJob();
    }

    /**
     * The daily job is what wakes the SDK up in the background.
     */
    @Override
    public void enableWakeup()
    {
        schedule();
    }

    @Override
    public void disableWakeup()
    {
        cancelJob();
    }
}
