/*
 * Sends GET requests and JSON POST requests over HttpURLConnection, opening a fresh connection per
 * call with fixed timeouts and no caching. open resolves the address through ApiUrl at call time.
 * Each method disconnects in a finally block, and read drains a response stream fully and closes
 * it.
 */
package com.nornera.android.core.private_;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's HTTP client. Every call goes to the endpoint's current address (see
 * {@link ApiUrl#getUrl()}).
 */
public class DataRequester
{
    /**
     * 15 s to connect, and 30 s allowed between reads of the answer.
     */
    static final int CONNECT_TIMEOUT_MILLIS = 15000;
    static final int READ_TIMEOUT_MILLIS = 30000;

    /**
     * @return the body of a 2xx answer.
     * @throws IOException when the call fails or the server answers anything else.
     */
    public byte[] get(ApiUrl url) throws IOException
    {
        HttpURLConnection connection = open(url);
        try
        {
            connection.setRequestMethod("GET");
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 throws, and the caller sees no body then.
            if (status < 200 || status >= 300)
            {
                // getUrl is evaluated again here, so the message shows the address as it is now.
                throw new IOException("GET " + url.getUrl() + " answered " + status);
            }
            return read(connection.getInputStream());
        }
        finally
        {
            connection.disconnect();
        }
    }

    /**
     * Sends the JSON as the body of a POST.
     *
     * @return the status code of the answer.
     * @throws IOException when the call fails.
     */
    public int post(ApiUrl url, JSONObject body) throws IOException
    {
        HttpURLConnection connection = open(url);
        try
        {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Sends a Content-Length of the encoded size and streams without buffering; it has to
            // be set before getOutputStream.
            connection.setFixedLengthStreamingMode(bytes.length);
            // Closing the stream ends the body before the status is read.
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            // Error statuses carry their body on the error stream, which may be null, hence the
            // check.
            InputStream answer = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (answer != null)
            {
                // The answer is read only to drain it, and then discarded.
                read(answer);
            }
            // Unlike get, an error status is returned, not thrown; the caller decides what to do
            // with it.
            return status;
        }
        finally
        {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(ApiUrl url) throws IOException
    {
        // A malformed address throws MalformedURLException, which is an IOException, so callers
        // handle it like any failed call.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.getUrl()).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
        connection.setUseCaches(false);
        return connection;
    }

    private static byte[] read(InputStream in) throws IOException
    {
        try (InputStream input = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at the end of the stream, so the loop copies every chunk until
            // then.
            while ((count = input.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }
}
