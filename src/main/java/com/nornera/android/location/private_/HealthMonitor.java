/*
 * Keeps a running health record for the location stack and reports it. Event-bus subscriptions
 * record the latest error, wake-up alarm, localization, visit, GPS, Wi-Fi and Bluetooth scan, or
 * new standby bucket, and each one saves a fresh snapshot through storage.saveCurrent. On onReady
 * and on every wake-up alarm the monitor does the following: it re-reads permissions, consent,
 * sensors and device type; it sends a message for a newly seen irregular device type; it saves the
 * snapshot and passes it to the reporter when the status changed or enough time has passed. start
 * restores the saved snapshot before subscribing. onStop unsubscribes and clears the in-memory
 * fields, while storage keeps its data.
 */
package com.nornera.android.location.private_;

import android.content.Context;
import android.os.SystemClock;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.ComponentSettings;
import com.nornera.android.core.private_.ErrorEvent;
import com.nornera.android.core.private_.EventBase;
import com.nornera.android.core.private_.PrivacyConsentManager;
import com.nornera.android.core.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HealthMonitor extends LocationComponent
{
    // Constants
    private static final String TAG = LogTags.forClass(HealthMonitor.class);
    /**
     * The longest gap between reports while the status stays the same: 8 hours, which is
     * 28,800,000 ms, measured against SystemClock.elapsedRealtime values.
     */
    private static final long REPORT_INTERVAL = TimeUnit.HOURS.toMillis(8l);

    // State
    Long lastErrorTimestamp;
    /**
     * Each timestamp field is written by one listener and restored in start. None of them decides
     * whether a report is sent, because isSameStatus ignores them.
     */
    Long lastAlarmTimestamp;
    Long lastLocalizationTimestamp;
    Long lastVisitTimestamp;
    Long lastGpsScanTimestamp;
    Long lastWifiScanTimestamp;
    Long lastBluetoothScanTimestamp;
    /**
     * The status fields are set by the refresh methods, the standby bucket listener and the
     * restore in start. isSameStatus compares them to decide whether a report is due.
     */
    Boolean locationSensorsOk;
    Boolean wifiSensorsOk;
    Boolean staticPermissionsOk;
    Boolean runtimePermissionsOk;
    Boolean regularDevice;
    String irregularityInfo;
    List<String> missingPermissions;
    Boolean deviceToApRttSupported;
    Boolean hasPrivacyConsent;
    String privacyConsentInfo;
    Boolean locationTrackingEnabled;
    String locationTrackingInfo;
    String standbyBucket;

    // Storage
    HealthEventStorage storage;

    // Subscriptions
    EventSubscription<LocationUpdateEvent> gpsScanListener;
    /**
     * Each subscription is created once in the constructor and reused. start subscribes these
     * exact instances and onStop unsubscribes them, so the two lists must stay in step.
     */
    EventSubscription<DetectionResult> wifiScanListener;
    EventSubscription<BluetoothScanEvent> bluetoothScanListener;
    EventSubscription<ErrorEvent> errorListener;
    EventSubscription<WakeUpTriggerEvent> alarmListener;
    EventSubscription<LocalizationEvent> localizationListener;
    EventSubscription<VisitEvent> visitListener;
    EventSubscription<StandbyBucketEvent> standbyBucketListener;

    // External Dependencies
    private Reporter reporter;
    /**
     * These dependencies come only from the builder and are never checked for null. The refresh
     * methods and updateAndReport call them directly, so each must be supplied before onReady or
     * the first wake-up alarm runs.
     */
    private LocationChecks permissionChecker;
    private PrivacyControl privacyControl;
    private PrivacyConsentManager privacyManager;
    private LocationInfo locationMonitor;
    private WifiMonitor wifiMonitor;

    // Constructors
    private HealthMonitor(HealthMonitorBuilder builder) {

        super(builder.settings);

        AppContext.init(builder.context);

        // Created once for the monitor's lifetime, so saved snapshots outlast onStop and are
        // reloaded by the next start.
        this.storage = new HealthEventStorage(builder.context);

        this.locationMonitor = builder.locationMonitor;
        this.reporter = builder.reporter;
        this.privacyControl = builder.privacyControl;
        this.permissionChecker = builder.permissionChecker;
        this.privacyManager = builder.privacyManager;
        this.wifiMonitor = builder.wifiMonitor;

        // Each listener updates one field and at once saves a full snapshot as the current one,
        // without reporting. Reports happen only in updateAndReport.
        this.gpsScanListener = new EventSubscription<LocationUpdateEvent>(new ObserverCallback(this) {
            @Override
            public void onLocationUpdated(LocationUpdateEvent event) {
                // Uses the location's own time, not the moment the event is handled.
                lastGpsScanTimestamp = event.getLocation().getTime();
                storage.saveCurrent(buildHealthEvent());
            }

            @Override
            public void onError(ScanError error) {

            }
        });

        this.wifiScanListener = new EventSubscription<DetectionResult>(new WifiScanCallback(this) {
            @Override
            public void onWifiScanResult(DetectionResult detectionResult) {
                lastWifiScanTimestamp = detectionResult.getTimestamp();
                storage.saveCurrent(buildHealthEvent());
            }

            @Override
            public void onError(ScanError error) {

            }
        });

        this.bluetoothScanListener = new EventSubscription<BluetoothScanEvent>(new BluetoothScanCallback(this) {

            @Override
            public void onBluetoothScanResult(Collection<BluetoothResult> detections, long timestamp) {
                lastBluetoothScanTimestamp = timestamp;
                storage.saveCurrent(buildHealthEvent());
            }

            @Override
            public void onError(ScanError error) {

            }
        });

        this.errorListener = new EventSubscription<ErrorEvent>(new ErrorConsumer(this) {
            @Override
            public void onEvent(EventBase e) {
                handle((ErrorEvent) e);
            }

            public void handle(ErrorEvent event) {
                // Records the wall-clock time at which the error is handled; nothing from the
                // event itself is read.
                lastErrorTimestamp = System.currentTimeMillis();
                storage.saveCurrent(buildHealthEvent());
            }
        });

        this.alarmListener = new EventSubscription<WakeUpTriggerEvent>(new ErrorConsumer(this) {
            @Override
            public void onEvent(EventBase e) {
                handle((WakeUpTriggerEvent) e);
            }

            public void handle(WakeUpTriggerEvent event) {
                lastAlarmTimestamp = event.getTimestamp();
                // Runs the same sequence as onReady, so every wake-up alarm re-evaluates the
                // status and may send a report.
                refreshPermissionsAndConsent();
                refreshSensors();
                refreshDeviceType();
                // reportIrregularity must run after refreshDeviceType and before updateAndReport.
                // It compares against the last reported snapshot, and once updateAndReport stores
                // the new snapshot as last reported, the new irregularity text would already match
                // and no message would go out.
                reportIrregularity();
                updateAndReport();

            }
        });

        this.localizationListener = new EventSubscription<LocalizationEvent>(new ErrorConsumer(this) {
            @Override
            public void onEvent(EventBase e) {
                handle((LocalizationEvent) e);
            }

            public void handle(LocalizationEvent event) {
                lastLocalizationTimestamp = System.currentTimeMillis();
                storage.saveCurrent(buildHealthEvent());
            }
        });

        this.visitListener = new EventSubscription<VisitEvent>(new ErrorConsumer(this) {
            @Override
            public void onEvent(EventBase e) {
                handle((VisitEvent) e);
            }

            public void handle(VisitEvent event) {
                lastVisitTimestamp = event.getEventTimestamp();
                storage.saveCurrent(buildHealthEvent());
            }
        });

        this.standbyBucketListener = new EventSubscription<StandbyBucketEvent>(new ErrorConsumer(this) {
            @Override
            public void onEvent(EventBase e) {
                handle((StandbyBucketEvent) e);
            }

            public void handle(StandbyBucketEvent event) {
                // The standby bucket is the only status field set from an event. The change is
                // saved here but reported only at the next updateAndReport.
                standbyBucket = event.getStandbyBucket();
                storage.saveCurrent(buildHealthEvent());
            }
        });
    }

    // Superclass methods
    @Override
    public void onUpdate() {
    }

    @Override
    public void start()
    {
        super.start();

        // Restores the saved snapshot so timestamps and status survive a restart. When nothing is
        // saved, the fields keep their values, which are null after a fresh build or after onStop.
        HealthEvent healthEvent = storage.loadCurrent();
        if (healthEvent != null) {
            lastErrorTimestamp = healthEvent.getLastErrorTimestamp();
            lastAlarmTimestamp = healthEvent.getLastAlarmTimestamp();
            lastLocalizationTimestamp = healthEvent.getLastLocalizationTimestamp();
            lastVisitTimestamp = healthEvent.getLastVisitTimestamp();
            lastGpsScanTimestamp = healthEvent.getLastGpsScanTimestamp();
            lastWifiScanTimestamp = healthEvent.getLastWifiScanTimestamp();
            lastBluetoothScanTimestamp = healthEvent.getLastBluetoothScanTimestamp();
            locationSensorsOk = healthEvent.getLocationSensorsOk();
            wifiSensorsOk = healthEvent.getWifiSensorsOk();
            staticPermissionsOk = healthEvent.getStaticPermissionsOk();
            runtimePermissionsOk = healthEvent.getRuntimePermissionsOk();
            regularDevice = healthEvent.getRegularDevice();
            irregularityInfo = healthEvent.getIrregularityInfo();
            missingPermissions = healthEvent.getMissingPermissions();
            deviceToApRttSupported = healthEvent.getDeviceToApRttSupported();
            hasPrivacyConsent = healthEvent.getHasPrivacyConsent();
            privacyConsentInfo = healthEvent.getPrivacyConsentInfo();
            locationTrackingEnabled = healthEvent.getLocationTrackingEnabled();
            locationTrackingInfo = healthEvent.getLocationTrackingInfo();
            standbyBucket = healthEvent.getStandbyBucket();
        }

        // Register listeners
        eventBus.subscribe(ErrorEvent.class, errorListener);
        // Subscribing only after the restore means handlers build on the restored values rather
        // than on nulls.
        eventBus.subscribe(WakeUpTriggerEvent.class, alarmListener);
        eventBus.subscribe(LocalizationEvent.class, localizationListener);
        eventBus.subscribe(VisitEvent.class, visitListener);
        eventBus.subscribe(LocationUpdateEvent.class, gpsScanListener);
        eventBus.subscribe(DetectionResult.class, wifiScanListener);
        eventBus.subscribe(BluetoothScanEvent.class, bluetoothScanListener);
        eventBus.subscribe(StandbyBucketEvent.class, standbyBucketListener);
    }

    @Override
    public void onStart() {
        // Asks for the current standby bucket and passes the standby bucket subscription along
        // with the request.
        dispatch(new StandbyBucketRequest(this.standbyBucketListener));
    }

    @Override
    public void onReady() {
        // Order matters. The three refreshes fill the status fields, reportIrregularity reads the
        // irregularityInfo set by refreshDeviceType, and updateAndReport snapshots the result.
        refreshPermissionsAndConsent();
        refreshSensors();
        refreshDeviceType();
        reportIrregularity();
        updateAndReport();
    }

    @Override
    public void onStop() {
        // Unregister listeners
        eventBus.unsubscribe(ErrorEvent.class, errorListener);
        eventBus.unsubscribe(WakeUpTriggerEvent.class, alarmListener);
        eventBus.unsubscribe(LocalizationEvent.class, localizationListener);
        eventBus.unsubscribe(VisitEvent.class, visitListener);
        eventBus.unsubscribe(LocationUpdateEvent.class, gpsScanListener);
        eventBus.unsubscribe(DetectionResult.class, wifiScanListener);
        eventBus.unsubscribe(BluetoothScanEvent.class, bluetoothScanListener);
        eventBus.unsubscribe(StandbyBucketEvent.class, standbyBucketListener);

        // Clears only the in-memory fields. Storage keeps the saved snapshot, which the next start
        // reloads, and stop() runs after all listeners are removed.
        resetFields();
        stop();
    }

    // Own methods
    void refreshPermissionsAndConsent() {
        boolean changeWifiPermission = permissionChecker.isWifiStateChangeAllowed();
        boolean bootPermission = permissionChecker.isBootPermissionGranted();
        // staticPermissionsOk needs both install-time permissions, while runtimePermissionsOk
        // below needs only one of the two location permissions.
        staticPermissionsOk = changeWifiPermission && bootPermission;

        boolean fineLocation = permissionChecker.isFineLocationGranted();
        boolean coarseLocation = permissionChecker.isCoarseLocationGranted();
        runtimePermissionsOk = fineLocation || coarseLocation;

        // A new list is built on each call in a fixed order (boot, Wi-Fi state, fine, coarse), so
        // earlier snapshots keep their own lists. Coarse location is listed only when fine is
        // missing too. For example, fine denied with coarse granted gives runtimePermissionsOk
        // true and a list holding only ACCESS_FINE_LOCATION.
        List<String> missingPermissions = new ArrayList<String>();
        if (!bootPermission) {
            missingPermissions.add("android.permission.RECEIVE_BOOT_COMPLETED");
        }
        if (!changeWifiPermission) {
            missingPermissions.add("android.permission.CHANGE_WIFI_STATE");
        }
        if (!fineLocation) {
            missingPermissions.add("android.permission.ACCESS_FINE_LOCATION");
            if (!coarseLocation) {
                missingPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
            }
        }
        this.missingPermissions = missingPermissions;

        // Consent and tracking values come straight from the two privacy dependencies and are part
        // of the status, so a change in any of them causes a report at the next updateAndReport.
        hasPrivacyConsent = this.privacyManager.hasPrivacyConsent();
        privacyConsentInfo = this.privacyManager.getPrivacyConsentInfo();
        locationTrackingEnabled = this.privacyControl.isEnabled();
        locationTrackingInfo = this.privacyControl.getStatus();
    }

    void refreshSensors() {
        this.locationSensorsOk = this.locationMonitor.areSensorsOk();
        this.wifiSensorsOk = this.wifiMonitor.areSensorsOk();
        this.deviceToApRttSupported = this.wifiMonitor.isDeviceToApRttSupported();
    }

    void refreshDeviceType() {
        this.irregularityInfo = permissionChecker.getDeviceIrregularity();
        // Calling equals on the literal means a null irregularityInfo gives false rather than an
        // exception.
        this.regularDevice = "regular".equals(irregularityInfo);
    }

    HealthEvent buildHealthEvent() {
        // Snapshots all twenty fields through the builder. The missing-permissions list stays
        // shared with the monitor until refreshPermissionsAndConsent replaces it.
        return new HealthEvent.HealthEventBuilder()
                .setLastErrorTimestamp(lastErrorTimestamp)
                .setLastAlarmTimestamp(lastAlarmTimestamp)
                .setLastLocalizationTimestamp(lastLocalizationTimestamp)
                .setLastVisitTimestamp(lastVisitTimestamp)
                .setLastGpsScanTimestamp(lastGpsScanTimestamp)
                .setLastWifiScanTimestamp(lastWifiScanTimestamp)
                .setLastBluetoothScanTimestamp(lastBluetoothScanTimestamp)
                .setLocationSensorsOk(locationSensorsOk)
                .setWifiSensorsOk(wifiSensorsOk)
                .setStaticPermissionsOk(staticPermissionsOk)
                .setRuntimePermissionsOk(runtimePermissionsOk)
                .setRegularDevice(regularDevice)
                .setIrregularityInfo(irregularityInfo)
                .setMissingPermissions(missingPermissions)
                .setDeviceToApRttSupported(deviceToApRttSupported)
                .setHasPrivacyConsent(hasPrivacyConsent)
                .setPrivacyConsentInfo(privacyConsentInfo)
                .setLocationTrackingEnabled(locationTrackingEnabled)
                .setLocationTrackingInfo(locationTrackingInfo)
                .setStandbyBucket(standbyBucket)
                .build();
    }

    void reportIrregularity() {

        // A message goes out only when the device type is known, is not "regular", and differs
        // from the one in the last reported snapshot, or when nothing has been reported yet. If
        // last reported is "x", a current "x" sends nothing and a current "y" sends "y".
        if ((irregularityInfo != null)) {
            if (!irregularityInfo.equals("regular")) {
                HealthEvent lastStoredEvent = storage.loadLastReported();
                if ((lastStoredEvent == null) || (!irregularityInfo.equals(lastStoredEvent.getIrregularityInfo()))) {
                    this.reporter.onMessage(irregularityInfo);
                }
            }
        }
    }

    void updateAndReport() {

        HealthEvent current = buildHealthEvent();

        storage.saveCurrent(current);

        if (shouldReport(current)) {
            // The last reported snapshot and the report time are stored before the reporter is
            // called, so later checks measure from this report even if the reporter call throws.
            storage.saveLastReported(current);
            storage.saveLastReportTime(SystemClock.elapsedRealtime());

            reporter.onHealthEvent(current);
        }
    }

    /**
     * Reports when nothing has been reported yet, when the status fields differ from the last
     * report, or when TimeUtils finds the clock reset or REPORT_INTERVAL passed since the last
     * report. elapsedRealtime restarts from zero at boot, so a report time stored before a reboot
     * can be larger than the current value. For example, a stored 1,000,000 ms and a current
     * 29,800,000 ms are exactly REPORT_INTERVAL apart. Because || short-circuits, the report time
     * is not read when an earlier condition already holds.
     */
    boolean shouldReport(HealthEvent currentHealthEvent) {
        HealthEvent lastHealthEvent = storage.loadLastReported();

        return (lastHealthEvent == null ||
                !lastHealthEvent.isSameStatus(currentHealthEvent) ||
                TimeUtils.isClockReset(storage.getLastReportTime(), SystemClock.elapsedRealtime()) ||
                TimeUtils.hasElapsed(storage.getLastReportTime(), SystemClock.elapsedRealtime(), REPORT_INTERVAL));
    }

    private void resetFields() {
        // Returns every field to null, so a later start with no saved snapshot begins empty.
        lastErrorTimestamp = null;
        lastAlarmTimestamp = null;
        lastLocalizationTimestamp = null;
        lastVisitTimestamp = null;
        lastGpsScanTimestamp = null;
        lastWifiScanTimestamp = null;
        lastBluetoothScanTimestamp = null;
        locationSensorsOk = null;
        wifiSensorsOk = null;
        staticPermissionsOk = null;
        runtimePermissionsOk = null;
        regularDevice = null;
        irregularityInfo = null;
        missingPermissions = null;
        deviceToApRttSupported = null;
        hasPrivacyConsent = null;
        privacyConsentInfo = null;
        locationTrackingEnabled = null;
        locationTrackingInfo = null;
        standbyBucket = null;
    }

    // Builders
    public static class HealthMonitorBuilder
    {
        // Dependencies
        private Context context;
        private ComponentSettings settings;

        private Reporter reporter;
        private LocationInfo locationMonitor;
        private WifiMonitor wifiMonitor;
        private LocationChecks permissionChecker;
        private PrivacyConsentManager privacyManager;
        private PrivacyControl privacyControl;

        /**
         * Only context and settings are taken here. The six other dependencies come from setters
         * and stay null if those are not called.
         */
        public HealthMonitorBuilder(Context context, ComponentSettings settings)
        {
            this.context = context;
            this.settings = settings;
        }

        public HealthMonitorBuilder setReporter(Reporter reporter)
        {
            this.reporter = reporter;
            return this;
        }

        public HealthMonitorBuilder setLocationMonitor(LocationInfo locationMonitor) {
            this.locationMonitor = locationMonitor;
            return this;
        }

        public HealthMonitorBuilder setWifiMonitor(WifiMonitor wifiMonitor) {
            this.wifiMonitor = wifiMonitor;
            return this;
        }

        public HealthMonitorBuilder setPermissionChecker(LocationChecks permissionChecker) {
            this.permissionChecker = permissionChecker;
            return this;
        }

        public HealthMonitorBuilder setPrivacyManager(PrivacyConsentManager privacyManager) {
            this.privacyManager = privacyManager;
            return this;
        }

        public HealthMonitorBuilder setPrivacyControl(PrivacyControl privacyControl) {
            this.privacyControl = privacyControl;
            return this;
        }

        public HealthMonitor build()
        {
            // Building runs the monitor's constructor, which calls AppContext.init with the
            // context and creates storage, so build() has those effects before start.
            return new HealthMonitor(this);
        }
    }
}
