/*
 * Turns tracked events into JSON entries in a LogStore, each stamped with the time provider's
 * clock and the event bus session id, and decides for each event whether to send now.
 * Configuration arrives separately: setLogConfig must be called before anything is kept, and
 * setAnalyticsConfig supplies the per-event settings and the stale time. Sending runs as a
 * background task, so track never waits on the network.
 */
package com.nornera.android.core.private_;

import android.util.Log;

import com.nornera.android.core.log.LogConfig;
import com.nornera.android.core.log.LogTags;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

/**
 * The analytics sink. Tracked events are kept, with their time and session, and sent to the
 * analytics endpoint. A real-time event is sent at once, and so is the queue once its oldest event
 * has waited the config's stale time. A disabled sink drops every event but the always-sent ones.
 */
public class EventSink
{
    private static final String TAG = LogTags.forClass(EventSink.class);

    private final LogStore store;
    private final EventBus eventBus;
    private final TimeProvider timeProvider;
    private volatile boolean enabled = true;
    private volatile boolean configured;
    private volatile AnalyticsConfig analyticsConfig;

    public EventSink(LogStore store, EventBus eventBus, TimeProvider timeProvider)
    {
        this.store = store;
        this.eventBus = eventBus;
        this.timeProvider = timeProvider;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setLogConfig(LogConfig logConfig)
    {
        store.setLogConfig(logConfig);
        configured = true;
    }

    public void setAnalyticsConfig(AnalyticsConfig analyticsConfig)
    {
        this.analyticsConfig = analyticsConfig;
    }

    public void track(String eventName, Map<String, Serializable> data)
    {
        // Reads the config once, so the event lookup and the stale check use the same config even
        // if it is replaced meanwhile.
        AnalyticsConfig config = analyticsConfig;
        EventConfig eventConfig = config != null ? config.getEventConfigs().get(eventName) : null;
        if (!enabled && (eventConfig == null || !eventConfig.isAlwaysSent()))
        {
            return;
        }
        // Only setLogConfig sets this flag. Until then, events that pass the enabled check are
        // logged and dropped, not queued.
        if (!configured)
        {
            Log.w(TAG, "No analytics log is set; " + eventName + " is dropped");
            return;
        }
        long now = timeProvider.now();
        try
        {
            JSONObject event = new JSONObject();
            event.put("name", eventName);
            event.put("timestamp", now);
            event.put("session_id", eventBus.getSessionId());
            // A null data map becomes an empty object, so every entry has a data key.
            event.put("data", data != null ? new JSONObject(data) : new JSONObject());
            store.add(event);
        }
        catch (JSONException e)
        {
            Log.w(TAG, "Could not keep " + eventName, e);
            return;
        }
        // This check runs after the entry is stored, so the stale check already sees it and a
        // flush sends it too.
        if ((eventConfig != null && eventConfig.isRealTime()) || isStale(now, config))
        {
            flush();
        }
    }

    /**
     * Sends the kept events in the background.
     */
    public void flush()
    {
        Tasks.newTask()
                .on(TaskExecutors.background())
                .run(new TaskAction()
                {
                    @Override
                    public void execute() throws IOException
                    {
                        // A non-2xx answer makes send return false and keeps the entries, just as
                        // a thrown IOException does.
                        store.send();
                    }
                })
                .withExceptionHandler(new Thread.UncaughtExceptionHandler()
                {
                    @Override
                    public void uncaughtException(Thread thread, Throwable throwable)
                    {
                        Log.w(TAG, "The events upload failed; the events stay kept", throwable);
                    }
                })
                .submit();
    }

    private boolean isStale(long now, AnalyticsConfig config)
    {
        JSONArray events = store.read();
        // Entries are only appended, so index 0 is the oldest, and an entry without a timestamp
        // counts as age 0. Example: with a max stale time of 60000, an oldest entry at 1000 and
        // now at 61000, 60000 >= 60000, so the queue is stale.
        JSONObject oldest = events.optJSONObject(0);
        long maxStaleMillis = config != null ? config.getMaxStaleMillis() : AnalyticsConfig.DEFAULT_MAX_STALE_MILLIS;
        return oldest != null && now - oldest.optLong("timestamp", now) >= maxStaleMillis;
    }
}
