/*
 * Tests how the critical-error logger built by CoreEnvironment keeps reported errors and uploads
 * them to a local TestServer. An entry stays queued while the server answers with a failure and is
 * dropped once an upload gets 200. Only errors that are reported as critical, from a logger with
 * an enabled config, are kept. Uploads run on the background executor, so each one is followed by
 * TestServer.awaitBackground before anything is checked.
 */
package com.nornera.android.core.private_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nornera.android.core.InitTask;
import com.nornera.android.core.errors.ErrorCategory;
import com.nornera.android.core.log.Logger;
import com.nornera.android.location.private_.LogConfigs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreLoggerTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a logger from a fresh CoreEnvironment whose critical-error config is enabled or
     * disabled. Both tests get the same wiring this way, with only that flag differing.
     */
    private Logger logger(boolean enabled)
    {
        return new CoreEnvironment.Builder()
                .setContext(context)
                .setCriticalErrorLogConfig(LogConfigs.criticalErrorLogConfig())
                .setCriticalErrorConfig(new AnalyticsConfig.Builder().setEnabled(enabled).build())
                .build()
                .getLogger();
    }

    @Test
    public void failedStepErrorIsKeptUntilServerTakesIt() throws Exception
    {
        final Logger logger = logger(true);
        // A step that always throws. Its onError passes the step itself to reportError, which is
        // where the entry's "step" value comes from.
        InitTask step = new InitTask("Step")
        {
            @Override
            protected void perform(Context context, Object options)
            {
                throw new IllegalStateException("boom");
            }

            @Override
            protected void onError(Throwable throwable)
            {
                logger.reportError("tag", throwable, this);
            }
        };
        // execute runs perform, and the thrown exception reaches onError, which queues one entry
        // for upload.
        step.execute(context, null);

        try (TestServer server = new TestServer())
        {
            // The server records the body even though it answers 500. The entry must survive this
            // failed upload.
            server.status = 500;
            logger.uploadErrors();
            TestServer.awaitBackground();
            server.status = 200;
            logger.uploadErrors();
            TestServer.awaitBackground();
            // After the 200 the queue is empty, so this third upload posts nothing. That is why
            // exactly two bodies arrive, the second still holding the one entry.
            logger.uploadErrors();
            TestServer.awaitBackground();

            assertEquals(2, server.bodies.size());
            JSONObject body = server.bodies.get(1);
            assertEquals("NorneRaLocationCriticalError", body.getString("name"));
            JSONArray entries = body.getJSONArray("entries");
            assertEquals(1, entries.length());
            assertEquals("Step", entries.getJSONObject(0).getString("step"));
            assertEquals("boom", entries.getJSONObject(0).getString("message"));
            assertTrue(entries.getJSONObject(0).getString("stack_trace").contains("IllegalStateException"));
        }
    }

    @Test
    public void onlyReportedCriticalErrorsOfAnEnabledConfigAreKept() throws Exception
    {
        Logger logger = logger(true);
        // The call with 1 is dropped, and so is the call with 2 and false. Only the plain call
        // with 2 and the categorized report are kept.
        logger.log("tag", new RuntimeException("low"), 1);
        logger.log("tag", new RuntimeException("unreported"), 2, false);
        logger.log("tag", new RuntimeException("critical"), 2);
        logger.reportError("tag", new RuntimeException("permissions"), ErrorCategory.PERMISSIONS);
        // Reported through a separate logger whose config is disabled. The count of two below
        // shows it adds nothing to the upload.
        logger(false).reportError("tag", new RuntimeException("disabled"), ErrorCategory.PERMISSIONS);

        try (TestServer server = new TestServer())
        {
            logger.uploadErrors();
            TestServer.awaitBackground();
            JSONArray entries = server.bodies.get(0).getJSONArray("entries");
            // Entries keep their reporting order: the critical log first, then the PERMISSIONS
            // report.
            assertEquals(2, entries.length());
            assertEquals("critical", entries.getJSONObject(0).getString("message"));
            assertEquals("PERMISSIONS", entries.getJSONObject(1).getString("category"));
        }
    }
}
