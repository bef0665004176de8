/*
 * Follows one consent lifecycle against a test server: the start requires consent, then consent is
 * given and withdrawn. At each stage the test checks the logged limitation, the local opt-out
 * flag, the privacy events sent and whether LocationService was started or stopped. A final start,
 * built from the stored consent answer, checks that a withdrawn consent keeps the service from
 * starting again.
 */
package com.nornera.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.nornera.android.core.private_.TestServer;
import com.nornera.android.location.private_.LocationComponentsHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest
{
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Counts events whose serialized JSON contains the status text anywhere, so each expected
     * count of 1 means exactly one privacy event mentions that status.
     */
    private static int privacyEvents(TestServer server, String status) throws Exception
    {
        int count = 0;
        for (JSONObject data : server.events("privacy_event"))
        {
            count += data.toString().contains(status) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void consentRequiredThenGivenThenWithdrawn() throws Exception
    {
        try (TestServer server = new TestServer())
        {
            InLoco.init(context, new InLocoOptions().setLocationKey("example-key")
                    .setUserPrivacyConsentRequired(true).setLogEnabled(true));
            // The second wait covers background work that the first round of tasks queues in turn.
            TestServer.awaitBackground();
            TestServer.awaitBackground();

            boolean limited = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogs())
            {
                limited |= item.msg.contains("Running with limitations");
            }
            assertTrue(limited);
            assertFalse(InLoco.hasGivenPrivacyConsent(context));
            // Until consent is given, the core config stays in local opt-out.
            assertTrue(LocationComponentsHolder.getCoreConfig().isLocalOptOut());
            assertEquals(1, privacyEvents(server, "pending"));
            // getNextStartedService pops one entry per call; null here means the start queued no
            // service at all.
            assertNull(shadowOf(context).getNextStartedService());

            InLoco.givePrivacyConsent(context, true);
            TestServer.awaitBackground();
            TestServer.awaitBackground();

            assertEquals(1, privacyEvents(server, "given"));
            Intent started = shadowOf(context).getNextStartedService();
            assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
            assertTrue(InLoco.hasGivenPrivacyConsent(context));

            // No wait follows, so the stop must already be recorded when this call returns.
            InLoco.givePrivacyConsent(context, false);

            Intent stopped = shadowOf(context).getNextStoppedService();
            assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
            assertFalse(InLoco.hasGivenPrivacyConsent(context));

            // the next launch, as the host app makes it, with the stored answer
            InLoco.init(context, new InLocoOptions().setLocationKey("example-key").setUserPrivacyConsentRequired(true)
                    .setPrivacyConsentGiven(InLoco.hasGivenPrivacyConsent(context)));
            TestServer.awaitBackground();
            TestServer.awaitBackground();

            // The start at the consent step was already consumed by the earlier pop, so any start
            // seen here would come from this last init.
            assertNull(shadowOf(context).getNextStartedService());
        }
    }
}
