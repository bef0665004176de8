/*
 * Wraps a DataRequester to fetch the location config. It builds the URL from LocationUrls with the
 * config version in use as a query parameter, and reports through a ResultCallback on the caller's
 * thread.
 */
package com.nornera.android.location;

import com.nornera.android.core.private_.ApiUrl;
import com.nornera.android.core.private_.DataRequester;
import com.nornera.android.core.private_.ExceptionError;
import com.nornera.android.core.private_.ResultCallback;
import com.nornera.android.location.private_.LocationUrls;

import java.io.IOException;

/**
 * The location backend's API.
 */
public class LocationApi
{
    private final DataRequester requester;

    public LocationApi(DataRequester requester)
    {
        this.requester = requester;
    }

    /**
     * Asks the config URL for the config, on the calling thread. The body goes to onSuccess as it
     * came; a failed call or an answer other than 2xx goes to onFailure.
     *
     * @param configVersion the version of the config in use.
     */
    public void requestConfig(ResultCallback<byte[]> callback, long configVersion)
    {
        byte[] body;
        try
        {
            // With configVersion 12, the request goes to the config URL followed by
            // ?config_version=12.
            body = requester.get(ApiUrl.create(
                LocationUrls.getLocationConfigUrl().getUrl() + "?config_version=" + configVersion));
        }
        catch (IOException e)
        {
            callback.onFailure(new ExceptionError(e));
            return;
        }
        // Kept out of the try, so only the network call's IOException leads to onFailure.
        callback.onSuccess(body);
    }
}
