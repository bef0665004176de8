/*
 * Builds every core service for one SDK start in its constructor, in a fixed order, and exposes
 * them through CoreComponents. The builder's context goes to AppContext first. The services are
 * then created so that the logger and the event sink share one time provider and one HTTP client,
 * each with its own LogStore over the same preferences store. The consent flag from the builder is
 * written into CoreConfig without notifying anyone. The init steps are frozen as a read-only copy,
 * which the start runs in order.
 */
package com.nornera.android.core.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.InitTask;
import com.nornera.android.core.log.CoreLogger;
import com.nornera.android.core.log.LogConfig;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.permissions.PermissionManager;
import com.nornera.android.core.util.FragmentFactory;
import com.nornera.android.core.util.SystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates and holds the core parts for one start of the SDK, and keeps the init steps of that
 * start.
 */
public class CoreEnvironment implements CoreComponents
{
    private final PreferencesStore preferencesStore;
    private final Logger logger;
    private final EventBus eventBus;
    private final EventSink eventSink;
    private final PermissionManager permissionManager;
    private final SystemUtils systemUtils;
    private final CoreConfig coreConfig;
    private final FeatureFlags featureFlags;
    private final JobManager jobManager;
    private final SdkConfig baseConfig;
    private final List<InitTask> initSteps;

    private CoreEnvironment(Builder builder)
    {
        Context context = builder.context;
        // Comes before every other part, so anything built after it finds AppContext already
        // holding the context.
        AppContext.init(context);
        // A null options map becomes an empty one, so the LogStores always receive a map.
        Map<String, Serializable> options = builder.options != null
                ? builder.options : new HashMap<String, Serializable>();
        // One clock and one HTTP client serve both the logger and the event sink.
        TimeProvider timeProvider = new TimeProvider();
        DataRequester dataRequester = new DataRequester();

        preferencesStore = PreferencesStore.getInstance(context);
        // The logger's LogStore gets the critical error log config, while the event sink's gets
        // null, so the two stores are configured apart.
        logger = new CoreLogger(builder.criticalErrorLogConfig, builder.criticalErrorConfig,
                new LogStore(preferencesStore, dataRequester, options, builder.criticalErrorLogConfig),
                timeProvider);
        eventBus = new EventBus();
        eventSink = new EventSink(new LogStore(preferencesStore, dataRequester, options, null),
                eventBus, timeProvider);
        permissionManager = new PermissionManager(context, builder.permissionsFactory);
        systemUtils = new SystemUtils(context);
        coreConfig = new CoreConfig(context);
        // Runs on every build and overwrites the stored flag; a builder that never calls
        // setPrivacyConsentGiven leaves false, which marks consent as pending. No listener is
        // told, and this fresh CoreConfig has none yet.
        coreConfig.setPrivacyConsentPending(!builder.privacyConsentGiven, false);
        featureFlags = new FeatureFlags(preferencesStore);
        jobManager = new JobManager(context);
        // Kept as given; it is null if the builder never set it.
        baseConfig = builder.baseConfig;
        // Copied and wrapped, so changing the builder's list later, or the list from getInitSteps,
        // can't alter the steps of this start.
        initSteps = Collections.unmodifiableList(builder.initSteps != null
                ? new ArrayList<>(builder.initSteps) : new ArrayList<InitTask>());
    }

    @Override
    public Logger getLogger()
    {
        return logger;
    }

    @Override
    public PreferencesStore getPreferencesStore()
    {
        return preferencesStore;
    }

    @Override
    public EventSink getEventSink()
    {
        return eventSink;
    }

    @Override
    public PermissionManager getPermissionManager()
    {
        return permissionManager;
    }

    @Override
    public EventBus getEventBus()
    {
        return eventBus;
    }

    @Override
    public SystemUtils getSystemUtils()
    {
        return systemUtils;
    }

    @Override
    public CoreConfig getCoreConfig()
    {
        return coreConfig;
    }

    @Override
    public FeatureFlags getFeatureFlags()
    {
        return featureFlags;
    }

    @Override
    public JobManager getJobManager()
    {
        return jobManager;
    }

    @Override
    public SdkConfig getBaseConfig()
    {
        return baseConfig;
    }

    /**
     * The init steps of this start, in the order given.
     */
    public List<InitTask> getInitSteps()
    {
        return initSteps;
    }

    public static class Builder
    {
        private Context context;
        private LogConfig criticalErrorLogConfig;
        private AnalyticsConfig criticalErrorConfig;
        private SdkConfig baseConfig;
        private Map<String, Serializable> options;
        private FragmentFactory permissionsFactory;
        /**
         * Defaults to false, which build turns into pending consent.
         */
        private boolean privacyConsentGiven;
        private List<InitTask> initSteps;

        public Builder setContext(Context context)
        {
            this.context = context;
            return this;
        }

        public Builder setCriticalErrorLogConfig(LogConfig criticalErrorLogConfig)
        {
            this.criticalErrorLogConfig = criticalErrorLogConfig;
            return this;
        }

        public Builder setCriticalErrorConfig(AnalyticsConfig criticalErrorConfig)
        {
            this.criticalErrorConfig = criticalErrorConfig;
            return this;
        }

        public Builder setBaseConfig(SdkConfig baseConfig)
        {
            this.baseConfig = baseConfig;
            return this;
        }

        public Builder setOptions(Map<String, Serializable> options)
        {
            this.options = options;
            return this;
        }

        public Builder setPermissionsFactory(FragmentFactory permissionsFactory)
        {
            this.permissionsFactory = permissionsFactory;
            return this;
        }

        public Builder setPrivacyConsentGiven(boolean privacyConsentGiven)
        {
            this.privacyConsentGiven = privacyConsentGiven;
            return this;
        }

        public Builder setInitSteps(List<InitTask> initSteps)
        {
            this.initSteps = initSteps;
            return this;
        }

        public CoreEnvironment build()
        {
            return new CoreEnvironment(this);
        }
    }
}
