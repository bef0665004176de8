package com.nornera.android.location.private_;

import com.nornera.android.core.private_.AnalyticsConfig;
import com.nornera.android.core.private_.SdkConfig;
import com.nornera.android.core.private_.SdkConfigNormalizer;

import java.util.concurrent.TimeUnit;

/**
 * Validates location configurations against minimum values and
 * raises the values that fall below them.
 */
public class LocationConfigNormalizer extends SdkConfigNormalizer
{

    // Constants
    //----------------------------------------------------------------------------------------------

    // Minimum user session update interval: 10 seconds.
    private static long minSessionUpdateIntervalMillis = TimeUnit.SECONDS.toMillis(10);

    // Minimum place detection latency and maximum latency: 5 minutes each.
    private static long minLatencyMillis = TimeUnit.MINUTES.toMillis(5);
    /**
     * The values below are raised to these minimums. Values exactly at a minimum already pass.
     */
    private static long minMaxLatencyMillis = TimeUnit.MINUTES.toMillis(5);

    // Minimum location analytics stale time: 1 hour.
    private static long minMaxStaleMillis = TimeUnit.HOURS.toMillis(1);

    // Minimum idle service lifespan: 1 minute.
    private static long minIdleServiceLifespanMillis = TimeUnit.MINUTES.toMillis(1);

    // Methods
    //----------------------------------------------------------------------------------------------

    /**
     * Verify if main location configuration is valid. Verifications are performed on the
     * base settings and on the user session, place detection, location analytics and
     * service settings.
     *
     * @param config The configuration to verify.
     * @return True if the configuration is valid, and false if modifications are needed.
     */
    public boolean isValid(LocationSdkConfig config)
    {
        // The cast calls the base-class overload for the shared settings rather than this method.
        // A null config is invalid.
        return config != null &&
            isValid((SdkConfig) config) &&
            isSessionValid(config.getUserSessionConfig()) &&
            isPlaceDetectionValid(config.getVisitPredictionConfig()) &&
            isLatencyValid(config.getLocationAnalyticsConfig()) &&
            isServiceValid(config.getServiceConfig());
    }

    /**
     * Apply changes to the current configuration so that every checked value
     * is at least its minimum.
     *
     * @param config The configuration that needs to be modified.
     * @return The new normalized configuration instance, or null if the configuration is null.
     */
    public LocationSdkConfig normalize(LocationSdkConfig config)
    {
        // Starts from the base normalizer's builder, so the shared settings are normalized too.
        // Only values below a minimum change. For example, latency 2 min and maximum latency 10
        // min become 5 min and 10 min.
        if (config != null)
        {
            LocationSdkConfig.LocationSdkConfigBuilder builder =
                (LocationSdkConfig.LocationSdkConfigBuilder) normalizedBuilder((SdkConfig) config);

            // Session settings: raise the update interval to the minimum.
            UserSessionConfig sessionConfig = config.getUserSessionConfig();
            if (!isSessionValid(sessionConfig))
            {
                if (sessionConfig.getUserSessionUpdateInterval() < minSessionUpdateIntervalMillis)
                {
                    builder.setUserSessionConfig(new UserSessionConfig(minSessionUpdateIntervalMillis));
                }
            }

            // Place detection settings: raise latency and maximum latency to their minimums.
            PlaceDetectionSettings predictionConfig = config.getVisitPredictionConfig();
            // This block dereferences predictionConfig, so it needs a non-null section.
            if (!isPlaceDetectionValid(predictionConfig))
            {
                // We will make changes to a prediction builder, and replace it in the original builder.
                PlaceDetectionSettings.PredictionModeBuilder placeDetectionBuilder = predictionConfig.toBuilder();

                if (predictionConfig.getLatency() < minLatencyMillis)
                {
                    placeDetectionBuilder.setLatency(minLatencyMillis);
                }
                if (predictionConfig.getMaxLatency() < minMaxLatencyMillis)
                {
                    placeDetectionBuilder.setMaxLatency(minMaxLatencyMillis);
                }

                builder.setVisitPredictionConfig(placeDetectionBuilder.build());
            }

            // Location analytics settings: raise the stale time to 1h.
            AnalyticsConfig analyticsConfig = config.getLocationAnalyticsConfig();
            // A null analytics section is left as it is.
            if (analyticsConfig != null && analyticsConfig.getMaxStaleMillis() < minMaxStaleMillis)
            {
                AnalyticsConfig newConfig = analyticsConfig.toBuilder()
                    .setMaxStaleMillis(minMaxStaleMillis)
                    .build();

                builder.setLocationAnalyticsConfig(newConfig);
            }

            // Periodic settings: raise the idle service lifespan to 1 minute.
            ServiceConfig2 periodicConfig = config.getServiceConfig();
            if (periodicConfig != null && periodicConfig.getIdleServiceLifespan() < minIdleServiceLifespanMillis)
            {
                // Copies the existing service config, so only the idle lifespan changes.
                ServiceConfig2 newConfig = new ServiceConfig2.ServiceConfigBuilder(periodicConfig)
                    .setIdleServiceLifespan(minIdleServiceLifespanMillis)
                    .build();

                builder.setServiceConfig(newConfig);
            }

            return builder.build();
        }
        else
        {
            return null;
        }
    }

    private boolean isSessionValid(UserSessionConfig sessionConfig)
    {
        // A null section fails. The bound is inclusive, so exactly 10 000 ms passes.
        return sessionConfig != null &&
            sessionConfig.getUserSessionUpdateInterval() >= minSessionUpdateIntervalMillis;
    }

    private boolean isPlaceDetectionValid(PlaceDetectionSettings predictionConfig)
    {
        return predictionConfig != null &&
                predictionConfig.getLatency() >= minLatencyMillis &&
                predictionConfig.getMaxLatency() >= minMaxLatencyMillis;
    }

    private boolean isLatencyValid(AnalyticsConfig analyticsConfig)
    {
        return analyticsConfig != null && analyticsConfig.getMaxStaleMillis() >= minMaxStaleMillis;
    }

    private boolean isServiceValid(ServiceConfig2 periodicSettings)
    {
        return periodicSettings != null && periodicSettings.getIdleServiceLifespan() >= minIdleServiceLifespanMillis;
    }
}
