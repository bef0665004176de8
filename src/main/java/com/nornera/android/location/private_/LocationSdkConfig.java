/*
 * Assembles the location part of the SDK configuration on top of the inherited base settings. A
 * builder collects up to eleven nested setting objects, and the private constructor replaces each
 * one left null with a default-constructed instance. During construction it also copies default
 * per-event analytics settings from a static table into the analytics event map, for every event
 * name that map does not already hold. newBuilder copies both the inherited and the location
 * fields back into a builder, so a config is changed by rebuilding it rather than by setters.
 * equals, hashCode and toString cover the same fields and must be kept in step when a field is
 * added.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.AnalyticsConfig;
import com.nornera.android.core.private_.EventConfig;
import com.nornera.android.core.private_.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class LocationSdkConfig extends SdkConfig {

	/**
	 * Default EventConfig per event name, built once when the class loads. The constructor copies
	 * in only entries whose key is missing, so settings the caller supplies take precedence over
	 * these.
	 */
	private static final Map<String, EventConfig> eventConfigs;

	static {
		eventConfigs = new HashMap<String, EventConfig>();
		// The first three entries turn on both always-sent and real-time. The next three turn on
		// only real-time. The remaining eight set only a sync level between 1 and 4 and leave
		// everything else at the EventConfig.Builder defaults.
		eventConfigs.put("data_collection_disabled_event", new EventConfig.Builder().setAlwaysSent(true)
				.setRealTime(true).build());
		eventConfigs.put("privacy_event", new EventConfig.Builder().setAlwaysSent(true).setRealTime(true).build());
		eventConfigs.put("health_event", new EventConfig.Builder().setAlwaysSent(true).setRealTime(true).build());
		eventConfigs.put("custom_event", new EventConfig.Builder().setRealTime(true).build());
		eventConfigs.put("user_session_event", new EventConfig.Builder().setRealTime(true).build());
		eventConfigs.put("screen_view_event", new EventConfig.Builder().setRealTime(true).build());
		eventConfigs.put("user_profile", new EventConfig.Builder().setSyncLevel(1).build());
		eventConfigs.put("connection_event", new EventConfig.Builder().setSyncLevel(2).build());
        eventConfigs.put("mobile_network_info_event", new EventConfig.Builder().setSyncLevel(2).build());
        eventConfigs.put("runtime_permissions", new EventConfig.Builder().setSyncLevel(3).build());
		eventConfigs.put("storage_operation_event", new EventConfig.Builder().setSyncLevel(4).build());
        eventConfigs.put("request_performed_event", new EventConfig.Builder().setSyncLevel(3).build());
        eventConfigs.put("gps_location_event", new EventConfig.Builder().setSyncLevel(1).build());
        eventConfigs.put("wifi_scan_event", new EventConfig.Builder().setSyncLevel(1).build());
	}

	/**
	 * None of these fields is null after construction, because the constructor substitutes a
	 * default-constructed object for each one the builder left unset.
	 */
	private ScanConfig2 scanConfig;
	private ServiceConfig2 serviceConfig;
	private UserApplicationsConfig userApplicationsConfig;
	private RefreshLatencySettings visitManagerConfig;
	private EnvironmentDetectorConfig environmentDetectorConfig;
	private UserSessionConfig userSessionConfig;
	private AnalyticsConfig locationAnalyticsConfig;
    private AnalyticsConfig criticalErrorConfig;

    private DetectionMode visitDetectionConfig;

    private PlaceDetectionSettings visitPredictionConfig;

    private PlaceCategoriesSettings visitsModeManagerConfig;

	/**
	 * super(builder) applies the inherited builder state first. Each location field then takes the
	 * builder's value if it is non-null, otherwise a new default instance. Example: a builder on
	 * which only setScanConfig was called yields that ScanConfig2 plus ten freshly
	 * default-constructed objects. The event merge must follow the assignment of
	 * locationAnalyticsConfig, because it reads that field's event map.
	 */
	private LocationSdkConfig(LocationSdkConfigBuilder builder) {
		super(builder);

        scanConfig = builder.scanConfig != null ? builder.scanConfig : new ScanConfig2();
        serviceConfig = builder.serviceConfig != null ? builder.serviceConfig : new ServiceConfig2();
        userApplicationsConfig = builder.userApplicationsConfig != null ? builder.userApplicationsConfig
				: new UserApplicationsConfig();
		visitManagerConfig = builder.visitManagerConfig != null ? builder.visitManagerConfig
				: new RefreshLatencySettings();
		visitDetectionConfig = builder.visitDetectionConfig != null ? builder.visitDetectionConfig
				: new DetectionMode();
		visitPredictionConfig = builder.visitPredictionConfig != null ? builder.visitPredictionConfig
				: new PlaceDetectionSettings();
        visitsModeManagerConfig = builder.visitsModeManagerConfig != null ? builder.visitsModeManagerConfig
				: new PlaceCategoriesSettings();
		locationAnalyticsConfig = builder.locationAnalyticsConfig != null ? builder.locationAnalyticsConfig
				: new AnalyticsConfig();
		environmentDetectorConfig = builder.environmentDetectorConfig != null ? builder.environmentDetectorConfig
				: new EnvironmentDetectorConfig();
		userSessionConfig = builder.userSessionConfig != null ? builder.userSessionConfig
				: new UserSessionConfig();
        criticalErrorConfig = builder.criticalErrorConfig != null ? builder.criticalErrorConfig
				: new AnalyticsConfig();

		// Adds the default event configs that the analytics config does not define yet
		Map<String, EventConfig> currentEventConfigs = locationAnalyticsConfig
				.getEventConfigs();
		// Keys already present are skipped, so events defined through setLocationAnalyticsConfig
		// keep their own settings. Example: if that map holds only custom_event, the other
		// thirteen defaults are put into the map returned by getEventConfigs and custom_event
		// stays as given. The EventConfig objects are put in by reference, so all configs built
		// this way hold the same default instances.
		for (Map.Entry<String, EventConfig> configEntry : eventConfigs
				.entrySet()) {
			if (!currentEventConfigs.containsKey(configEntry.getKey())) {
				currentEventConfigs.put(configEntry.getKey(),
						configEntry.getValue());
			}
		}
	}

    /**
     * Returns the same pre-filled builder as newBuilder, typed as the base builder so that code
     * holding only an SdkConfig can rebuild it.
     */
    @Override
    public SdkConfig.Builder toBuilder() {
        return newBuilder();
    }

    /**
     * Copies the four inherited fields through the base-class setters, then the eleven location
     * fields. The casts narrow each inherited setter's result back to LocationSdkConfigBuilder so
     * the location setters can be chained after it. Nested objects are handed over as the same
     * references, not copies. Calling build() on the result therefore gives a config with the same
     * field values, sharing those objects. The event merge runs again, but it changes nothing that
     * is already present.
     */
    public LocationSdkConfigBuilder newBuilder(){

        LocationSdkConfigBuilder builder = new LocationSdkConfigBuilder();

        return ((LocationSdkConfigBuilder) ((LocationSdkConfigBuilder) ((LocationSdkConfigBuilder) ((LocationSdkConfigBuilder) builder
                .setConfigVersion(configVersion))
                .setNetworkConfig(networkConfig))
                .setReloadConfig(reloadConfig))
                .setCachedConfig(cachedConfig))
                .setScanConfig(scanConfig)
                .setServiceConfig(serviceConfig)
                .setUserApplicationsConfig(userApplicationsConfig)
                .setVisitManagerConfig(visitManagerConfig)
                .setVisitDetectionConfig(visitDetectionConfig)
                .setVisitPredictionConfig(visitPredictionConfig)
                .setVisitsModeManagerConfig(visitsModeManagerConfig)
                .setLocationAnalyticsConfig(locationAnalyticsConfig)
                .setEnvironmentDetectorConfig(environmentDetectorConfig)
                .setUserSessionConfig(userSessionConfig)
                .setCriticalErrorConfig(criticalErrorConfig);
    }


    /**
     * The getters return the stored references directly, so objects passed in through the builder
     * are shared with whoever passed them rather than copied.
     */
    public ScanConfig2 getScanConfig() {
		return scanConfig;
	}

    public ServiceConfig2 getServiceConfig() {
		return serviceConfig;
	}

	public UserApplicationsConfig getUserApplicationsConfig() {
		return userApplicationsConfig;
	}

	public RefreshLatencySettings getVisitManagerConfig() {
		return visitManagerConfig;
	}

	public EnvironmentDetectorConfig getEnvironmentDetectorConfig(){
		return environmentDetectorConfig;
	}

	public AnalyticsConfig getLocationAnalyticsConfig() {
		return locationAnalyticsConfig;
	}

    public AnalyticsConfig getCriticalErrorConfig(){
        return criticalErrorConfig;
    }

	public DetectionMode getVisitDetectionConfig() {
		return visitDetectionConfig;
	}

	public PlaceDetectionSettings getVisitPredictionConfig() {
		return visitPredictionConfig;
	}

	public PlaceCategoriesSettings getVisitsModeManagerConfig() {
		return visitsModeManagerConfig;
	}

	public UserSessionConfig getUserSessionConfig() {
		return userSessionConfig;
	}

	/**
	 * Requires the other object to pass an instanceof test, so a subclass instance can match. It
	 * also requires the base fields to match per super.equals. It then compares the eleven
	 * location fields with null-safe checks and returns at the first difference.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof LocationSdkConfig))
			return false;
		if (!super.equals(o))
			return false;

		LocationSdkConfig that = (LocationSdkConfig) o;

		if (scanConfig != null ? !scanConfig.equals(that.scanConfig) : that.scanConfig != null)
			return false;
		if (serviceConfig != null ? !serviceConfig.equals(that.serviceConfig)
				: that.serviceConfig != null)
			return false;
		if (userApplicationsConfig != null ? !userApplicationsConfig
				.equals(that.userApplicationsConfig)
				: that.userApplicationsConfig != null)
			return false;
		if (visitManagerConfig != null ? !visitManagerConfig
				.equals(that.visitManagerConfig)
				: that.visitManagerConfig != null)
			return false;

		if (visitDetectionConfig != null ? !visitDetectionConfig
				.equals(that.visitDetectionConfig)
				: that.visitDetectionConfig != null)
			return false;
		if (visitPredictionConfig != null ? !visitPredictionConfig
				.equals(that.visitPredictionConfig)
				: that.visitPredictionConfig != null)
			return false;
        if (visitsModeManagerConfig != null ? !visitsModeManagerConfig
				.equals(that.visitsModeManagerConfig)
				: that.visitsModeManagerConfig != null)
			return false;
		if (environmentDetectorConfig != null ? !environmentDetectorConfig
				.equals(that.environmentDetectorConfig)
				: that.environmentDetectorConfig != null)
			return false;
		if (userSessionConfig != null ? !userSessionConfig
				.equals(that.userSessionConfig)
				: that.userSessionConfig != null)
			return false;


		if (locationAnalyticsConfig != null ? !locationAnalyticsConfig
				.equals(that.locationAnalyticsConfig)
				: that.locationAnalyticsConfig != null)
			return false;

        return criticalErrorConfig != null ? criticalErrorConfig.equals(that.criticalErrorConfig) : that.criticalErrorConfig == null;
    }

	/**
	 * Starts from the base hash and folds in the same eleven fields in the same order as equals,
	 * using result = 31 * result + fieldHash. A null field contributes 0.
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (scanConfig != null ? scanConfig.hashCode() : 0);
		result = 31 * result + (serviceConfig != null ? serviceConfig.hashCode() : 0);
		result = 31
				* result
				+ (userApplicationsConfig != null ? userApplicationsConfig.hashCode() : 0);
		result = 31 * result + (visitManagerConfig != null ? visitManagerConfig.hashCode() : 0);
		result = 31 * result
				+ (visitDetectionConfig != null ? visitDetectionConfig.hashCode() : 0);
		result = 31 * result
				+ (visitPredictionConfig != null ? visitPredictionConfig.hashCode() : 0);
		result = 31 * result
				+ (visitsModeManagerConfig != null ? visitsModeManagerConfig.hashCode() : 0);
		result = 31 * result +
				(environmentDetectorConfig != null ? environmentDetectorConfig.hashCode() : 0);
        result = 31 * result +
				(userSessionConfig != null ? userSessionConfig.hashCode() : 0);
        result = 31 * result
				+ (locationAnalyticsConfig != null ? locationAnalyticsConfig.hashCode() : 0);
        result = 31 * result
				+ (criticalErrorConfig != null ? criticalErrorConfig.hashCode() : 0);
        return result;
	}

	/**
	 * Prints the inherited fields first, then the location fields. Nested objects appear through
	 * their own toString.
	 */
	@Override
	public String toString() {
		return "LocationSdkConfig{" +
				"configVersion=" + configVersion +
				", networkConfig=" + networkConfig +
                ", reloadConfig=" + reloadConfig +
                ", cachedConfig=" + cachedConfig +
				", scanConfig=" + scanConfig +
				", serviceConfig=" + serviceConfig +
				", userApplicationsConfig=" + userApplicationsConfig +
				", visitManagerConfig=" + visitManagerConfig +
				", visitDetectionConfig=" + visitDetectionConfig +
				", visitPredictionConfig=" + visitPredictionConfig +
				", visitsModeManagerConfig=" + visitsModeManagerConfig +
				", environmentDetectorConfig=" + environmentDetectorConfig +
                ", userSessionConfig=" + userSessionConfig +
				", locationAnalyticsConfig=" + locationAnalyticsConfig +
                ", criticalErrorConfig=" + criticalErrorConfig +
                '}';
	}

	/**
	 * Each field starts null and stays null unless its setter is called. Null means "use the
	 * default" when build runs, so passing null to a setter sends that field back to its default.
	 */
	public static class LocationSdkConfigBuilder extends SdkConfig.Builder {

        private ScanConfig2 scanConfig;
        private ServiceConfig2 serviceConfig;
		private UserApplicationsConfig userApplicationsConfig;
		private RefreshLatencySettings visitManagerConfig;
		private DetectionMode visitDetectionConfig;
		private PlaceDetectionSettings visitPredictionConfig;
		private PlaceCategoriesSettings visitsModeManagerConfig;
		private AnalyticsConfig locationAnalyticsConfig;
        private AnalyticsConfig criticalErrorConfig;
		private EnvironmentDetectorConfig environmentDetectorConfig;
        private UserSessionConfig userSessionConfig;

		public LocationSdkConfigBuilder setScanConfig(ScanConfig2 scanConfig) {
			this.scanConfig = scanConfig;
			return this;
		}

        public LocationSdkConfigBuilder setServiceConfig(ServiceConfig2 serviceConfig) {
            this.serviceConfig = serviceConfig;
            return this;
        }

		public LocationSdkConfigBuilder setUserApplicationsConfig(
				UserApplicationsConfig userApplicationsConfig) {
			this.userApplicationsConfig = userApplicationsConfig;
			return this;
		}

        public LocationSdkConfigBuilder setVisitManagerConfig(RefreshLatencySettings visitManagerConfig) {
            this.visitManagerConfig = visitManagerConfig;
            return this;
        }

        public LocationSdkConfigBuilder setLocationAnalyticsConfig(AnalyticsConfig locationAnalyticsConfig) {
			this.locationAnalyticsConfig = locationAnalyticsConfig;
			return this;
		}

        public LocationSdkConfigBuilder setCriticalErrorConfig(AnalyticsConfig criticalErrorConfig) {
            this.criticalErrorConfig = criticalErrorConfig;
            return this;
        }

        public LocationSdkConfigBuilder setEnvironmentDetectorConfig(
				EnvironmentDetectorConfig environmentDetectorConfig) {
			this.environmentDetectorConfig = environmentDetectorConfig;
			return this;
		}

		public LocationSdkConfigBuilder setVisitDetectionConfig(
                DetectionMode visitDetectionConfig) {
            this.visitDetectionConfig = visitDetectionConfig;
            return this;
        }

		public LocationSdkConfigBuilder setVisitPredictionConfig(
				PlaceDetectionSettings visitPredictionConfig) {
			this.visitPredictionConfig = visitPredictionConfig;
			return this;
		}

		public LocationSdkConfigBuilder setVisitsModeManagerConfig(
				PlaceCategoriesSettings visitsModeManagerConfig) {
			this.visitsModeManagerConfig = visitsModeManagerConfig;
			return this;
		}

		public LocationSdkConfigBuilder setUserSessionConfig(UserSessionConfig config){
			this.userSessionConfig = config;
			return this;
		}

        /**
         * Each call creates a new config, which repeats the default filling and the event merge.
         */
        public LocationSdkConfig build() {
            return new LocationSdkConfig(this);
        }

        /**
         * Returns this builder rather than building anything, the same as self().
         */
        @Override
        public SdkConfig.Builder buildBase() {
            return self();
        }

		/**
		 * Returns this builder typed as LocationSdkConfigBuilder, so calls chained on it keep the
		 * subtype.
		 */
		public LocationSdkConfigBuilder self() {
			return this;
		}
	}

}
