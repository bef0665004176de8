/*
 * Builds the app-scoped actions and the PendingIntents that deliver GPS fixes and continuous
 * location updates to LocationService. Both PendingIntents go through one helper, which picks the
 * foreground or plain service form by API level.
 */
package com.nornera.android.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.util.Validator;

/**
 * The actions and the PendingIntents that lead back into the SDK.
 */
public class ScanIntents
{
    /**
     * The daily job's action, before buildAction.
     */
    public static final String DAILY_JOB = "com.nornera.android.location.MSY0AJP77I4S62CTELCR";

    /**
     * In this class both base actions always pass through buildAction before use.
     */
    static final String LOCATION_UPDATES = "com.nornera.android.location.LOCATION_UPDATES";
    static final String GPS_SCAN_RESULT = "com.nornera.android.location.GPS_SCAN_RESULT";

    /**
     * Distinct request codes keep the GPS and update PendingIntents apart. With
     * FLAG_UPDATE_CURRENT, a repeated call with the same code returns the existing PendingIntent
     * updated rather than a second one.
     */
    private static final int LOCATION_UPDATES_REQUEST_CODE = 465628;
    private static final int GPS_SCAN_REQUEST_CODE = 465629;

    /**
     * Prefixes the action with the host app's package, so that apps embedding the SDK on the same
     * device never share an action.
     */
    public static String buildAction(String action)
    {
        // Uses AppContext, not a passed context, so AppContext must be set first. With package
        // com.example.app, GPS_SCAN_RESULT becomes
        // com.example.app.com.nornera.android.location.GPS_SCAN_RESULT.
        return AppContext.get().getPackageName() + "." + action;
    }

    /**
     * Delivers the single location of a GPS scan to LocationService.
     */
    public static PendingIntent createGpsScanPendingIntent(Context context)
    {
        return createServicePendingIntent(context, GPS_SCAN_REQUEST_CODE, buildAction(GPS_SCAN_RESULT));
    }

    /**
     * Delivers the continuous location updates to LocationService.
     */
    public static PendingIntent createLocationUpdatesPendingIntent(Context context)
    {
        return createServicePendingIntent(context, LOCATION_UPDATES_REQUEST_CODE, buildAction(LOCATION_UPDATES));
    }

    /**
     * Mutable, so the provider can fill the location in. From API 26 the service is started in the
     * foreground, which LocationService enters and leaves at once.
     */
    private static PendingIntent createServicePendingIntent(Context context, int requestCode, String action)
    {
        Intent intent = new Intent(context, LocationService.class);
        intent.setAction(action);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        // From API 26 the platform limits starting plain services while the app is in the
        // background, hence the foreground form there.
        if (Validator.isAboveOrEqualsAndroid26())
        {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
