package com.nornera.android.location.private_;

import android.location.Location;

import com.nornera.android.core.private_.CoreEvent;
import com.nornera.android.core.private_.NetworkEvent;
import com.nornera.android.location.models.SerializableAddress;

import java.util.Map;

/**
 * Declares the callbacks through which location components report to one receiver. They cover
 * lifecycle steps (start, readiness, stop, error), init timing, status and time changes, and
 * resolved addresses. They also cover typed events such as network, scan, Wi-Fi, health, privacy
 * and location updates, detection and activity results, state events, transitions between two
 * detection states, and log messages with or without string parameters. The interface holds no
 * state and fixes no call order.
 */
public interface LocationCallback2
{
    void start();

    /**
     * Tracks how long the init steps took, in milliseconds, and whether they ran on the main thread.
     */
    void trackInitTime( long elapsedTime, boolean onMainThread );

    void onReady();

    void onStatusChanged( int status );

    void onTimeUpdate( long time, boolean changed );

    void onAddressResolved( Location location, SerializableAddress address );

    void onNetworkEvent( NetworkEvent networkEvent );

    void onCoreEvent( CoreEvent coreEvent );

    void onNetworkConnectionEvent( NetworkConnectionEvent newEvent );

    void onDataCollectionDisabledEvent( DataCollectionDisabledEvent dataCollectionDisabledEvent );

    void onHealthEvent( HealthEvent resultEvent );

    void onPrivacyEvent( PrivacyEvent privacyEvent );

    void onScanEvent( ScanEvent scanEvent );

    void onLocationUpdateEvent( LocationUpdateEvent locationUpdateEvent );

    void onWifiEvent( WifiEvent wifiEvent );

    void onDetectionResult( DetectionResult detectionResult );

    void onActivityResult( ActivityResult activityResult );

    void onStandbyBucketAnalyticsEvent( StandbyBucketAnalyticsEvent standbyBucketAnalyticsEvent );

    void onStateEvent( DetectionState state );

    void onStateTransition( DetectionState start, DetectionState end );

    void onStateChange( StateChangeData data );

    void onMessage( String log );

    void onMessageWithParams( String log, Map<String, String> params );

    void onStopped();

    void onError();
}
