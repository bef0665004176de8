/*
 * Checks the side effects of a normal start and of a start that stored config switches off. With
 * network enabled in the served config, the start registers the default tracker, schedules the
 * daily job, starts LocationService and sends the init time. When a stored config turns network
 * and the job scheduler off before init, neither the service nor the job appears. Each test opens
 * its own TestServer and waits twice for background work before checking.
 */
package com.nornera.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.private_.TestServer;
import com.nornera.android.location.private_.DefaultLocationTracker;
import com.nornera.android.location.private_.LocationComponentsHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Robolectric's JobScheduler keeps scheduled jobs, so getPendingJob shows what the start
     * registered.
     */
    private final JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    /** A host that needs no privacy consent: the defaults. */
    private InLocoOptions options(String key)
    {
        return new InLocoOptions().setLocationKey(key).setLogEnabled(true);
    }

    @Test
    public void initRegistersComponentsTracksInitTimeAndSchedulesDailyJob() throws Exception
    {
        try (TestServer server = new TestServer())
        {
            // This is set before init, so the config fetched during the start keeps network
            // enabled and does not stop the service again.
            server.config = "{\"network\": {\"enabled\": true}}";
            InLoco.init(context, options("example-key"));
            TestServer.awaitBackground();
            TestServer.awaitBackground();

            assertTrue(LocationComponentsHolder.getLocationTracker() instanceof DefaultLocationTracker);
            // The job is looked up by the fixed id the start schedules it under; a null result
            // means no daily job.
            assertNotNull(jobs.getPendingJob(823745845));
            // started by the start and left running by the applied config
            Intent started = shadowOf(context).getNextStartedService();
            assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
            assertNull(shadowOf(context).getNextStoppedService());
            boolean initTime = false;
            for (JSONObject body : server.bodies)
            {
                // The text may appear anywhere in any body the server received.
                initTime |= body.toString().contains("init_time");
            }
            assertTrue(initTime);
        }
    }

    @Test
    public void storedRemoteSwitchAndJobSchedulerOffStartNeitherTrackingNorDailyJob() throws Exception
    {
        // The config is written before init, so the start reads it from preferences under
        // LocationSdkConfig and "config".
        PreferencesStore.getInstance(context).open("LocationSdkConfig").putString("config",
                "{\"network\": {\"enabled\": false}, \"serv\": {\"job_scheduler_enabled\": false}}").commit();
        try (TestServer server = new TestServer())
        {
            InLoco.init(context, options("example-key"));
            TestServer.awaitBackground();
            TestServer.awaitBackground();

            // Null means the start queued no service start at all.
            assertNull(shadowOf(context).getNextStartedService());
            assertNull(jobs.getPendingJob(823745845));
        }
    }
}
