package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.EventBase;
import com.nornera.android.core.private_.EventBus;
import com.nornera.android.core.private_.SettingsStore;
import com.nornera.android.core.util.CalendarUtils;
import com.nornera.android.core.util.Validator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Replies with the app's current standby bucket on request. On start, it records one analytics
 * event per day of bucket changes since the last reported day.
 */
public class StandbyBucketReporter extends BaseComponent
{

    // Log tag of this component
    private static final String TAG = LogTags.forClass(StandbyBucketReporter.class);

    static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private UsageStatsSource provider;

    private SettingsStore config;

    private LocationCallback2 recorder;

    StandbyBucketPreferences preferences;

    private String lastStandbyBucket;

    EventSubscription<StandbyBucketRequest> requestListener;

    StandbyBucketReporter(Builder builder)
    {
        super(builder.core);
        // Must run before the preferences are created, because they are built from
        // AppContext.get().
        AppContext.init(builder.context);
        provider = builder.provider;
        config = builder.config;
        recorder = builder.recorder;
        preferences = new StandbyBucketPreferences(AppContext.get());
        requestListener = new EventSubscription<StandbyBucketRequest>(new ErrorConsumer(this)
        {
            @Override
            public void onEvent(EventBase event)
            {
                onStandbyBucketRequest((StandbyBucketRequest)event);
            }

            public void onStandbyBucketRequest(StandbyBucketRequest standbyBucketRequest)
            {
                reportStandbyBucket(standbyBucketRequest.getListenerAttributes());
            }
        });
    }

    @Override
    public void start()
    {
        super.start();
        // The request listener is separate from the base subscriptions; it is added here and
        // removed in onStop().
        eventDispatcher.subscribe(StandbyBucketRequest.class, requestListener);
    }

    @Override
    public void onStart()
    {
        reportBucketChanges();
    }

    @Override
    public void onStop()
    {
        // Removes the request listener first; stop() then removes the base listeners and
        // dispatches StoppedEvent.
        eventDispatcher.unsubscribe(StandbyBucketRequest.class, requestListener);
        stop();
    }

    @Override
    public void onUpdate()
    {
        // do nothing
    }

    /**
     * The reply goes only to the listener carried in the request, not to every subscriber.
     */
    private void reportStandbyBucket(EventSubscription<StandbyBucketEvent> listener)
    {
        String standbyBucket = provider.getStandbyBucket();
        dispatch(new StandbyBucketEvent(standbyBucket), Collections.singleton(listener));
    }

    private void reportBucketChanges()
    {
        // Do not run on Android < 9.0
        if (!isUsageStatsSupported())
        {
            return;
        }

        Calendar currentTime = CalendarUtils.fromMillis(config.currentTimeMillis());

        // On the very first run this returns currentTime itself, so the check below exits after
        // the baseline is saved.
        Calendar windowStart = resolveStartCalendar(currentTime);

        // Do not run if current time is not after windowStart
        if (!windowStart.before(currentTime))
        {
            return;
        }

        // Query OS for the list of "standby_bucket_changed" events
        List<UsageEvent> transitions = queryBucketEvents(windowStart, currentTime);

        // Usage events could not be queried
        if (transitions == null)
        {
            return;
        }

        // Create one analytics event per day
        buildAnalyticsEvents(windowStart, currentTime, transitions);

        // Final state is equal to lastStandbyBucket from buildAnalyticsEvents call
        String finalState = lastStandbyBucket;

        // The next run starts from today, because the stored day is yesterday and the query
        // resumes from now.
        saveState(finalState, formatPreviousDay(currentTime), currentTime.getTimeInMillis());
    }

    boolean isUsageStatsSupported()
    {
        return Validator.isAboveOrEqualsAndroid28();
    }

    /**
     * Example: if the last reported day was five days ago, reportStart is four days ago and
     * latestStart is three days ago. The later one wins, so no more than about three days are ever
     * reported.
     */
    private Calendar resolveStartCalendar(Calendar currentTime)
    {
        // Read last reported day state from preferences so we know where to start
        String lastReportedDayString = preferences.getLastReportedDay();

        // First ever state report
        if (lastReportedDayString == null)
        {
            // Saves the current bucket as a baseline without reporting anything.
            String standbyBucket = provider.getStandbyBucket();
            String previousDay = formatPreviousDay(currentTime);
            long queryStart = config.currentTimeMillis();
            saveState(standbyBucket, previousDay, queryStart);
            return currentTime;
        }

        Calendar lastReportedDay = CalendarUtils.parse(lastReportedDayString, DATE_FORMAT);

        // Something is wrong with preferences, but we should report data anyway
        if (lastReportedDay == null)
        {
            // With the epoch fallback, the three-day cap below always decides the start.
            lastReportedDay = CalendarUtils.startOfEpoch();
        }

        // Report start date is the day after last reported day
        Calendar reportStart = CalendarUtils.addDays(lastReportedDay, 1);

        // Do not start earlier than three days before today
        Calendar latestStart = CalendarUtils.addDays(currentTime, -3);

        // Pick the one closest to today
        return CalendarUtils.latest(reportStart, latestStart);
    }

    /**
     * Starts at the later of the stored query end and windowStart, so events read by a previous
     * run are not counted again.
     */
    private List<UsageEvent> queryBucketEvents(Calendar windowStart, Calendar currentTime)
    {
        // Do not query events after last query end time
        long startTime = Math.max(preferences.getLastQueryEndTime(), windowStart.getTimeInMillis());
        long endTime = currentTime.getTimeInMillis();

        // Obtain all events from the provider
        List<UsageEvent> allEvents = provider.queryEvents(startTime, endTime);

        // Null means the query could not run, which differs from an empty list of changes.
        if (allEvents == null)
        {
            return null;
        }

        // Keep only events of type "standby_bucket_changed"
        return filterBucketChanges(allEvents);
    }

    /**
     * Returns a new list and leaves the input unchanged. The day split in buildAnalyticsEvents
     * relies on this order being by ascending timestamp.
     */
    private List<UsageEvent> filterBucketChanges(List<UsageEvent> transitions)
    {
        List<UsageEvent> result = new ArrayList<UsageEvent>();

        for (UsageEvent event: transitions)
        {
            if ("standby_bucket_changed".equals(event.getEventType()))
            {
                result.add(event);
            }
        }

        // Sort transitions so they can be split day by day
        Collections.sort(result, new UsageEventComparator());

        return result;
    }

    /**
     * Emits one event per day, starting at windowStart, while the day start is before currentTime.
     * Example: if currentTime is two and a half days after windowStart, three events are recorded.
     */
    private void buildAnalyticsEvents(Calendar windowStart, Calendar currentTime, List<UsageEvent> transitions)
    {
        // Initial state is usually read from last state so calculations can work on a per-day level
        String initialState = preferences.getLastStandbyBucket();

        // This should help build the final bucket for all days except last
        lastStandbyBucket = initialState;

        // Used to store day by day state while going through bucket changes
        String dayStartState = initialState;

        Calendar fromDate = windowStart;
        int i = 0;

        // The initial state is the stored last bucket, or unknown if none was ever saved.
        while (fromDate.before(currentTime))
        {
            Calendar toDate = CalendarUtils.addDays(fromDate, 1);

            long endOfDayMillis = toDate.getTimeInMillis();

            // Keyed by hour of day, so two changes in the same hour keep only the later bucket.
            SortedMap<Integer, String> transitionsMap = new TreeMap<Integer, String>();

            // i is never reset, so each transition lands in exactly one day: the first day whose
            // end is after its timestamp.
            while (i < transitions.size() && transitions.get(i).getTimestamp() < endOfDayMillis)
            {
                lastStandbyBucket = transitions.get(i).getStandbyBucket();
                transitionsMap.put(
                        CalendarUtils.hourOfDay(transitions.get(i).getTimestamp()),
                        lastStandbyBucket
                );
                i += 1;
            }

            StandbyBucketAnalyticsEvent analyticsEvent = new StandbyBucketAnalyticsEvent.Builder()
                    .setInitialStandbyBucket(dayStartState)
                    .setEventDate(CalendarUtils.format(fromDate, DATE_FORMAT))
                    .setTransitionsMap(transitionsMap)
                    .build();

            recorder.onAnalyticsEvent(analyticsEvent);

            // A day with no transitions passes its start state unchanged to the next day.
            dayStartState = lastStandbyBucket;

            fromDate = toDate;
        }
    }

    /**
     * Stores the baseline the next run reads: the bucket as initial state, the day as last
     * reported, and the time as the earliest query start.
     */
    private void saveState(String standbyBucket, String previousDay, long queryStart)
    {
        preferences.setLastStandbyBucket(standbyBucket);

        preferences.setLastReportedDay(previousDay);

        preferences.setLastQueryEndTime(queryStart);
    }

    /**
     * Yesterday relative to currentTime, formatted with DATE_FORMAT.
     */
    private String formatPreviousDay(Calendar currentTime)
    {
        Calendar previousDay = CalendarUtils.addDays(currentTime, -1);

        return CalendarUtils.format(previousDay, DATE_FORMAT);
    }

    /**
     * Provider, config and recorder have no defaults, and build() does not check them.
     */
    public static class Builder
    {

        private Context context;

        private EventBus core;

        private UsageStatsSource provider;

        private SettingsStore config;

        private LocationCallback2 recorder;

        public Builder(Context context, EventBus core)
        {
            this.context = context;
            this.core = core;
        }

        public Builder setProvider(UsageStatsSource provider)
        {
            this.provider = provider;
            return this;
        }

        public Builder setConfig(SettingsStore config)
        {
            this.config = config;
            return this;
        }

        public Builder setRecorder(LocationCallback2 recorder)
        {
            this.recorder = recorder;
            return this;
        }

        public StandbyBucketReporter build()
        {
            return new StandbyBucketReporter(this);
        }

    }

}
