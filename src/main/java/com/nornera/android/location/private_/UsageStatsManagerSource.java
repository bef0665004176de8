/*
 * Implements UsageStatsSource on Android's UsageStatsManager and turns its integer standby buckets
 * and event types into the string names used elsewhere. Below Android 9 both methods return early,
 * getStandbyBucket with unknown and queryEvents with null, and the reporter takes null to mean the
 * events could not be read. Records are copied into UsageEvent objects in the order the system
 * returns them.
 */
package com.nornera.android.location.private_;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UsageStatsManagerSource implements UsageStatsSource
{

    private UsageStatsManager usageStatsManager;

    public UsageStatsManagerSource(Context context)
    {
        AppContext.init(context);
        // The manager is looked up only when this check passes and stays null otherwise; both
        // methods run their API 28 check before they touch it.
        if (Validator.isAboveOrEqualsToAndroid22())
        {
            this.usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
        }
    }

    @Override
    public String getStandbyBucket()
    {
        // Do not run on Android < 9.0
        if (!Validator.isAboveOrEqualsAndroid28())
        {
            return "unknown";
        }

        int standbyBucket = usageStatsManager.getAppStandbyBucket();

        return bucketToName(standbyBucket);
    }

    @Override
    public List<UsageEvent> queryEvents(long startTime, long endTime)
    {
        // Do not run on Android < 9.0
        if (!Validator.isAboveOrEqualsAndroid28())
        {
            return null;
        }

        // Query specified events from OS
        UsageEvents systemEvents = usageStatsManager.queryEventsForSelf(startTime, endTime);

        // Every record the system returns is kept, including those of other event types, which are
        // named unknown; filtering is left to the caller.
        List<UsageEvent> standbyEvents = new ArrayList<UsageEvent>();

        // Iterate over events and process what categories they belong to
        while (systemEvents.hasNextEvent())
        {
            UsageEvents.Event systemEvent = new UsageEvents.Event();

            // getNextEvent fills systemEvent with the next record, and its fields are read into a
            // new UsageEvent.
            systemEvents.getNextEvent(systemEvent);

            standbyEvents.add(
                    new UsageEvent.Builder()
                            .setEventType(eventTypeToName(systemEvent.getEventType()))
                            .setStandbyBucket(bucketToName(systemEvent.getAppStandbyBucket()))
                            .setTimestamp(systemEvent.getTimeStamp())
                            .build()
            );
        }

        return standbyEvents;
    }

    /**
     * Maps the four listed bucket constants to names; any other value yields unknown.
     */
    static String bucketToName(int standbyBucket)
    {
        switch (standbyBucket)
        {
            case UsageStatsManager.STANDBY_BUCKET_ACTIVE:
                return "active";
            case UsageStatsManager.STANDBY_BUCKET_FREQUENT:
                return "frequent";
            case UsageStatsManager.STANDBY_BUCKET_WORKING_SET:
                return "working_set";
            case UsageStatsManager.STANDBY_BUCKET_RARE:
                return "rare";
            default:
                return "unknown";
        }
    }

    /**
     * Only STANDBY_BUCKET_CHANGED gets its own name; every other event type becomes unknown.
     */
    static String eventTypeToName(int eventType)
    {
        switch (eventType)
        {
            case UsageEvents.Event.STANDBY_BUCKET_CHANGED:
                return "standby_bucket_changed";
            default:
                return "unknown";
        }
    }

}
