/*
 * Schedules LocationJobService through JobScheduler with an override deadline of zero, so the job
 * may run at once, and cancels it by the same id. When Validator's API-26 check fails, or the
 * system service is missing, both start and stop do nothing.
 */
package com.nornera.android.location.private_;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.nornera.android.core.util.Validator;
import com.nornera.android.location.LocationJobService;

public class JobServiceScheduler implements Scheduler
{
    @Override
    public void start(Context context)
    {
        if (Validator.isAboveOrEqualsAndroid26())
        {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null)
            {
                ComponentName componentName = new ComponentName( context, LocationJobService.class );

                // start and stop share this job id, so cancel removes the job scheduled here and
                // scheduling again replaces any pending one.
                JobInfo jobInfo = new JobInfo.Builder(465626,  componentName)
                        .setOverrideDeadline(0)
                        .build();

                scheduler.schedule(jobInfo);
            }
        }
    }

    @Override
    public void stop(Context context)
    {
        if (Validator.isAboveOrEqualsAndroid26())
        {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null)
            {
                scheduler.cancel(465626);
            }
        }
    }
}
