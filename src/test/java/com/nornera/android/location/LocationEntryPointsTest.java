/*
 * Starts the SDK's Android components the way the system would, after a real InLoco.init, and
 * checks what reaches the analytics tracker. In setUp the tracker is replaced by reflection with a
 * proxy that records each call, so each test asserts on trackerCalls and trackerArgs.
 * LocationService is driven by a GPS fix, by geofence transitions and with its step failed.
 * ScanService is driven by each scan action. The job service and receiver are driven by the daily
 * job. tearDown clears the failed flag on the static locationStep so that one test's failure does
 * not carry into the next.
 */
package com.nornera.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.PersistableBundle;


import com.nornera.android.core.InitTask;
import com.nornera.android.core.private_.EventBase;
import com.nornera.android.core.private_.EventReceiver;
import com.nornera.android.core.private_.JobManager;
import com.nornera.android.location.geofencing.DefaultGeofenceManager;
import com.nornera.android.location.private_.LocationCallback2;
import com.nornera.android.location.private_.LocationComponentsHolder;
import com.nornera.android.location.private_.LocationServiceStoppedEvent;
import com.nornera.android.location.private_.LocationUpdateEvent;
import com.nornera.android.location.private_.SdkInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The SDK's Android entry points, started as Android would after init: LocationService,
 * ScanService, the job service and the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationEntryPointsTest
{
    /**
     * The literal action and extra names ScanService answers to, used as they stand; the tests
     * check the services against these exact strings.
     */
    private static final String WIFI_SCAN = "com.nornera.android.6T201287QG4NYM8489DO";
    private static final String GPS_SCAN = "com.nornera.android.GVAWFFKB1OKC96ERUP83";
    private static final String GPS_SCAN_EXTRA = "com.nornera.android.88X1REHONT0JCNNXQ3F2";

    private Application context;
    /**
     * Filled together by the proxy, so index i of each list belongs to the same tracker call.
     */
    private final List<String> trackerCalls = new ArrayList<>();
    private final List<Object[]> trackerArgs = new ArrayList<>();

    @Before
    public void setUp() throws Exception
    {
        context = RuntimeEnvironment.getApplication();
        // Fine location is granted before init, so the services and scans can request locations.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InLoco.init(context, new InLocoOptions().setLocationKey("test-location-key"));
        // The tracker behind Analytics is swapped for one that records what reaches it.
        Field tracker = AnalyticsImpl.class.getDeclaredField("locationTracker");
        tracker.setAccessible(true);
        // The proxy implements only LocationCallback2 and returns null for every call. That is
        // correct only for methods returning void or an object.
        tracker.set(LocationComponentsHolder.getAnalytics(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LocationCallback2.class}, (proxy, method, args) -> {
                    trackerCalls.add(method.getName());
                    trackerArgs.add(args);
                    return null;
                }));
        // Clears services started during init, so getNextStartedService later sees only those
        // started by the test.
        shadowOf(context).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception
    {
        // The steps are static and outlive the test; a step failed here must not stay failed.
        Field failed = InitTask.class.getDeclaredField("failed");
        failed.setAccessible(true);
        failed.set(SdkInitializer.locationStep, false);
    }

    @Test
    public void locationServiceHandsTheGpsScanFixToTheTracker()
    {
        // Built as a GPS scan result arrives: the action comes from ScanIntents and the fix sits
        // under KEY_LOCATION_CHANGED.
        Intent intent = new Intent(context, LocationService.class)
                .setAction(ScanIntents.buildAction(ScanIntents.GPS_SCAN_RESULT))
                .putExtra(LocationManager.KEY_LOCATION_CHANGED, location());

        // create runs onCreate, then startCommand delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);

        assertEquals(Collections.singletonList("onLocationUpdateEvent"), trackerCalls);
        // The first argument of the only call is the LocationUpdateEvent, whose map exposes the
        // fix fields.
        Map<String, Serializable> fix = ((LocationUpdateEvent) trackerArgs.get(0)[0]).toMap();
        assertEquals(-23.5, fix.get("latitude"));
        assertEquals(-46.6, fix.get("longitude"));
        assertEquals(LocationManager.GPS_PROVIDER, fix.get("provider"));
        // onCreate asked ScanService for a Wi-Fi scan.
        Intent scan = shadowOf(context).getNextStartedService();
        assertEquals(ScanService.class.getName(), scan.getComponent().getClassName());
        assertEquals(WIFI_SCAN, scan.getAction());
    }

    @Test
    public void locationServiceHandsEachGeofenceTransitionToTheTracker()
    {
        // Two transitions: entering "home" and leaving "work", with the boolean given as a string
        // and parsed below.
        for (String[] transition : new String[][]{{"home", "true"}, {"work", "false"}})
        {
            // as the platform's proximity alert fills in the intent that the geofence manager registered
            Intent intent = new Intent(context, LocationService.class)
                    .setAction(DefaultGeofenceManager.ACTION_GEOFENCE)
                    .putExtra(DefaultGeofenceManager.EXTRA_GEOFENCE_ID, transition[0])
                    .putExtra(LocationManager.KEY_PROXIMITY_ENTERING, Boolean.parseBoolean(transition[1]));
            // Each intent gets a new service instance.
            Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
        }

        assertEquals(List.of("onMessageWithParams", "onMessageWithParams"), trackerCalls);
        assertEquals("geofence_transition", trackerArgs.get(0)[0]);
        // KEY_PROXIMITY_ENTERING true maps to "enter" and false to "exit", and the geofence id
        // passes through unchanged.
        assertEquals(Map.of("geofence_id", "home", "transition", "enter"), trackerArgs.get(0)[1]);
        assertEquals(Map.of("geofence_id", "work", "transition", "exit"), trackerArgs.get(1)[1]);
    }

    @Test
    public void locationServiceWithTheLocationStepDisabledPostsTheStoppedEventAndStops()
    {
        List<EventBase> posted = new ArrayList<>();
        // Subscribed before the step is failed, so the stopped event cannot be missed.
        LocationComponentsHolder.getEventBus().subscribe(LocationServiceStoppedEvent.class, new EventReceiver()
        {
            @Override
            public void onEvent(EventBase event)
            {
                posted.add(event);
            }
        });
        // With locationStep failed, LocationService handles no intent.
        SdkInitializer.locationStep.fail();
        Intent intent = new Intent(context, LocationService.class)
                .setAction(ScanIntents.buildAction(ScanIntents.GPS_SCAN_RESULT))
                .putExtra(LocationManager.KEY_LOCATION_CHANGED, location());

        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, intent)
                .create().startCommand(0, 1);

        // The failed step gives no tracker call and exactly one stopped event, and the service
        // stops itself.
        assertTrue(trackerCalls.isEmpty());
        assertEquals(1, posted.size());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void scanServiceScansWhatItsActionAsksForAndStops()
    {
        List<Intent> wifiResults = new ArrayList<>();
        // Catches the broadcast the Wi-Fi manager sends when a scan finishes.
        context.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context c, Intent intent)
            {
                wifiResults.add(intent);
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // A one-element result list, so a Wi-Fi scan has results to announce.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Collections.singletonList(new ScanResult()));
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // An action that matches neither scan starts none.
        assertTrue(startScanService(new Intent(context, ScanService.class).setAction("unknown")));
        // Idles the main looper so any pending broadcast is delivered before checking.
        ShadowLooper.idleMainLooper();
        assertTrue(wifiResults.isEmpty());
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // The Wi-Fi action yields exactly one results broadcast, and the service stops itself
        // after starting the scan.
        assertTrue(startScanService(new Intent(context, ScanService.class).setAction(WIFI_SCAN)));
        ShadowLooper.idleMainLooper();
        assertEquals(1, wifiResults.size());

        // The GPS scan asks the provider in the extra for one location, which comes back to
        // LocationService and on to the tracker.
        assertTrue(startScanService(new Intent(context, ScanService.class).setAction(GPS_SCAN)
                .putExtra(GPS_SCAN_EXTRA, LocationManager.GPS_PROVIDER)));
        // Exactly one location request for the provider named in the extra.
        assertEquals(1, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        // Cleared so the next started service must be the one caused by the fix.
        shadowOf(context).clearStartedServices();
        // The simulated fix reaches the listener registered for the GPS request once the main
        // looper runs.
        shadowOf(locationManager).simulateLocation(location());
        ShadowLooper.idleMainLooper();
        Intent result = shadowOf(context).getNextStartedService();
        assertEquals(ScanIntents.buildAction(ScanIntents.GPS_SCAN_RESULT), result.getAction());
        // The result intent is fed to LocationService as the system would, which hands the fix on
        // to the tracker.
        Robolectric.buildService(LocationService.class, result).create().startCommand(0, 1);
        assertTrue(trackerCalls.contains("onLocationUpdateEvent"));
    }

    @Test
    public void jobServiceAndReceiverHandTheDailyJobOn() throws Exception
    {
        // The daily-job action goes under EXTRA_ACTION, just as JobManager puts it for a
        // JobScheduler job.
        PersistableBundle extras = new PersistableBundle();
        extras.putString(JobManager.EXTRA_ACTION, ScanIntents.buildAction(ScanIntents.DAILY_JOB));
        // JobParameters has no public constructor, so it is built through reflection. This
        // parameter list must match the constructor of the platform Robolectric runs; apart from
        // the job id and extras, the arguments are nulls, zero and false.
        JobParameters params = JobParameters.class.getConstructor(android.os.IBinder.class, String.class, int.class,
                PersistableBundle.class, android.os.Bundle.class, android.content.ClipData.class, int.class,
                boolean.class, boolean.class, boolean.class, android.net.Uri[].class, String[].class,
                android.net.Network.class)
                .newInstance(null, null, 823745845, extras, null, null, 0, false, false, false, null, null, null);

        // onStartJob returns false, so the job counts as finished when it returns. By then the
        // tracker has one onWifiEvent call and LocationService has been started.
        assertFalse(Robolectric.buildService(LocationReceiverJobService.class).create().get().onStartJob(params));
        assertEquals(Collections.singletonList("onWifiEvent"), trackerCalls);
        assertEquals(LocationService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());

        // The receiver given the same action does the same work: a second tracker call and another
        // LocationService start.
        new LocationReceiver().onReceive(context, new Intent(ScanIntents.buildAction(ScanIntents.DAILY_JOB)));
        assertEquals(2, trackerCalls.size());
        assertEquals(LocationService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Starts ScanService once with the intent and reports whether it stopped itself.
     */
    private boolean startScanService(Intent intent)
    {
        return shadowOf(Robolectric.buildService(ScanService.class, intent).create().startCommand(0, 1).get())
                .isStoppedBySelf();
    }

    /**
     * A GPS fix at -23.5, -46.6 timed now. The tests compare the tracker's latitude and longitude
     * against these values.
     */
    private static Location location()
    {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-23.5);
        location.setLongitude(-46.6);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
