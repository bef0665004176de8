/*
 * Tests LocationConfigManager against a local HTTP server that records each query string and
 * answers with whatever status and body the test set last. manager() builds a manager with a
 * silent logger and a listener that records enabled changes. fetch starts one update, waits on a
 * latch until either callback fires, then stops the fetch task. The first test checks that a
 * served config is applied, handed out and saved. The second checks that an error status or an
 * unusable body leaves the stored config and the listener untouched.
 */
package com.nornera.android.location.private_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nornera.android.core.InitTask;
import com.nornera.android.core.errors.ErrorCategory;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.ApiUrl;
import com.nornera.android.core.private_.ConfigListener;
import com.nornera.android.core.private_.DataRequester;
import com.nornera.android.core.private_.LoadError;
import com.nornera.android.core.private_.RefreshScheduler;
import com.nornera.android.core.private_.ResultCallback;
import com.nornera.android.core.private_.TimeProvider;
import com.nornera.android.location.LocationApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These are copy-on-write lists, since the server thread appends to them while the test thread
     * reads.
     */
    private final List<Boolean> enabledChanges = new CopyOnWriteArrayList<>();
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /**
     * These fields are volatile, so the server's handler thread sees the values the test thread
     * sets before each fetch.
     */
    private volatile int status;
    private volatile String body;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v4/location_config", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            // body must be set before any request arrives, because the handler converts it to
            // bytes each time.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, which matches what is written.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ApiUrl.BASE_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiUrl.BASE_PROPERTY);
        server.stop(0);
    }

    private LocationConfigManager manager() {
        return new LocationConfigManager.LocationConfigManagerBuilder()
                .withContext(context)
                .withLogger(new Logger() {
                    public void log(String tag, Throwable t, int level) {}
                    public void log(String tag, Throwable t, int level, boolean report) {}
                    public void reportError(String tag, Throwable t, InitTask step) {}
                    public void reportError(String tag, Throwable t, ErrorCategory category) {}
                    public void reportError(String tag, Throwable t, ErrorCategory category, boolean report) {}
                    public void logError(String tag, Throwable t, String module, boolean report) {}
                    public void uploadErrors() {}
                })
                .withScheduler(new RefreshScheduler(context, new TimeProvider()))
                .withRequester(new DataRequester())
                .withLocationProvider(new LocationApi(new DataRequester()))
                .withValidator(new LocationConfigNormalizer())
                .withListener(new ConfigListener() {
                    // Records each enabled flag the manager passes on; an empty list means the
                    // listener was never called.
                    public void onEnabledChanged(boolean enabled) {
                        enabledChanges.add(enabled);
                    }
                })
                .build();
    }

    /** Requests the config once and waits for the answer; true on success. */
    private boolean fetch(LocationConfigManager manager) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        boolean[] success = new boolean[1];
        // requestUpdate must return true, which means the manager started a request rather than
        // judging none due.
        assertTrue(manager.requestUpdate(new ResultCallback<byte[]>() {
            public void onSuccess(byte[] result) {
                success[0] = true;
                done.countDown();
            }

            public void onFailure(LoadError error) {
                done.countDown();
            }
        }));
        // The wait gives up after 10 seconds, and a timeout fails the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Stopping the fetch task keeps it from sending further requests after this fetch is over.
        manager.fetchTask.stop();
        return success[0];
    }

    @Test
    public void servedConfigIsStoredAndHandedOut() throws Exception {
        status = 200;
        body = "{\"config_version\": 42, \"network\": {\"enabled\": false},"
                + " \"analytics\": {\"enabled\": false}, \"us\": {\"sess_upd_inter\": 60000}}";
        LocationConfigManager manager = manager();

        assertTrue(fetch(manager));

        // The first request sends config_version=1, even though the server then answers with 42.
        assertEquals("config_version=1", queries.get(0));
        assertFalse(manager.getEventsConfig().isEnabled());
        assertFalse(manager.getTrackingConfig().isEnabled());
        // network.enabled false makes the manager report remote opt-out, and the listener receives
        // exactly one false.
        assertTrue(manager.isRemoteOptOut());
        assertEquals(60000L, manager.getMinIntervalMillis());
        assertEquals(Collections.singletonList(false), enabledChanges);
        // A fresh LocationSdkConfig2 reads from storage, so these checks prove the config was
        // saved and not only held in memory.
        LocationSdkConfig stored = new LocationSdkConfig2(context).toConfig();
        assertEquals(42, stored.getConfigVersion());
        assertFalse(stored.getLocationAnalyticsConfig().isEnabled());
        assertEquals(60000L, stored.getUserSessionConfig().getUserSessionUpdateInterval());
    }

    @Test
    public void failedOrBadAnswerKeepsStoredConfig() throws Exception {
        LocationSdkConfig2 store = new LocationSdkConfig2(context);
        // Storage is seeded with a changed config, so falling back to defaults would not equal
        // saved.
        store.populateFrom(StoredConfigTest.changedConfig());
        store.save(context);
        LocationSdkConfig saved = new LocationSdkConfig2(context).toConfig();

        // There are three failures: a server error, a body that is not JSON, and JSON whose serv
        // field is a string instead of an object.
        String[][] answers = {{"500", "{}"}, {"200", "not json"}, {"200", "{\"serv\": \"off\"}"}};
        for (String[] answer : answers) {
            status = Integer.parseInt(answer[0]);
            body = answer[1];
            LocationConfigManager manager = manager();
            // the last attempt is kept, so the next request would only be due after the retry interval
            manager.getPreferences().clear();

            // The body is passed as the message, so a failure names the answer that caused it.
            assertFalse(answer[1], fetch(manager));

            assertEquals(saved.getServiceConfig(), manager.getServiceConfig());
            assertEquals(saved.getLocationAnalyticsConfig(), manager.getEventsConfig());
            // Comparing the whole stored config shows that nothing was partly written.
            assertEquals(saved, new LocationSdkConfig2(context).toConfig());
        }
        // None of the three answers reached the listener.
        assertTrue(enabledChanges.isEmpty());
    }
}
