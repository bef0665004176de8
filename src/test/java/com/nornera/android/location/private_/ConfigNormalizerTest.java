/*
 * Builds a config whose time values are all below their floors and checks that
 * LocationConfigNormalizer rejects it. normalize must then raise each of these values to its
 * minimum, leaving the enabled flags, the cached name set and the radius unchanged. After
 * normalizing, isValid must accept the result.
 */
package com.nornera.android.location.private_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornera.android.core.private_.AnalyticsConfig;
import com.nornera.android.core.private_.CachedConfig;
import com.nornera.android.core.private_.ReloadConfig;

import org.junit.Test;

import java.util.Collections;

public class ConfigNormalizerTest {

    @Test
    public void normalizerRaisesEachValueBelowItsMinimum() {
        // The cast brings the chain back to LocationSdkConfigBuilder after the reload and cached
        // setters, which return a more general builder type.
        LocationSdkConfig low = ((LocationSdkConfig.LocationSdkConfigBuilder) new LocationSdkConfig.LocationSdkConfigBuilder()
                .setReloadConfig(new ReloadConfig(1_000L, 1_000L))
                .setCachedConfig(new CachedConfig(Collections.singleton("visits"), 1_000L)))
                .setUserSessionConfig(new UserSessionConfig(1_000L))
                .setVisitPredictionConfig(new PlaceDetectionSettings.PredictionModeBuilder()
                        .setLatency(1_000L).setMaxLatency(2_000L).setRadius(7).build())
                .setLocationAnalyticsConfig(new AnalyticsConfig.Builder().setMaxStaleMillis(1_000L).setEnabled(false).build())
                .setServiceConfig(new ServiceConfig2.ServiceConfigBuilder().setIdleServiceLifespan(1_000L)
                        .setJobSchedulerEnabled(false).build())
                .build();
        LocationConfigNormalizer normalizer = new LocationConfigNormalizer();
        // A single value below its floor is enough to make isValid false.
        assertFalse(normalizer.isValid(low));

        LocationSdkConfig normal = normalizer.normalize(low);

        assertTrue(normalizer.isValid(normal));
        // Both 1,000 ms reload values become 60,000.
        assertEquals(new ReloadConfig(60_000L, 60_000L), normal.getReloadConfig());
        assertEquals(new CachedConfig(Collections.singleton("visits"), 900_000L), normal.getCachedConfig());
        assertEquals(10_000L, normal.getUserSessionConfig().getUserSessionUpdateInterval());
        // Latency 1,000 and max latency 2,000 both end at 300,000, so each is raised to its own
        // floor and the gap between them is not kept.
        assertEquals(300_000L, normal.getVisitPredictionConfig().getLatency());
        assertEquals(300_000L, normal.getVisitPredictionConfig().getMaxLatency());
        // The radius of 7 passes through as is.
        assertEquals(7, normal.getVisitPredictionConfig().getRadius());
        assertEquals(3_600_000L, normal.getLocationAnalyticsConfig().getMaxStaleMillis());
        // Enabled flags are not touched by normalizing.
        assertFalse(normal.getLocationAnalyticsConfig().isEnabled());
        assertEquals(60_000L, normal.getServiceConfig().getIdleServiceLifespan());
        assertFalse(normal.getServiceConfig().isJobSchedulerEnabled());
    }
}
