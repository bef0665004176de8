/*
 * Schedules one-shot or repeating work and cancels it by id. schedule takes the JobScheduler path
 * only when the request names a job service and the device runs API 26 or later; otherwise it sets
 * an AlarmManager alarm that broadcasts the action to the receiver. For alarms, the receiver class
 * and action are stored in preferences under the id, because cancel must rebuild an intent that
 * matches the original to find its PendingIntent.
 */
package com.nornera.android.core.private_;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.os.SystemClock;

import com.nornera.android.core.util.Validator;

/**
 * Runs jobs: through JobScheduler with the request's job service from API 26 on, otherwise
 * through AlarmManager with a broadcast of the request's action to its receiver.
 */
public class JobManager
{
    /**
     * The job's extra that holds its action.
     */
    public static final String EXTRA_ACTION = "com.nornera.android.core.job.ACTION";

    private static final String STORE = "com.nornera.android.core.JobManager";

    private final Context context;

    public JobManager(Context context)
    {
        // Prefers the application context, so the manager doesn't keep a shorter-lived context
        // such as an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void schedule(JobRequest request)
    {
        if (request.getJobService() != null && Validator.isAboveOrEqualsAndroid26())
        {
            scheduleJob(request);
        }
        else
        {
            scheduleAlarm(request);
        }
    }

    /**
     * Cancels the job and the alarm with the given id.
     */
    public void cancel(int id)
    {
        // The job is cancelled by id even when it was scheduled as an alarm; nothing happens when
        // no job has that id.
        if (Validator.isAboveOrEqualsAndroid26())
        {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(id);
        }
        PreferencesStore.Preferences preferences = PreferencesStore.getInstance(context).open(STORE);
        String receiver = preferences.getString("receiver_" + id);
        if (receiver != null)
        {
            Intent intent = new Intent().setClassName(context, receiver)
                    .setAction(preferences.getString("action_" + id));
            // FLAG_NO_CREATE returns the existing PendingIntent or null. It only matches when the
            // action, component and request code equal those used in scheduleAlarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null)
            {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
            // The stored keys are removed only when a receiver was found, so an id used only for a
            // job leaves the preferences untouched.
            preferences.remove("receiver_" + id).remove("action_" + id).commit();
        }
    }

    private void scheduleJob(JobRequest request)
    {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_ACTION, request.getAction());
        JobInfo.Builder builder = new JobInfo.Builder(request.getId(),
                new ComponentName(context, request.getJobService()))
                .setExtras(extras);
        // A positive interval makes a periodic job with the given flex. Otherwise the job is
        // one-shot and must run within maxDelay of being scheduled.
        if (request.getInterval() > 0)
        {
            builder.setPeriodic(request.getInterval(), request.getFlexInterval());
        }
        else
        {
            builder.setOverrideDeadline(request.getMaxDelay());
        }
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    private void scheduleAlarm(JobRequest request)
    {
        Intent intent = new Intent(context, request.getReceiver()).setAction(request.getAction());
        // With FLAG_UPDATE_CURRENT, scheduling the same id again reuses the PendingIntent, so the
        // new alarm replaces the old one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, request.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The delay is in elapsed real time. Interval 0 with maxDelay 30000 gives one alarm 30
        // seconds from now; interval 3600000 first fires an hour from now and then about hourly.
        long firstRun = SystemClock.elapsedRealtime() + (request.getInterval() > 0
                ? request.getInterval() : request.getMaxDelay());
        if (request.getInterval() > 0)
        {
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstRun,
                    request.getInterval(), pendingIntent);
        }
        else
        {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstRun, pendingIntent);
        }
        PreferencesStore.getInstance(context).open(STORE)
                .putString("receiver_" + request.getId(), request.getReceiver().getName())
                .putString("action_" + request.getId(), request.getAction())
                .commit();
    }
}
