/*
 * Bridges platform intents and the SDK's location tracker. start and stop drive an
 * IntentServiceScheduler. requestUpdates registers a repeating location request whose results come
 * back through a ScanIntents pending intent. handleAction turns those results, geofence
 * transitions and the daily job into tracker calls. Both registering and removing updates need a
 * fine or coarse location permission. An instance is only made through Builder, whose build() runs
 * the private constructor that also initialises AppContext.
 */
package com.nornera.android.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationResult;
import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.permissions.PermissionManager;
import com.nornera.android.core.private_.CoreConfig;
import com.nornera.android.core.private_.EventBus;
import com.nornera.android.core.private_.FeatureFlags;
import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.geofencing.DefaultGeofenceManager;
import com.nornera.android.location.private_.ConfigProvider;
import com.nornera.android.location.private_.GoogleLocationHelper;
import com.nornera.android.location.private_.IntentServiceScheduler;
import com.nornera.android.location.private_.LocationCallback2;
import com.nornera.android.location.private_.LocationCallbackRegistry;
import com.nornera.android.location.private_.LocationChecks;
import com.nornera.android.location.private_.LocationInfo;
import com.nornera.android.location.private_.LocationUpdateEvent;
import com.nornera.android.location.private_.PrivacyControl;
import com.nornera.android.location.private_.Scheduler;
import com.nornera.android.location.private_.UsageStatsSource;
import com.nornera.android.location.private_.WifiEvent;
import com.nornera.android.location.private_.WifiInfo;
import com.nornera.android.location.private_.WifiState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs LocationService, asks for the location updates and hands what the SDK's intents bring to
 * the tracker.
 */
public class AnalyticsImpl implements Analytics
{
    /**
     * 15 minutes, that is 900000 ms, passed as the interval of each location request.
     */
    static final long UPDATE_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15);

    /**
     * The application context, used for scheduling and for the pending intents.
     */
    private final Context context;
    private final LocationCallback2 locationTracker;
    private final WifiInfo wifiInfo;
    private final LocationChecks locationChecks;
    private final PrivacyControl privacyControl;
    /**
     * Made here rather than taken from the builder, so every instance schedules the same way.
     */
    private final Scheduler scheduler = new IntentServiceScheduler();
    private final GoogleLocationHelper locationHelper;

    /**
     * Of the builder's parts, only those that these actions use are kept.
     */
    private AnalyticsImpl(Builder builder)
    {
        // AppContext is set up before anything else here can need it.
        AppContext.init(builder.context);
        // setContext must have been called, because builder.context is dereferenced here.
        this.context = builder.context.getApplicationContext();
        this.locationTracker = builder.locationTracker;
        this.wifiInfo = builder.wifiInfo;
        this.locationChecks = builder.locationChecks;
        this.privacyControl = builder.privacyControl;
        // Built from the application context, after the field is set.
        this.locationHelper = new GoogleLocationHelper(context);
    }

    @Override
    public void start()
    {
        DevLogger.i("Starting the location service");
        scheduler.start(context);
    }

    /**
     * The updates are removed too, since each of them would start the service again.
     */
    @Override
    public void stop()
    {
        DevLogger.i("Stopping the location service");
        scheduler.stop(context);
        // Removal matches the pending intent that requestUpdates registered, so both must keep
        // building it the same way.
        if (isLocationGranted())
        {
            locationHelper.removeLocationUpdates(ScanIntents.createLocationUpdatesPendingIntent(context));
        }
    }

    /**
     * Like IntentServiceScheduler: a plain start first, then, where the platform refuses it in the
     * background, a foreground start, which ScanService answers at once.
     */
    @Override
    public void startService(Context context, Intent intent)
    {
        try
        {
            // From API 26, a plain start from the background throws IllegalStateException. This
            // uses the context passed in, not the field.
            context.startService(intent);
        }
        catch (IllegalStateException e)
        {
            // Below API 26 the exception is dropped and the service is not started.
            if (Validator.isAboveOrEqualsAndroid26())
            {
                context.startForegroundService(intent);
            }
        }
    }

    /**
     * Without a location permission nothing is asked for; the platform would refuse it.
     */
    @Override
    public void requestUpdates()
    {
        // Without a permission, the call returns before any request is made.
        if (!isLocationGranted())
        {
            DevLogger.w("Location updates not requested: no location permission granted");
            return;
        }
        locationHelper.requestLocationUpdates(UPDATE_INTERVAL_MILLIS, ScanIntents.createLocationUpdatesPendingIntent(context));
        DevLogger.i("Location updates requested");
    }

    /**
     * A location update and a GPS scan's fix go to the tracker with their location, a geofence
     * transition, from Play services or from a proximity alert, with the geofence's id and
     * direction. The daily job (from JobScheduler, or from its alarm below API 26) starts the service
     * again, which scans Wi-Fi, renews the location request, and hands the Wi-Fi state to the
     * tracker. Boot is taken by ReceiverHandler, which starts the SDK again. Other actions, such as
     * the service's own start, need nothing more.
     */
    @Override
    public void handleAction(String action, Bundle extras)
    {
        // action must not be null. Both actions deliver a location the same way, so they share one
        // path.
        if (action.equals(ScanIntents.buildAction(ScanIntents.LOCATION_UPDATES))
                || action.equals(ScanIntents.buildAction(ScanIntents.GPS_SCAN_RESULT)))
        {
            Location location = extractLocation(extras);
            // Extras without a location are ignored without a log.
            if (location != null)
            {
                DevLogger.i("Location update received");
                locationTracker.onLocationUpdateEvent(new LocationUpdateEvent(location));
            }
        }
        else if (action.equals(DefaultGeofenceManager.ACTION_GEOFENCE) && extras != null)
        {
            // GeofencingEvent reads only from an Intent, so the extras are wrapped in a fresh one.
            GeofencingEvent event = GeofencingEvent.fromIntent(new Intent().putExtras(extras));
            if (event != null && !event.hasError())
            {
                for (Geofence geofence : event.getTriggeringGeofences())
                {
                    // Every triggering geofence gets its own message with the same direction. Any
                    // transition other than enter, dwell included, is reported as exit.
                    onGeofenceTransition(geofence.getRequestId(),
                            event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER);
                }
            }
            else if (extras.containsKey(LocationManager.KEY_PROXIMITY_ENTERING))
            {
                // A platform proximity alert carries the direction as a boolean. A missing id
                // extra gives null, which is passed on as it is.
                onGeofenceTransition(extras.getString(DefaultGeofenceManager.EXTRA_GEOFENCE_ID),
                        extras.getBoolean(LocationManager.KEY_PROXIMITY_ENTERING));
            }
        }
        else if (action.equals(ScanIntents.buildAction(ScanIntents.DAILY_JOB)))
        {
            DevLogger.i("Running the daily job");
            // The privacy switch gates only the restart. The request renewal and the Wi-Fi event
            // below run either way.
            if (privacyControl.isEnabled())
            {
                start();
            }
            requestUpdates();
            // Wi-Fi off, with scan availability checkable and always on, gives WifiState(0, true).
            // When availability can't be checked, isScanAlwaysAvailable is never called and the
            // flag is false.
            locationTracker.onWifiEvent(new WifiEvent(new WifiState(wifiInfo.isWifiEnabled() ? 1 : 0,
                    wifiInfo.canCheckScanAvailability() && wifiInfo.isScanAlwaysAvailable())));
        }
    }

    /**
     * The tracker gets "geofence_transition" with geofence_id and transition set to "enter" or
     * "exit".
     */
    private void onGeofenceTransition(String geofenceId, boolean entering)
    {
        DevLogger.i("Geofence " + (entering ? "entered: " : "left: ") + geofenceId);
        Map<String, String> params = new HashMap<>();
        params.put("geofence_id", geofenceId);
        params.put("transition", entering ? "enter" : "exit");
        locationTracker.onMessageWithParams("geofence_transition", params);
    }

    private boolean isLocationGranted()
    {
        // Either grant is enough; coarse alone still lets updates be requested and removed.
        return locationChecks.isFineLocationGranted() || locationChecks.isCoarseLocationGranted();
    }

    /**
     * Play services put a LocationResult in the extras; the platform puts the Location under
     * KEY_LOCATION_CHANGED. Null when neither is there.
     */
    private static Location extractLocation(Bundle extras)
    {
        if (extras == null)
        {
            return null;
        }
        // Wraps the extras so both the Play services and the platform readers can work on an
        // Intent.
        Intent intent = new Intent().putExtras(extras);
        if (LocationResult.hasResult(intent))
        {
            // hasResult was checked first, so extractResult is non-null. getLastLocation picks the
            // newest location of the batch.
            return LocationResult.extractResult(intent).getLastLocation();
        }
        // null when the extra is absent, which the caller skips.
        return intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
    }

    /**
     * Each setter stores its value and returns the builder for chaining. build() checks nothing,
     * so a missing context fails in the constructor, and other missing parts fail when first used.
     */
    public static class Builder
    {
        private Context context;
        private FeatureFlags featureFlags;
        private LocationCallback2 locationTracker;
        private ConfigProvider configProvider;
        private LocationInfo locationInfo;
        private WifiInfo wifiInfo;
        private PermissionManager permissionManager;
        private LocationCallbackRegistry callbackRegistry;
        private Logger logger;
        private LocationChecks locationChecks;
        private CoreConfig coreConfig;
        private LocationEngine locationEngine;
        private EventBus eventBus;
        private PreferencesStore preferencesStore;
        private PrivacyControl privacyControl;
        private UsageStatsSource usageStatsSource;

        public Builder setContext(Context context)
        {
            this.context = context;
            return this;
        }

        public Builder setFeatureFlags(FeatureFlags featureFlags)
        {
            this.featureFlags = featureFlags;
            return this;
        }

        public Builder setLocationTracker(LocationCallback2 locationTracker)
        {
            this.locationTracker = locationTracker;
            return this;
        }

        public Builder setConfigProvider(ConfigProvider configProvider)
        {
            this.configProvider = configProvider;
            return this;
        }

        public Builder setLocationInfo(LocationInfo locationInfo)
        {
            this.locationInfo = locationInfo;
            return this;
        }

        public Builder setWifiInfo(WifiInfo wifiInfo)
        {
            this.wifiInfo = wifiInfo;
            return this;
        }

        public Builder setPermissionManager(PermissionManager permissionManager)
        {
            this.permissionManager = permissionManager;
            return this;
        }

        public Builder setCallbackRegistry(LocationCallbackRegistry callbackRegistry)
        {
            this.callbackRegistry = callbackRegistry;
            return this;
        }

        public Builder setLogger(Logger logger)
        {
            this.logger = logger;
            return this;
        }

        public Builder setLocationChecks(LocationChecks locationChecks)
        {
            this.locationChecks = locationChecks;
            return this;
        }

        public Builder setCoreConfig(CoreConfig coreConfig)
        {
            this.coreConfig = coreConfig;
            return this;
        }

        public Builder setLocationEngine(LocationEngine locationEngine)
        {
            this.locationEngine = locationEngine;
            return this;
        }

        public Builder setEventBus(EventBus eventBus)
        {
            this.eventBus = eventBus;
            return this;
        }

        public Builder setPreferencesStore(PreferencesStore preferencesStore)
        {
            this.preferencesStore = preferencesStore;
            return this;
        }

        public Builder setPrivacyControl(PrivacyControl privacyControl)
        {
            this.privacyControl = privacyControl;
            return this;
        }

        public Builder setUsageStatsSource(UsageStatsSource usageStatsSource)
        {
            this.usageStatsSource = usageStatsSource;
            return this;
        }

        public AnalyticsImpl build()
        {
            // Every call makes a new instance and runs AppContext.init again.
            return new AnalyticsImpl(this);
        }
    }
}
