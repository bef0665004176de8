/*
 * Checks how EventSink decides, from the per-event configs, what to send to a local TestServer.
 * While disabled it sends only always-sent events. While enabled, events without a real-time
 * config wait in a queue until a real-time event flushes the queue together with itself. Sends run
 * on the background executor, so the test waits on it before counting bodies.
 */
package com.nornera.android.core.private_;

import static org.junit.Assert.assertEquals;

import com.nornera.android.location.private_.LogConfigs;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventSinkTest
{
    @Test
    public void disabledSinkSendsOnlyAlwaysSentAndRealTimeEventsFlushTheQueue() throws Exception
    {
        CoreEnvironment environment = new CoreEnvironment.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setCriticalErrorLogConfig(LogConfigs.criticalErrorLogConfig())
                .build();
        // The session id set on the bus is stamped onto every entry sent.
        environment.getEventBus().setSessionId("session-1");
        Map<String, EventConfig> events = new HashMap<>();
        // privacy_event is always sent and real-time, custom_event is only real-time, and
        // user_profile has no config at all.
        events.put("privacy_event", new EventConfig.Builder().setAlwaysSent(true).setRealTime(true).build());
        events.put("custom_event", new EventConfig.Builder().setRealTime(true).build());
        EventSink sink = environment.getEventSink();
        sink.setLogConfig(LogConfigs.analyticsLogConfig());
        sink.setAnalyticsConfig(new AnalyticsConfig.Builder().setEventConfigs(events).build());
        Map<String, Serializable> data = new HashMap<>();
        data.put("value", 3);

        try (TestServer server = new TestServer())
        {
            // While disabled, user_profile and custom_event are dropped, not queued. privacy_event
            // is sent at once and becomes the first body.
            sink.setEnabled(false);
            sink.track("user_profile", data);
            sink.track("custom_event", data);
            sink.track("privacy_event", data);
            TestServer.awaitBackground();
            sink.setEnabled(true);
            // Enabled now, but user_profile is not real-time, so it only queues and the body count
            // stays at one.
            sink.track("user_profile", data);
            TestServer.awaitBackground();
            assertEquals(1, server.bodies.size());
            // A real-time event sends the queue along with itself, giving a second body with
            // user_profile first and custom_event second.
            sink.track("custom_event", data);
            TestServer.awaitBackground();

            assertEquals(2, server.bodies.size());
            assertEquals("NorneRaLocationAnalyticsLogs", server.bodies.get(0).getString("name"));
            JSONArray first = server.bodies.get(0).getJSONArray("entries");
            assertEquals(1, first.length());
            assertEquals("privacy_event", first.getJSONObject(0).getString("name"));
            assertEquals("session-1", first.getJSONObject(0).getString("session_id"));
            assertEquals(3, first.getJSONObject(0).getJSONObject("data").getInt("value"));
            JSONArray second = server.bodies.get(1).getJSONArray("entries");
            assertEquals(2, second.length());
            assertEquals("user_profile", second.getJSONObject(0).getString("name"));
        }
    }
}
