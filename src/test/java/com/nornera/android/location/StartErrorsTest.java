package com.nornera.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.nornera.android.core.private_.TestServer;
import com.nornera.android.location.private_.DefaultLocationTracker;
import com.nornera.android.location.private_.LocationComponentsHolder;
import com.nornera.android.location.private_.SdkInitializer;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start's error paths, in order: the steps keep their state for the whole process.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartErrorsTest
{
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void a_withoutKeyEveryStepLogsAndNoneRuns()
    {
        InLoco.init(context, new InLocoOptions());

        assertFalse(LocationComponentsHolder.getLocationTracker() instanceof DefaultLocationTracker);
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
        {
            logged += item.msg.contains("called without any app id") ? 1 : 0;
        }
        assertEquals(SdkInitializer.steps.size(), logged);
    }

    @Test
    public void b_throwingStepIsReportedAgainstSdkStep() throws Exception
    {
        InLoco.init(context, new InLocoOptions().setLocationKey("example-key"));
        new SdkInitializer.InitStep("Failing")
        {
            @Override
            protected void perform(Context context, Object options)
            {
                throw new IllegalStateException("boom");
            }
        }.execute(context, InLocoOptions.getInstance(context));

        try (TestServer server = new TestServer())
        {
            LocationComponentsHolder.getCore().uploadErrors();
            TestServer.awaitBackground();
            JSONObject entry = null;
            for (JSONObject body : server.bodies)
            {
                if (body.getString("name").equals("NorneRaLocationCriticalError"))
                {
                    entry = body.getJSONArray("entries").getJSONObject(0);
                }
            }
            assertEquals(SdkInitializer.sdkStep.getTag(), entry.getString("step"));
            assertEquals("boom", entry.getString("message"));
        }
    }

    @Test
    public void c_unregisteredAppFailsSdkStep()
    {
        assertTrue(SdkInitializer.sdkStep.isActive());

        InLoco.init(context, new InLocoOptions().setLocationKey("   "));

        assertFalse(SdkInitializer.sdkStep.isActive());
        assertFalse(SdkInitializer.analyticsStep.isActive());
    }
}
