package com.nornera.android.location.private_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.nornera.android.core.private_.AnalyticsConfig;
import com.nornera.android.core.private_.CachedConfig;
import com.nornera.android.core.private_.EventConfig;
import com.nornera.android.core.private_.NetworkConfig;
import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.private_.ReloadConfig;
import com.nornera.android.core.private_.SdkConfig;
import com.nornera.android.core.private_.SignalRange;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class StoredConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    static LocationSdkConfig changedConfig() {
        return ((LocationSdkConfig.LocationSdkConfigBuilder) new LocationSdkConfig.LocationSdkConfigBuilder()
                .setConfigVersion(7)
                .setNetworkConfig(new NetworkConfig(false))
                .setCachedConfig(new CachedConfig(Collections.singleton("visits"), 3_600_000L))
                .setReloadConfig(new ReloadConfig(600_000L, 120_000L)))
                .setScanConfig(new ScanConfig2.ScanConfigBuilder().setGpsProviderEnabled(true).setWifiScanTimeout(5_000L).build())
                .setServiceConfig(new ServiceConfig2.ServiceConfigBuilder().setJobSchedulerEnabled(false)
                        .setLocationTrackingEnabled(false).setIdleServiceLifespan(90_000L).build())
                .setUserApplicationsConfig(new UserApplicationsConfig.UserApplicationsConfigBuilder()
                        .setInstalledAppsUploadEnabled(true).build())
                .setVisitManagerConfig(new RefreshLatencySettings(1_234_000L))
                .setVisitDetectionConfig(new DetectionMode.DetectionModeBuilder().setActivityRecognitionMinConfidence(9).setGpsDistance(12.5f).build())
                .setVisitPredictionConfig(new PlaceDetectionSettings.PredictionModeBuilder().setLatency(600_000L)
                        .setTransitBackoff(0)
                        .setMeaningfulTimes(new HashSet<>(Arrays.asList(new MeaningfulTimeSettings(8, 30))))
                        .setStationaryTransitions(Collections.singleton(new TransitionKey(3, 0))).build())
                .setVisitsModeManagerConfig(new PlaceCategoriesSettings.PlaceCategoriesSettingsBuilder().setEnabled(true)
                        .setGroceryNames(Arrays.asList("market")).build())
                .setLocationAnalyticsConfig(new AnalyticsConfig.Builder().setEnabled(false).setMaxStaleMillis(7_200_000L)
                        .setEventConfigs(Collections.singletonMap("visit_event", new EventConfig.Builder().setSyncLevel(2).build())).build())
                .setEnvironmentDetectorConfig(new EnvironmentDetectorConfig.EnvironmentDetectorConfigBuilder()
                        .setFirstAccessPointsNumberThreshold(20).setIndoorRange(SignalRange.of(-100, -95)).build())
                .setUserSessionConfig(new UserSessionConfig(30_000L))
                .setCriticalErrorConfig(new AnalyticsConfig.Builder().setMaxStaleMillis(9_000_000L).build())
                .build();
    }

    private void store(String json) {
        PreferencesStore.getInstance(context).open("LocationSdkConfig").putString("config", json).commit();
    }

    @Test
    public void savedConfigReadsBackSectionBySection() {
        LocationSdkConfig saved = changedConfig();
        LocationSdkConfig2 store = new LocationSdkConfig2(context);
        store.populateFrom(saved);
        // populateFrom leaves the version to the store, which reads it from the fetched config
        store.configVersion = saved.getConfigVersion();
        store.save(context);

        LocationSdkConfig read = new LocationSdkConfig2(context).toConfig();

        assertEquals(saved.getConfigVersion(), read.getConfigVersion());
        assertEquals(saved.getNetworkConfig(), read.getNetworkConfig());
        assertEquals(saved.getCachedConfig(), read.getCachedConfig());
        assertEquals(saved.getReloadConfig(), read.getReloadConfig());
        assertEquals(saved.getScanConfig(), read.getScanConfig());
        assertEquals(saved.getServiceConfig(), read.getServiceConfig());
        assertEquals(saved.getUserApplicationsConfig(), read.getUserApplicationsConfig());
        assertEquals(saved.getVisitManagerConfig(), read.getVisitManagerConfig());
        assertEquals(saved.getVisitDetectionConfig(), read.getVisitDetectionConfig());
        assertEquals(saved.getVisitPredictionConfig(), read.getVisitPredictionConfig());
        assertEquals(saved.getVisitsModeManagerConfig(), read.getVisitsModeManagerConfig());
        assertEquals(saved.getLocationAnalyticsConfig(), read.getLocationAnalyticsConfig());
        assertEquals(saved.getEnvironmentDetectorConfig(), read.getEnvironmentDetectorConfig());
        assertEquals(saved.getUserSessionConfig(), read.getUserSessionConfig());
        assertEquals(saved.getCriticalErrorConfig(), read.getCriticalErrorConfig());
        assertEquals(saved, read);
    }

    @Test
    public void missingStoredSectionTakesItsDefault() throws Exception {
        LocationSdkConfig2 store = new LocationSdkConfig2(context);
        store.populateFrom(changedConfig());
        JSONObject json = store.parseToJSON();
        json.remove("serv");
        json.remove("reload");
        store(json.toString());

        LocationSdkConfig read = new LocationSdkConfig2(context).toConfig();

        assertEquals(new ServiceConfig2(), read.getServiceConfig());
        assertEquals(new ReloadConfig(), read.getReloadConfig());
        assertEquals(changedConfig().getScanConfig(), read.getScanConfig());
        assertFalse(read.getNetworkConfig().isEnabled());
    }

    @Test
    public void badStoredConfigFallsBackToDefaults() throws Exception {
        SdkConfig defaults = new LocationSdkConfig.LocationSdkConfigBuilder().setConfigVersion(1).build();
        LocationSdkConfig2 store = new LocationSdkConfig2(context);
        store.populateFrom(changedConfig());

        // a section of the wrong type, then text that isn't JSON
        store(store.parseToJSON().put("serv", "off").toString());
        assertEquals(defaults, new LocationSdkConfig2(context).toConfig());
        store("{not json");
        assertEquals(defaults, new LocationSdkConfig2(context).toConfig());
    }
}
