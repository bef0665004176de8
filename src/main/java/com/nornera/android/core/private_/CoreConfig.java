/*
 * Reads and writes the privacy flags in one preferences store, so each value is read fresh from
 * storage, not held in the object. The two setters that take notify go through set, which tells
 * the listeners only when a value actually changed. setUserPrivacyConsentRequired writes without
 * telling anyone. The derived checks combine the flags into the consent status, the local opt-out
 * and the overall SDK opt-out.
 */
package com.nornera.android.core.private_;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The privacy state of the SDK: whether the app requires the user's consent, whether the consent
 * is still pending, and whether data collection was disabled remotely. The state is kept, so a
 * later start and the services see it.
 */
public class CoreConfig
{
    private static final String STORE = "com.nornera.android.core.CoreConfig";
    private static final String KEY_CONSENT_PENDING = "privacy_consent_pending";
    private static final String KEY_CONSENT_REQUIRED = "privacy_consent_required";
    private static final String KEY_DATA_COLLECTION_DISABLED = "data_collection_disabled";

    private final PreferencesStore.Preferences preferences;
    /**
     * Copy-on-write, so a listener may be added while set is notifying without breaking the loop.
     */
    private final List<PrivacyChangeListener> listeners = new CopyOnWriteArrayList<>();

    public CoreConfig(Context context)
    {
        preferences = PreferencesStore.getInstance(context).open(STORE);
    }

    public void addListener(PrivacyChangeListener listener)
    {
        listeners.add(listener);
    }

    /**
     * @param notify whether the listeners are told when the value changes.
     */
    public void setPrivacyConsentPending(boolean pending, boolean notify)
    {
        set(KEY_CONSENT_PENDING, pending, notify);
    }

    /**
     * @param notify whether the listeners are told when the value changes.
     */
    public void setDataCollectionDisabled(boolean disabled, boolean notify)
    {
        set(KEY_DATA_COLLECTION_DISABLED, disabled, notify);
    }

    public void setUserPrivacyConsentRequired(boolean required)
    {
        // Never notifies listeners, unlike the other setters.
        preferences.putBoolean(KEY_CONSENT_REQUIRED, required).commit();
    }

    public boolean hasGivenPrivacyConsent()
    {
        // With nothing stored, consent counts as given.
        return !preferences.getBoolean(KEY_CONSENT_PENDING, false);
    }

    public boolean isPrivacyConsentRequired()
    {
        return preferences.getBoolean(KEY_CONSENT_REQUIRED, false);
    }

    /**
     * "not_required" when the app doesn't ask for consent, otherwise "given" or "pending".
     */
    public String getPrivacyConsentStatus()
    {
        if (!isPrivacyConsentRequired())
        {
            return "not_required";
        }
        // Example: required true and pending true gives "pending"; required false gives
        // "not_required" whatever pending is.
        return hasGivenPrivacyConsent() ? "given" : "pending";
    }

    /**
     * The app requires consent and the user hasn't given it.
     */
    public boolean isLocalOptOut()
    {
        return isPrivacyConsentRequired() && !hasGivenPrivacyConsent();
    }

    public boolean isRemoteOptOut()
    {
        return preferences.getBoolean(KEY_DATA_COLLECTION_DISABLED, false);
    }

    /**
     * The SDK collects nothing, by a local or a remote opt-out.
     */
    public boolean isSdkOptOut()
    {
        return isLocalOptOut() || isRemoteOptOut();
    }

    private void set(String key, boolean value, boolean notify)
    {
        // An absent key counts as changed even when the new value equals the default false, so the
        // first write of any value notifies.
        boolean changed = preferences.getBoolean(key, false) != value || !preferences.contains(key);
        preferences.putBoolean(key, value).commit();
        if (notify && changed)
        {
            // Every listener gets the consent state, even when the key that changed was data
            // collection; listeners aren't told which key changed.
            boolean given = hasGivenPrivacyConsent();
            for (PrivacyChangeListener listener : listeners)
            {
                listener.onChanged(given);
            }
        }
    }
}
