package com.nornera.android.location;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;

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

    private InLocoOptions options(String key)
    {
        return new InLocoOptions().setLocationKey(key).setPrivacyConsentGiven(true).setLogEnabled(true);
    }

    @Test
    public void initRegistersComponentsTracksInitTimeAndSchedulesDailyJob() throws Exception
    {
        try (TestServer server = new TestServer())
        {
            InLoco.init(context, options("example-key"));
            TestServer.awaitBackground();
            TestServer.awaitBackground();

            assertTrue(LocationComponentsHolder.getLocationTracker() instanceof DefaultLocationTracker);
            JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            assertNotNull(jobs.getPendingJob(823745845));
            boolean initTime = false;
            for (JSONObject body : server.bodies)
            {
                initTime |= body.toString().contains("init_time");
            }
            assertTrue(initTime);
        }
    }
}
