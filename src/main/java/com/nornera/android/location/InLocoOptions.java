/*
 * Holds the host app's start options in memory and maps each one to a key of a named preference
 * store. getInstance builds a fresh object from the store on every call, and save writes all
 * fields back. A change made through the setters therefore reaches other readers only after save.
 * The setters return this, so calls can be chained.
 */
package com.nornera.android.location;

import android.content.Context;

import com.nornera.android.core.private_.PreferencesStore;

/**
 * The options that the host app starts the location SDK with. init stores them, so that the
 * services and receivers that Android starts later read the same ones through getInstance.
 */
public class InLocoOptions
{
    /**
     * Name of the preference store that both getInstance and save open; renaming it leaves earlier
     * stored options unread.
     */
    private static final String STORE = "com.nornera.android.location.Options";

    private String locationKey;
    private boolean logEnabled;
    private boolean developmentEnvironment;
    private boolean userPrivacyConsentRequired;
    private boolean privacyConsentGiven;
    /**
     * The two fields that default to true. getInstance passes each field's initial value as the
     * read default, so an option that was never stored keeps this value.
     */
    private boolean locationTrackingEnabled = true;
    private boolean backgroundWakeupEnabled = true;
    private boolean foregroundServiceEnabled;
    private boolean screenTrackingEnabled;

    /**
     * The options stored by the last init, or the defaults when there are none.
     */
    public static InLocoOptions getInstance(Context context)
    {
        // Opened again on every call; this class caches nothing.
        PreferencesStore.Preferences preferences = PreferencesStore.getInstance(context).open(STORE);
        InLocoOptions options = new InLocoOptions();
        // Read without a default, unlike the booleans; what a missing key yields depends on
        // PreferencesStore.
        options.locationKey = preferences.getString("location_key");
        options.logEnabled = preferences.getBoolean("log_enabled", options.logEnabled);
        options.developmentEnvironment = preferences.getBoolean("development", options.developmentEnvironment);
        options.userPrivacyConsentRequired = preferences.getBoolean("consent_required", options.userPrivacyConsentRequired);
        options.privacyConsentGiven = preferences.getBoolean("consent_given", options.privacyConsentGiven);
        // With nothing stored this stays true, while logEnabled above stays false.
        options.locationTrackingEnabled = preferences.getBoolean("location_tracking", options.locationTrackingEnabled);
        options.backgroundWakeupEnabled = preferences.getBoolean("background_wakeup", options.backgroundWakeupEnabled);
        options.foregroundServiceEnabled = preferences.getBoolean("foreground_service", options.foregroundServiceEnabled);
        options.screenTrackingEnabled = preferences.getBoolean("screen_tracking", options.screenTrackingEnabled);
        return options;
    }

    /**
     * Package-private, so only code in this package, such as InLoco, can store options. Each key
     * here must match the key read in getInstance, or the value is lost on the next read.
     */
    void save(Context context)
    {
        // Writes all nine values in one chain, so a save always replaces the whole stored set
        // rather than single fields.
        PreferencesStore.getInstance(context).open(STORE)
                .putString("location_key", locationKey)
                .putBoolean("log_enabled", logEnabled)
                .putBoolean("development", developmentEnvironment)
                .putBoolean("consent_required", userPrivacyConsentRequired)
                .putBoolean("consent_given", privacyConsentGiven)
                .putBoolean("location_tracking", locationTrackingEnabled)
                .putBoolean("background_wakeup", backgroundWakeupEnabled)
                .putBoolean("foreground_service", foregroundServiceEnabled)
                .putBoolean("screen_tracking", screenTrackingEnabled)
                .commit();
    }

    public String getLocationKey()
    {
        return locationKey;
    }

    public InLocoOptions setLocationKey(String locationKey)
    {
        this.locationKey = locationKey;
        return this;
    }

    public boolean isLogEnabled()
    {
        return logEnabled;
    }

    public InLocoOptions setLogEnabled(boolean logEnabled)
    {
        this.logEnabled = logEnabled;
        return this;
    }

    public boolean isDevelopmentEnvironment()
    {
        return developmentEnvironment;
    }

    public InLocoOptions setDevelopmentEnvironment(boolean developmentEnvironment)
    {
        this.developmentEnvironment = developmentEnvironment;
        return this;
    }

    public boolean isUserPrivacyConsentRequired()
    {
        return userPrivacyConsentRequired;
    }

    public InLocoOptions setUserPrivacyConsentRequired(boolean userPrivacyConsentRequired)
    {
        this.userPrivacyConsentRequired = userPrivacyConsentRequired;
        return this;
    }

    /**
     * True when the consent was given or is not required, so that only a local opt-out (consent
     * required and not given) reads as false.
     */
    public boolean hasGivenPrivacyConsent()
    {
        // Worked cases: required false gives true whatever was given; required true and given true
        // gives true; required true and given false gives false.
        return privacyConsentGiven || !userPrivacyConsentRequired;
    }

    /**
     * Changes only this object; InLoco.givePrivacyConsent calls save afterwards.
     */
    public InLocoOptions setPrivacyConsentGiven(boolean privacyConsentGiven)
    {
        this.privacyConsentGiven = privacyConsentGiven;
        return this;
    }

    public boolean isLocationTrackingEnabled()
    {
        return locationTrackingEnabled;
    }

    /**
     * InLoco.givePrivacyConsent reads this flag back after a consent change and applies it again.
     */
    public InLocoOptions setLocationTrackingEnabled(boolean locationTrackingEnabled)
    {
        this.locationTrackingEnabled = locationTrackingEnabled;
        return this;
    }

    public boolean isBackgroundWakeupEnabled()
    {
        return backgroundWakeupEnabled;
    }

    public InLocoOptions setBackgroundWakeupEnabled(boolean backgroundWakeupEnabled)
    {
        this.backgroundWakeupEnabled = backgroundWakeupEnabled;
        return this;
    }

    public boolean isForegroundServiceEnabled()
    {
        return foregroundServiceEnabled;
    }

    public InLocoOptions setForegroundServiceEnabled(boolean foregroundServiceEnabled)
    {
        this.foregroundServiceEnabled = foregroundServiceEnabled;
        return this;
    }

    public boolean isScreenTrackingEnabled()
    {
        return screenTrackingEnabled;
    }

    public InLocoOptions setScreenTrackingEnabled(boolean screenTrackingEnabled)
    {
        this.screenTrackingEnabled = screenTrackingEnabled;
        return this;
    }
}
