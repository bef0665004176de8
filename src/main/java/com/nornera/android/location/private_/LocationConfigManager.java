/*
 * Keeps the location SDK configuration that the rest of the SDK reads, and refreshes it from a
 * server on a repeating schedule. requestUpdate starts one CyclicReloader, and each reload asks
 * the LocationApi for config bytes. applyConfig merges those bytes into the persisted
 * LocationSdkConfig2 store, rebuilds the immutable config, normalizes it when it fails validation,
 * saves it and notifies the listeners. The last reload time and whether the last request failed
 * are kept in preferences, so a new process picks the retry or the update interval from them. All
 * getters read the config field, which after construction is replaced only inside applyConfig.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.AnalyticsConfig;
import com.nornera.android.core.private_.CachedConfig;
import com.nornera.android.core.private_.ConfigListener;
import com.nornera.android.core.private_.CyclicReloader;
import com.nornera.android.core.private_.DataRequester;
import com.nornera.android.core.private_.ExceptionError;
import com.nornera.android.core.private_.FeatureListener;
import com.nornera.android.core.private_.NetworkConfig;
import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.private_.RefreshScheduler;
import com.nornera.android.core.private_.ReloadDefaults;
import com.nornera.android.core.private_.ReloadListener;
import com.nornera.android.core.private_.ResultCallback;
import com.nornera.android.core.private_.LoadError;
import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.location.LocationApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for managing the combining of both API and local configuration
 * into a {@link LocationSdkConfig} that should be used as reference throughout the SDK.
 */
public class LocationConfigManager implements ConfigProvider
{

    // Constants
    //----------------------------------------------------------------------------------------------

    private static final String TAG = LogTags.forClass(ConfigProvider.class);

    // Fields
    //----------------------------------------------------------------------------------------------

    private Logger         logger;

    private DataRequester dataRequester;
    /**
     * Must be set through the builder, because scheduleRefresh calls it whenever the config has
     * cached settings.
     */
    private RefreshScheduler    refreshScheduler;
    private FeatureListener featureListener;

    /**
     * Mutable persisted form into which each update is parsed; config is rebuilt from it after
     * every parse.
     */
    LocationSdkConfig2 configStore;
    private LocationSdkConfig  config;
    /**
     * Non-null from the first requestUpdate until clear, which keeps the manager to a single
     * reloader.
     */
    CyclicReloader fetchTask;

    /**
     * Must be set, because each reload asks it for config bytes and passes the current config
     * version.
     */
    private LocationApi       locationProvider;
    private ConfigListener     configListener;
    /**
     * Must be set, because applyConfig calls isValid on every non-empty update.
     */
    private LocationConfigNormalizer validator;

    /**
     * Cached result of isEnabled, shared by all instances. It is null until first computed, and
     * after that the persisted store is not read again.
     */
    private static Boolean enabled = null;

    private final UserSession session = new UserSession();

    // Constructor
    //----------------------------------------------------------------------------------------------

    private LocationConfigManager(final LocationConfigManagerBuilder builder)
    {
        // AppContext must be initialized first, because getPreferences, applyConfig and clear read
        // the context back through AppContext.get.
        AppContext.init(builder.withContext);

        configStore = new LocationSdkConfig2(builder.withContext);
        // Until the first successful update, the getters serve whatever the store yields at
        // construction.
        config = configStore.toConfig();

        logger = builder.withLogger;
        refreshScheduler = builder.withScheduler;
        dataRequester = builder.withRequester;
        locationProvider = builder.withLocationProvider;
        configListener = builder.withListener;
        validator = builder.withValidator;
        featureListener = builder.withFeatureListener;
    }

    // Builder
    //----------------------------------------------------------------------------------------------

    public static class LocationConfigManagerBuilder
    {
        private Context withContext;
        private Logger withLogger;
        private RefreshScheduler withScheduler;
        private DataRequester    withRequester;
        private LocationApi      withLocationProvider;
        private ConfigListener   withListener;

        private FeatureListener withFeatureListener;
        private LocationConfigNormalizer withValidator;

        public LocationConfigManagerBuilder withContext(Context context)
        {
            this.withContext = context;
            return this;
        }

        public LocationConfigManagerBuilder withLogger(Logger logger)
        {
            this.withLogger = logger;
            return this;
        }

        public LocationConfigManagerBuilder withScheduler(RefreshScheduler withScheduler)
        {
            this.withScheduler = withScheduler;
            return this;
        }

        public LocationConfigManagerBuilder withRequester(DataRequester withRequester)
        {
            this.withRequester = withRequester;
            return this;
        }

        public LocationConfigManagerBuilder withLocationProvider(LocationApi withLocationProvider)
        {
            this.withLocationProvider = withLocationProvider;
            return this;
        }

        public LocationConfigManagerBuilder withListener(ConfigListener listener)
        {
            this.withListener = listener;
            return this;
        }

        public LocationConfigManagerBuilder withValidator(LocationConfigNormalizer normalizer)
        {
            this.withValidator = normalizer;
            return this;
        }

        public LocationConfigManagerBuilder withFeatureListener(FeatureListener featureListener)
        {
            this.withFeatureListener = featureListener;
            return this;
        }

        public LocationConfigManager build()
        {
            // Nothing is validated here, so any field left unset reaches the manager as null.
            return new LocationConfigManager(this);
        }
    }

    // Interface Methods
    //----------------------------------------------------------------------------------------------

    @Override
    public boolean requestUpdate(final ResultCallback<byte[]> callback)
    {
        // A reloader already exists, even if its last request failed. Only clear allows a new one
        // to start, and the callback passed here is not registered.
        if (fetchTask != null)
        {
            return false;
        }

        // The reloader gets the persisted last reload time and an interval chosen by the persisted
        // failed flag, so a process started after a failed request stays on the retry interval.
        fetchTask = new CyclicReloader(
            getLastUpdateTimestamp(),
            getEffectiveUpdateInterval(),
            new ReloadListener()
            {
                @Override
                public void onReload(long referenceTimestamp)
                {
                    // The attempt time is stored before the request, so a request that fails still
                    // counts as the last reload.
                    saveLastUpdateTimestamp(referenceTimestamp);
                    locationProvider.requestConfig(new ResultCallback<byte[]>()
                    {
                        @Override
                        public void onSuccess(byte[] data)
                        {
                            saveLastUpdateFailed(false);
                            applyConfig(data, callback);
                            // The interval is read after applyConfig, so a reload interval
                            // delivered in this same update already applies to the next reload.
                            // For example, an old update interval of 24 h and a new one of 12 h
                            // give a 12 h wait.
                            fetchTask.reschedule(getUpdateInterval());
                        }

                        @Override
                        public void onFailure(LoadError error)
                        {
                            // Setting the flag makes getEffectiveUpdateInterval choose the retry
                            // interval on a later start, until a request succeeds.
                            saveLastUpdateFailed(true);
                            fetchTask.reschedule(getRetryInterval());
                            if (callback != null)
                            {
                                callback.onFailure(error);
                            }
                        }

                    }, config.getConfigVersion());
                }

                @Override
                public void onError(Throwable t)
                {
                    // Errors from the reloader itself are only logged and handed to the callback
                    // as ExceptionError. This path neither sets the failed flag nor reschedules.
                    onFailure(t, callback);
                }
            }
        );
        fetchTask.start();

        return true;
    }

    /**
     * data must be non-null, because a NullPointerException from reading data.length is not among
     * the caught exceptions.
     */
    void applyConfig(final byte[] data, final ResultCallback<byte[]> callback)
    {
        try
        {
            // Empty data carries no update and is passed
            // straight to the callback.
            if (data.length == 0)
            {
                if (callback != null)
                {
                    callback.onSuccess(data);
                }
                return;
            }

            // Parse the received data.
            JSONObject json = new JSONObject(new String(data));
            // The bytes are decoded with the platform default charset. If parsing throws, config
            // has not been reassigned yet, so the getters keep serving the previous config while
            // the error goes to onFailure.
            configStore.parseFromJSON(json);
            // Set only after a parse that succeeded.
            configStore.lastUpdateTimestamp = System.currentTimeMillis();

            config = configStore.toConfig();

            // Normalize the config when it does not pass
            // validation and store the normalized values.
            if (!validator.isValid(config))
            {
                // normalize raises any values that are below their minimums. Writing them back
                // keeps the saved store in line with the config the getters serve.
                config = validator.normalize(config);
                configStore.populateFrom(config);
            }

            // After successful update, schedule the next
            // wakeup according to the config's settings.
            scheduleRefresh();

            // Persist successful config changes
            configStore.save(AppContext.get());

            // Listeners are notified on every successful non-empty update, whether or not the
            // values changed.
            if (configListener != null)
            {
                configListener.onEnabledChanged(config.getNetworkConfig().isEnabled());
            }

            if (featureListener != null)
            {
                featureListener.onFeaturesChanged(config.getCachedConfig().getFeatures());
            }

            // Unlike the listeners, this call has no null check, so LocationComponentsHolder must
            // provide a privacy control by this point.
            LocationComponentsHolder.getPrivacyControl().updateSchedule(config.getServiceConfig().isJobSchedulerEnabled());

            // The caller's callback runs last, after the config is saved and every listener has
            // been notified.
            if (callback != null)
            {
                callback.onSuccess(data);
            }

        }
        catch (JSONException | InvalidMappingException e)
        {
            onFailure(e, callback);
        }
    }

    private void scheduleRefresh()
    {
        // Without cached settings, no refresh is scheduled for this update.
        CachedConfig settings = config.getCachedConfig();
        if (settings != null)
        {
            refreshScheduler.schedule(settings.getScheduleInterval());
        }
    }

    @Override
    public void onFailure(Throwable error, ResultCallback<byte[]> callback)
    {
        logger.log(TAG, error, LogLevel.ERROR, false);
        if (callback != null)
        {
            callback.onFailure(new ExceptionError(error));
        }
    }

    @Override
    public UserSession getCurrent()
    {
        return session;
    }

    @Override
    public AnalyticsConfig getLocationAnalyticsConfig()
    {
        return config.getLocationAnalyticsConfig();
    }

    @Override
    public AnalyticsConfig getEventsConfig()
    {
        return config.getLocationAnalyticsConfig();
    }

    @Override
    public ScanConfig2 getScanConfig()
    {
        return config.getScanConfig();
    }

    @Override
    public ServiceConfig2 getServiceConfig()
    {
        return config.getServiceConfig();
    }

    @Override
    public UserApplicationsConfig getUserApplicationsConfig()
    {
        return config.getUserApplicationsConfig();
    }

    @Override
    public RefreshLatencySettings getVisitManagerConfig()
    {
        return config.getVisitManagerConfig();
    }

    @Override
    public DetectionMode getVisitDetectionConfig()
    {
        return config.getVisitDetectionConfig();
    }

    @Override
    public PlaceDetectionSettings getVisitPredictionConfig()
    {
        return config.getVisitPredictionConfig();
    }

    @Override
    public PlaceCategoriesSettings getVisitsModeManagerConfig()
    {
        return config.getVisitsModeManagerConfig();
    }

    @Override
    public EnvironmentDetectorConfig getEnvironmentDetectorConfig()
    {
        return config.getEnvironmentDetectorConfig();
    }

    @Override
    public long getMinIntervalMillis()
    {
        // After each applied update, normalization keeps this value at 10 seconds or more.
        return config.getUserSessionConfig().getUserSessionUpdateInterval();
    }

    @Override
    public boolean isFeatureEnabled()
    {
        return config.getNetworkConfig().isEnabled();
    }

    @Override
    public NetworkConfig getTrackingConfig()
    {
        return config.getNetworkConfig();
    }

    /**
     * True exactly when the network config is disabled; isRemoteOptOut returns the same value, and
     * isFeatureEnabled returns its opposite.
     */
    @Override
    public boolean isDataCollectionDisabled()
    {
        return !config.getNetworkConfig().isEnabled();
    }

    @Override
    public boolean isRemoteOptOut()
    {
        return isDataCollectionDisabled();
    }

    @Override
    public NetworkConfig getNetworkConfig()
    {
        return config.getNetworkConfig();
    }

    @Override
    public CachedConfig getCachedConfig()
    {
        return config.getCachedConfig();
    }

    // Internal Methods
    //----------------------------------------------------------------------------------------------

    PreferencesStore.Preferences getPreferences()
    {
        // Opens the preferences that hold the last reload time and the failed flag; both keys
        // begin with "LocationConfigHandler".
        return PreferencesStore.getInstance(AppContext.get())
            .open("com.nornera.android.core.config.CyclicReloader");
    }

    /**
     * Returns the retry or the update interval, chosen by the persisted failed flag.
     */
    long getEffectiveUpdateInterval()
    {
        // Example: after a failed request the flag is true, so this returns the retry interval,
        // taken from the reload config or from ReloadDefaults.RETRY_INTERVAL when there is no
        // reload config.
        return getPreferences().getBoolean("LocationConfigHandlerLAST_UPDATE_FAILED", false)
            ? getRetryInterval()
            : getUpdateInterval();
    }

    private long getUpdateInterval()
    {
        // Falls back to ReloadDefaults when there is no config or the config has no reload
        // settings.
        if (config != null && config.getReloadConfig() != null)
        {
            return config.getReloadConfig().getUpdateInterval();
        }
        else
        {
            return ReloadDefaults.UPDATE_INTERVAL;
        }
    }

    private long getRetryInterval()
    {
        if (config != null && config.getReloadConfig() != null)
        {
            return config.getReloadConfig().getRetryInterval();
        }
        else
        {
            return ReloadDefaults.RETRY_INTERVAL;
        }
    }

    private long getLastUpdateTimestamp()
    {
        // Returns 0 when no reload has been recorded yet.
        return getPreferences().getLong("LocationConfigHandlerLAST_UPDATE_TIMESTAMP", 0L);
    }

    private void saveLastUpdateTimestamp(long timestamp)
    {
        getPreferences()
            .putLong("LocationConfigHandlerLAST_UPDATE_TIMESTAMP", timestamp)
            .save();
    }

    void saveLastUpdateFailed(boolean failed)
    {
        getPreferences()
            .putBoolean("LocationConfigHandlerLAST_UPDATE_FAILED", failed)
            .save();
    }

    @Override
    public void clear()
    {
        // Stopping and dropping the reloader lets the next requestUpdate start a fresh one.
        if (fetchTask != null)
        {
            fetchTask.stop();
            fetchTask = null;
        }

        // The persisted store is cleared through AppContext, so AppContext must still be
        // initialized at this point.
        configStore.clear(AppContext.get());
    }

    public static boolean isEnabled(Context context)
    {
        // Computed once per process from a newly created store, independent of any manager
        // instance, so later updates don't change the cached value.
        if (enabled == null)
        {
            LocationSdkConfig2 config = new LocationSdkConfig2(context);
            try
            {
                enabled = config.toConfig().getServiceConfig().isLocationTrackingEnabled();
            }
            catch (Throwable e)
            {
                // Any failure while reading the store, runtime errors included, yields false, and
                // the store object read here is reset to defaults.
                enabled = false;
                config.resetToDefaults();
            }
        }
        return enabled;
    }
}
