/*
 * Persists the reporter's progress, namely the last bucket, the last reported day and the last
 * query end time, in one named preferences store, and each write is committed at once. Values that
 * were never written read back as unknown, null and 0.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.private_.PreferencesStore;

public class StandbyBucketPreferences
{

    /**
     * Only initializes AppContext; each read and write opens the store again through
     * AppContext.get().
     */
    public StandbyBucketPreferences(Context context)
    {
        AppContext.init(context);
    }

    public void setLastStandbyBucket(String standbyBucket)
    {
        getPreferences().putString("last_standby_bucket", standbyBucket).commit();
    }

    public String getLastStandbyBucket()
    {
        return getPreferences().getString("last_standby_bucket", "unknown");
    }

    public void setLastReportedDay(String reportedDay)
    {
        getPreferences().putString("last_reported_day", reportedDay).commit();
    }

    public String getLastReportedDay()
    {
        return getPreferences().getStringOrNull("last_reported_day");
    }

    public void setLastQueryEndTime(long queryEndTime)
    {
        getPreferences().putLong("last_query_end_time", queryEndTime).commit();
    }

    public long getLastQueryEndTime()
    {
        return getPreferences().getLong("last_query_end_time", 0L);
    }

    private PreferencesStore.Preferences getPreferences()
    {
        PreferencesStore.Preferences registry;

        // If opening throws IllegalArgumentException, it is tried once more with the same name; a
        // second failure reaches the caller.
        try
        {
            registry = PreferencesStore.getInstance(AppContext.get()).open("com.nornera.android.location.usagestats.StandbyBucketRegistry");
        }
        catch (IllegalArgumentException exception)
        {
            registry = PreferencesStore.getInstance(AppContext.get()).open("com.nornera.android.location.usagestats.StandbyBucketRegistry");
        }

        return registry;
    }

}
