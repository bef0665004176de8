/*
 * Checks the two ways JobManager schedules a periodic request and that cancel by id removes
 * either. A request naming a JobService becomes a periodic JobScheduler job carrying the action in
 * its extras. Without a JobService it becomes a repeating alarm whose PendingIntent broadcasts the
 * action to the receiver. Robolectric's scheduler and alarm shadows are read to see what was
 * registered.
 */
package com.nornera.android.core.private_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JobManagerTest
{
    /**
     * An empty receiver and job service. They only need to exist as components that the request
     * can name.
     */
    public static class Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        }
    }

    public static class Job extends JobService
    {
        @Override
        public boolean onStartJob(JobParameters params)
        {
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params)
        {
            return false;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One day in milliseconds serves as interval, flex and max delay, so every timing assertion
     * compares against this single value.
     */
    private final long day = TimeUnit.DAYS.toMillis(1);

    private JobRequest.Builder request()
    {
        // Shared by both tests. The id 7 is what the later cancel calls and pending-job lookups
        // use.
        return new JobRequest.Builder().setId(7).setTag("t").setAction("com.nornera.test.ACTION")
                .setInterval(day).setFlexInterval(day).setMaxDelay(day).setReceiver(Receiver.class);
    }

    @Test
    public void jobServiceRequestGoesToJobSchedulerWithItsActionAndCancels()
    {
        JobManager jobManager = new JobManager(context);
        jobManager.schedule(request().setJobService(Job.class).build());

        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(7);
        assertEquals(Job.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertEquals(day, job.getIntervalMillis());
        // A job carries no Intent, so the action travels in the job's extras under EXTRA_ACTION.
        assertEquals("com.nornera.test.ACTION", job.getExtras().getString(JobManager.EXTRA_ACTION));

        // Cancelling needs only the id.
        jobManager.cancel(7);
        assertNull(scheduler.getPendingJob(7));
    }

    @Test
    public void requestWithoutJobServiceSetsRepeatingAlarmToReceiverAndCancels()
    {
        JobManager jobManager = new JobManager(context);
        jobManager.schedule(request().build());

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats at the request's interval.
        assertEquals(day, alarm.getIntervalMs());
        Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.nornera.test.ACTION", intent.getAction());
        assertEquals(Receiver.class.getName(), intent.getComponent().getClassName());
        // The alarm's PendingIntent is a broadcast to the named receiver with the request's
        // action.
        assertTrue(Shadows.shadowOf(alarm.operation).isBroadcast());

        // A new JobManager cancels it, so cancelling does not depend on state held by the instance
        // that scheduled it.
        new JobManager(context).cancel(7);
        assertNull(alarms.getNextScheduledAlarm());
    }
}
