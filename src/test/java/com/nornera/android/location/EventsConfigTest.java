/*
 * Stores a location config with analytics disabled before init, then runs InLoco.init against a
 * TestServer. It checks that only always-sent events were posted. The set of entry names gathered
 * from all bodies must hold privacy_event and nothing outside the three allowed names.
 */
package com.nornera.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nornera.android.core.private_.AnalyticsConfig;
import com.nornera.android.core.private_.TestServer;
import com.nornera.android.location.private_.LocationSdkConfig;
import com.nornera.android.location.private_.LocationSdkConfig2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EventsConfigTest
{
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void eventsTurnedOffSendOnlyTheAlwaysSentOnes() throws Exception
    {
        LocationSdkConfig2 stored = new LocationSdkConfig2(context);
        stored.populateFrom(new LocationSdkConfig.LocationSdkConfigBuilder()
                .setLocationAnalyticsConfig(new AnalyticsConfig.Builder().setEnabled(false).build())
                .build());
        // Saved so that init reads it. The server's config answer is empty, which, per TestServer,
        // leaves this stored config in place.
        stored.save(context);

        try (TestServer server = new TestServer())
        {
            InLoco.init(context, new InLocoOptions().setLocationKey("example-key").setPrivacyConsentGiven(true));
            TestServer.awaitBackground();
            // The second wait covers tasks that the first round of background work submits in
            // turn.
            TestServer.awaitBackground();

            Set<String> sent = new HashSet<>();
            for (JSONObject body : server.bodies)
            {
                JSONArray entries = body.getJSONArray("entries");
                for (int i = 0; i < entries.length(); i++)
                {
                    sent.add(entries.getJSONObject(i).getString("name"));
                }
            }
            // Requiring privacy_event keeps the empty-set check below from passing when nothing
            // was sent.
            assertTrue(sent.contains("privacy_event"));
            // Removing the allowed names must leave nothing; any other name fails the test.
            sent.removeAll(Set.of("privacy_event", "data_collection_disabled_event", "health_event"));
            assertEquals(Set.of(), sent);
        }
    }
}
