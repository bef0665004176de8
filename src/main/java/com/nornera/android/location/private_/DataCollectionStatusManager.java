/*
 * Works out the current data collection status and tells the dispatcher only when it differs from
 * the last one saved, or when the saved one is missing or stale. The status is chosen by checking
 * remote opt-out, then local privacy consent, then whether location is enabled, and falls back to
 * opt_in. The last dispatched event is kept as JSON in a named preferences store. A repeat of an
 * unchanged status is sent again once COLLECTION_TTL has passed since the saved event.
 */
package com.nornera.android.location.private_;

import android.content.Context;
import android.os.SystemClock;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.util.TimeUtils;
import com.nornera.android.location.InLocoOptions;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCollectionStatusManager
{

    private static final String TAG = LogTags.forClass(DataCollectionStatusManager.class);

    private static final String KEY_SAVED_EVENT = "last_collection_event";
    /**
     * Seven days, or 604,800,000 ms. After that long the saved event counts as stale and an
     * unchanged status is dispatched again.
     */
    static final long COLLECTION_TTL = TimeUnit.DAYS.toMillis(7);

    private LocationCallback2 dispatcher;
    private ConfigProvider config;
    private PrivacyControl locationState;

    public DataCollectionStatusManager(Context context,
                                       LocationCallback2 dispatcher,
                                       ConfigProvider config,
                                       PrivacyControl locationState)
    {
        // getStorage reaches its context only through AppContext.get, so the context has to be
        // initialised here before any status check.
        AppContext.init(context);

        this.dispatcher = dispatcher;
        this.config = config;
        this.locationState = locationState;
    }

    /**
     * The order of the checks sets the priority. For example, when remote opt-out is on and
     * consent is also missing, the result is remote_opt_out. Each call builds a fresh event
     * stamped with the current elapsed time.
     */
    public void updateStatus(InLocoOptions options)
    {
        DataCollectionDisabledEvent currentStatus;

        // Check if Data Collection was remotely disabled.
        if (config.isRemoteOptOut())
        {
            currentStatus = new DataCollectionDisabledEvent("remote_opt_out");
        } // Check if Data Collection was locally disabled.
        else if (!options.hasGivenPrivacyConsent())
        {
            currentStatus = new DataCollectionDisabledEvent("local_opt_out");
        } // Check if location is still enabled.
        else if (!locationState.isEnabled())
        {
            currentStatus = new DataCollectionDisabledEvent("location_disabled");
        } // Data collection not disabled by remote or local opt-out and location state is enabled.
        else
        {
            currentStatus = new DataCollectionDisabledEvent("opt_in");
        }

        if (hasChanged(currentStatus))
        {
            dispatcher.onDataCollectionDisabledEvent(currentStatus);
        }
    }

    /**
     * Returns true and saves the new event when the saved event has a different status, or when
     * the saved event is missing or stale; isStale(null) is true, so the first check ever always
     * dispatches. A null status returns false and leaves storage alone. When nothing has changed,
     * nothing is saved, so the seven-day window runs from the last dispatch and not from the last
     * check. Example: opt_in saved two days ago and opt_in now returns false.
     */
    boolean hasChanged(DataCollectionDisabledEvent status)
    {
        DataCollectionDisabledEvent savedStatus = loadLastEvent();

        if (status != null)
        {
            if ((savedStatus != null && !savedStatus.getStatus().equals(status.getStatus())) || isStale(savedStatus))
            {
                saveEvent(status);

                return true;
            }
        }

        return false;
    }

    /**
     * If the record cannot be mapped to JSON, the whole store is cleared, so the next load finds
     * nothing and the next check dispatches.
     */
    void saveEvent(DataCollectionDisabledEvent event)
    {
        DataCollectionRecord record = new DataCollectionRecord(event);

        try
        {
            getStorage()
                    .putString(KEY_SAVED_EVENT, record.parseToJSON().toString())
                    .commit();
        }
        catch (InvalidMappingException ignore)
        {
            getStorage().clear();
        }
    }

    /**
     * A null event counts as stale.
     */
    private boolean isStale(DataCollectionDisabledEvent event)
    {
        boolean isStale = true;

        if (event != null)
        {
            long eventElapsedTimestamp = event.getElapsedTimestamp();
            long currentElapsedTimestamp = SystemClock.elapsedRealtime();

            // Stale when the saved time lies ahead of now, as after a reboot, or when
            // COLLECTION_TTL has passed.
            isStale = TimeUtils.isInFuture(eventElapsedTimestamp, currentElapsedTimestamp)
                    || TimeUtils.hasElapsed(eventElapsedTimestamp, currentElapsedTimestamp, COLLECTION_TTL);
        }

        return isStale;
    }

    /**
     * Returns null when nothing is stored or the stored text cannot be parsed. In the second case
     * the store is cleared, so the bad value is not parsed again on the next call. A restored
     * event keeps its original elapsed timestamp.
     */
    private DataCollectionDisabledEvent loadLastEvent()
    {

        String fetchedEvent = getStorage().getString(KEY_SAVED_EVENT);
        DataCollectionDisabledEvent locationEventStatus = null;

        if (fetchedEvent != null)
        {
            try
            {
                DataCollectionRecord record = new DataCollectionRecord(new JSONObject(fetchedEvent));
                locationEventStatus = record.toEvent();
            }
            catch (InvalidMappingException | JSONException ignore)
            {
                getStorage().clear();
            }
        }

        return locationEventStatus;
    }

    /**
     * Opens the same named store on each call. If the first attempt throws
     * IllegalArgumentException, it tries once more with the same arguments, and a second failure
     * propagates to the caller.
     */
    private PreferencesStore.Preferences getStorage()
    {
        try
        {
            return PreferencesStore
                    .getInstance(AppContext.get())
                    .open("DataCollectionStatusManager");
        }
        catch (IllegalArgumentException e)
        {
            return PreferencesStore
                    .getInstance(AppContext.get())
                    .open("DataCollectionStatusManager");
        }
    }

}
