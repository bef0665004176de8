/*
 * Wraps an endpoint address and decides on every getUrl call, not once, whether the system
 * property replaces its scheme, host and port.
 */
package com.nornera.android.core.private_;

import android.net.Uri;

/**
 * The address of one of the SDK's endpoints. The scheme, host and port can be pointed elsewhere
 * by the system property "nornera.api.base" (for example "http://127.0.0.1:8080"); the path and
 * query of the address stay.
 */
public class ApiUrl
{
    public static final String BASE_PROPERTY = "nornera.api.base";

    private final String url;

    private ApiUrl(String url)
    {
        this.url = url;
    }

    public static ApiUrl create(String url)
    {
        return new ApiUrl(url);
    }

    public ApiUrl copy()
    {
        return new ApiUrl(url);
    }

    /**
     * The address to call, with the configured base in place of the code's scheme and host.
     */
    public String getUrl()
    {
        // Read on each call, so setting the property at run time redirects later requests at once.
        String base = System.getProperty(BASE_PROPERTY);
        if (base == null || base.isEmpty())
        {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        // Trailing slashes of the base are stripped before the path is added; for example, a base
        // ending in "/" with path "/v1/x" and query "a=1" gives the base without its slash plus
        // "/v1/x?a=1".
        return base.replaceAll("/+$", "") + path + query;
    }

    @Override
    public String toString()
    {
        return getUrl();
    }
}
