/*
 * Holds the core's fixed endpoint addresses as shared ApiUrl instances; the critical error
 * endpoint is the only one.
 */
package com.nornera.android.core.private_;

/**
 * The core's own endpoints.
 */
public final class CoreEndpoints
{
    private static final ApiUrl criticalErrorEndpoint
            = ApiUrl.create("https://sdk-errors.locationsdk.example/v1/critical_errors");

    private CoreEndpoints()
    {
    }

    public static ApiUrl getCriticalErrorEndpoint()
    {
        return criticalErrorEndpoint;
    }
}
