/*
 * Builds a PrivacyEvent from CoreConfig's current consent and opt-out values. When it differs from
 * the snapshot saved in preferences, it saves the new one with a timestamp and passes it to the
 * restriction handler. Checks run as background tasks, at start and on each consent change
 * CoreConfig reports; a consent change also refreshes the data collection status. The saved
 * snapshot is JSON converted through PrivacyConsent, and an unreadable entry is deleted, so the
 * next check treats the state as new.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.private_.PrivacyChangeListener;
import com.nornera.android.core.private_.CoreConfig;
import com.nornera.android.core.private_.TaskAction;
import com.nornera.android.core.private_.TaskExecutors;
import com.nornera.android.core.private_.Tasks;
import com.nornera.android.core.private_.TimeProvider;
import com.nornera.android.location.InLocoOptions;

import org.json.JSONObject;

public class PrivacyEventTracker
{
    private static final String TAG = LogTags.forClass(PrivacyEventTracker.class);

    private CoreConfig coreConfig;
    private LocationCallback2 restrictionHandler;
    private TimeProvider timeProvider;


    public PrivacyEventTracker(CoreConfig coreConfig, LocationCallback2 restrictionHandler, TimeProvider timeProvider)
    {
        this.coreConfig = coreConfig;
        this.restrictionHandler = restrictionHandler;
        this.timeProvider = timeProvider;

        // Registered in the constructor, so consent changes are tracked from construction on, even
        // before start is called.
        this.coreConfig.addListener(new PrivacyChangeListener()
        {
            @Override
            public void onChanged(boolean hasGivenConsent)
            {
                Tasks.newTask().on(TaskExecutors.background())
                        .run(new TaskAction()
                        {
                            @Override
                            public void execute()
                            {
                                checkAndNotify();
                                // Runs after checkAndNotify in the same background task, so the
                                // status update follows the privacy report.
                                LocationComponentsHolder.getDataCollectionStatusManager().updateStatus(InLocoOptions.getInstance(AppContext.get()));
                            }
                        })
                        .submit();
            }
        });
    }

    /**
     * Reports the privacy state that the SDK starts with, on a background thread.
     */
    public void start()
    {
        Tasks.newTask().on(TaskExecutors.background())
                .run(new TaskAction()
                {
                    @Override
                    public void execute()
                    {
                        checkAndNotify();
                    }
                })
                .submit();
    }

    public void checkAndNotify()
    {
        PrivacyEvent event = new PrivacyEvent.Builder()
                .setPrivacyConsentStatus(coreConfig.getPrivacyConsentStatus())
                .setPrivacyConsentRequired(coreConfig.isPrivacyConsentRequired())
                .setLocalOptOut(coreConfig.isLocalOptOut())
                .setRemoteOptOut(coreConfig.isRemoteOptOut())
                .setSdkOptOut(coreConfig.isSdkOptOut())
                .build();

        // Only a change is reported; two checks with the same config values report once, because
        // the second compares equal to the saved snapshot.
        if(isChanged(event))
        {
            // Saved before the handler call, so later checks compare against this event even if
            // the handler throws.
            save(event);
            saveTimestamp(timeProvider.now());

            restrictionHandler.onPrivacyEvent(event);
        }
    }

    private boolean isChanged(PrivacyEvent event)
    {
        PrivacyEvent last = load();
        // When nothing readable is saved, load returns null and any non-null event counts as
        // changed.
        return event != null && !event.equals(last);
    }

    private PrivacyEvent load()
    {
        PrivacyEvent privacyEvent = null;

        try
        {
            PrivacyConsent privacyConsent = new PrivacyConsent(new JSONObject(getPreferences()
                    .getString("last_privacy_event")));
            privacyEvent = privacyConsent.toData();
        }
        catch (Throwable ignored)
        {
            // Any failure to read or convert the saved JSON deletes the entry, so the bad value is
            // not parsed again.
            getPreferences().remove("last_privacy_event").save();
        }

        return privacyEvent;
    }

    public void save(PrivacyEvent event)
    {
        // A null event is ignored; if PrivacyConsent cannot map the event, the saved entry is
        // removed instead, so the next check reports afresh.
        if (event != null)
        {
            try
            {
                PrivacyConsent privacyConsent = new PrivacyConsent(event);
                String json = privacyConsent.parseToJSON().toString();
                getPreferences().put("last_privacy_event", json).save();
            }
            catch (InvalidMappingException e)
            {
                getPreferences().remove("last_privacy_event").save();
            }
        }
    }

    private void saveTimestamp(long timestamp)
    {
        // Kept in the same preferences file as the snapshot, and written only when a change is
        // reported.
        getPreferences().put("last_event_timestamp", timestamp).save();
    }

    private PreferencesStore.Preferences getPreferences() {
        // An IllegalArgumentException on open is retried once without logging; if that second open
        // also throws, the exception reaches the caller.
        try
        {
            return PreferencesStore.getInstance(AppContext.get())
                    .open("PrivacyEventManager");
        }
        catch( IllegalArgumentException ex )
        {
            return PreferencesStore.getInstance(AppContext.get())
                    .open("PrivacyEventManager");
        }
    }
}
