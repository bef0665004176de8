/*
 * Runs an HTTP server on a free loopback port and sets ApiUrl.BASE_PROPERTY to its address, so SDK
 * requests made while it is open come here. Each posted body is parsed and appended to bodies, and
 * tests read them afterwards. The status field can be changed between calls to make uploads
 * succeed or fail. It is used in try-with-resources, and close clears the property and stops the
 * server.
 */
package com.nornera.android.core.private_;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local server that keeps every posted JSON body, serves the config set on it and answers with
 * the status set on it; the API base property points the SDK's endpoints at it.
 */
public class TestServer implements AutoCloseable
{
    /**
     * Handlers run on the server's threads while the test thread reads the list, so a concurrent
     * list is used.
     */
    public final List<JSONObject> bodies = new CopyOnWriteArrayList<>();
    /**
     * Written by the test thread and read by handler threads, hence volatile.
     */
    public volatile int status = 200;
    /** The body answered to the config request; empty, the SDK keeps its stored config. */
    public volatile String config = "";
    private final HttpServer server;

    public TestServer() throws IOException
    {
        // Port 0 lets the system pick a free port; backlog 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HttpServer picks the longest matching context, so config requests land here and are
        // never recorded in bodies.
        server.createContext("/v4/location_config", exchange -> {
            byte[] answer = config.getBytes(StandardCharsets.UTF_8);
            // A length of -1 means no response body, so an empty config answers with the status
            // alone.
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody())
            {
                // Any request other than the config must carry a JSON object. Otherwise the
                // handler throws before sending a response.
                bodies.add(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            catch (Exception e)
            {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        // Set only after start, once the chosen port is known.
        System.setProperty(ApiUrl.BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * The data of every posted event of that name, in the order posted.
     */
    public List<JSONObject> events(String name) throws JSONException
    {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject body : bodies)
        {
            JSONArray entries = body.optJSONArray("entries");
            // A body without an "entries" array is skipped by the null test in the loop condition.
            for (int i = 0; entries != null && i < entries.length(); i++)
            {
                if (entries.getJSONObject(i).getString("name").equals(name))
                {
                    // getJSONObject throws if a matching entry lacks a "data" object.
                    events.add(entries.getJSONObject(i).getJSONObject("data"));
                }
            }
        }
        return events;
    }

    /**
     * Waits for the tasks submitted to the background executor so far.
     */
    public static void awaitBackground() throws Exception
    {
        // Returns once an empty task submitted now has run. It covers earlier tasks only as far as
        // the executor runs tasks in submission order. Tasks that those tasks queue later need
        // another call.
        TaskExecutors.background().submit(() -> { }).get();
    }

    @Override
    public void close()
    {
        // Cleared before stopping, so later SDK calls no longer point at a closed port.
        System.clearProperty(ApiUrl.BASE_PROPERTY);
        server.stop(0);
    }
}
