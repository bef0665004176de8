/*
 * Supplies two log configurations, one for critical errors and one for analytics, each with its
 * own storage name, event name and endpoint. Both endpoints are resolved once in static fields
 * when the class loads, so every config built later shares them.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.log.LogConfig;
import com.nornera.android.core.private_.CoreEndpoints;
import com.nornera.android.core.private_.ApiUrl;

public class LogConfigs {

    public static final ApiUrl criticalErrorEndpoint
        = CoreEndpoints.getCriticalErrorEndpoint();

    private static final ApiUrl analyticsEndpoint
        = LocationUrls.getAnalyticsUrl();

    public static LogConfig criticalErrorLogConfig() {
        return new LogConfig.Builder()
            .setStorageName("NorneRaLocationCriticalErrorLogs")
            .setEventName("NorneRaLocationCriticalError")
            .setLevel(2)
            .setEndpoint(criticalErrorEndpoint)
            .build();
    }

    public static LogConfig analyticsLogConfig() {
        return new LogConfig.Builder()
            .setStorageName("NorneRaLocationAnalyticsLogs")
            .setEventName("NorneRaLocationAnalyticsLogs")
            .setLevel(2)
            .setEndpoint(analyticsEndpoint)
            .build();
    }
}
