/*
 * Logs every error to Logcat at error priority, and turns critical ones into JSON entries in a
 * LogStore. Entries carry a tag, message, class name, stack trace, level, source and time. A plain
 * log is kept when its level reaches the config's level; reports and reported module errors are
 * kept at the config's level whatever their own. Nothing is kept while a critical error config
 * exists and is disabled. uploadErrors only schedules the store's send on a background executor.
 */
package com.nornera.android.core.log;

import android.util.Log;

import com.nornera.android.core.InitTask;
import com.nornera.android.core.errors.ErrorCategory;
import com.nornera.android.core.private_.AnalyticsConfig;
import com.nornera.android.core.private_.LogStore;
import com.nornera.android.core.private_.TaskAction;
import com.nornera.android.core.private_.TaskExecutors;
import com.nornera.android.core.private_.Tasks;
import com.nornera.android.core.private_.TimeProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Logs every error, and keeps the critical ones, those at or above the log config's level and
 * every reported one, while the critical error config is enabled. uploadErrors sends the kept
 * errors in the background.
 */
public class CoreLogger implements Logger
{
    /**
     * Resolves to "NorneRa|CoreLogger".
     */
    private static final String TAG = LogTags.forClass(CoreLogger.class);

    private final LogConfig logConfig;
    private final LogStore store;
    private final TimeProvider timeProvider;
    /**
     * May be null; a null config never stops an error from being kept.
     */
    private final AnalyticsConfig criticalErrorConfig;

    public CoreLogger(LogConfig logConfig, AnalyticsConfig criticalErrorConfig, LogStore store,
                      TimeProvider timeProvider)
    {
        this.logConfig = logConfig;
        this.criticalErrorConfig = criticalErrorConfig;
        this.store = store;
        this.timeProvider = timeProvider;
    }

    @Override
    public void log(String tag, Throwable throwable, int level)
    {
        // The three-argument form reports by default.
        log(tag, throwable, level, true);
    }

    /**
     * @param report whether a critical error is kept for the upload.
     */
    @Override
    public void log(String tag, Throwable throwable, int level, boolean report)
    {
        // Always printed at error priority, whatever the level argument is.
        Log.e(tag, String.valueOf(throwable), throwable);
        // With a config level of Log.ERROR (6), a level of Log.WARN (5) is only printed, while 6
        // or above is also kept.
        if (report && level >= logConfig.getLevel())
        {
            keep(tag, throwable, level, "step", null);
        }
    }

    @Override
    public void reportError(String tag, Throwable throwable, InitTask step)
    {
        Log.e(tag, String.valueOf(throwable), throwable);
        // The entry is stamped with the config's own level, so it is kept regardless of any level
        // passed in elsewhere; a null step leaves the step field empty.
        keep(tag, throwable, logConfig.getLevel(), "step", step != null ? step.getTag() : null);
    }

    @Override
    public void reportError(String tag, Throwable throwable, ErrorCategory category)
    {
        Log.e(tag, String.valueOf(throwable), throwable);
        keep(tag, throwable, logConfig.getLevel(), "category", category != null ? category.name() : null);
    }

    @Override
    public void reportError(String tag, Throwable throwable, ErrorCategory category, boolean report)
    {
        if (report)
        {
            reportError(tag, throwable, category);
        }
        else
        {
            // Without report the error is only printed and never kept.
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }

    @Override
    public void logError(String tag, Throwable throwable, String module, boolean report)
    {
        Log.e(tag, String.valueOf(throwable), throwable);
        if (report)
        {
            keep(tag, throwable, logConfig.getLevel(), "module", module);
        }
    }

    @Override
    public void uploadErrors()
    {
        // Returns at once; the send and its I/O happen on a background thread.
        Tasks.newTask()
                .on(TaskExecutors.background())
                .run(new TaskAction()
                {
                    @Override
                    public void execute() throws IOException
                    {
                        // A false result from send is only logged.
                        if (!store.send())
                        {
                            Log.w(TAG, "The error upload was refused; the errors stay kept");
                        }
                    }
                })
                .withExceptionHandler(new Thread.UncaughtExceptionHandler()
                {
                    @Override
                    public void uncaughtException(Thread thread, Throwable throwable)
                    {
                        Log.w(TAG, "The error upload failed; the errors stay kept", throwable);
                    }
                })
                .submit();
    }

    private void keep(String tag, Throwable throwable, int level, String sourceKey, String source)
    {
        // The enabled flag is checked on every call, so turning the config on or off takes effect
        // for the next error.
        if (criticalErrorConfig != null && !criticalErrorConfig.isEnabled())
        {
            return;
        }
        try
        {
            JSONObject error = new JSONObject();
            error.put("tag", tag);
            // Putting a null value removes the key in org.json, so a null throwable leaves out
            // message and exception.
            error.put("message", throwable != null ? throwable.getMessage() : null);
            error.put("exception", throwable != null ? throwable.getClass().getName() : null);
            error.put("stack_trace", Log.getStackTraceString(throwable));
            error.put("level", level);
            // The key names the kind of source, step, category or module, so each entry carries
            // exactly one of them.
            error.put(sourceKey, source);
            error.put("timestamp", timeProvider.now());
            store.add(error);
        }
        catch (JSONException e)
        {
            // A JSONException drops only this entry, with a warning, so logging never throws to
            // its caller.
            Log.w(TAG, "Could not keep the error", e);
        }
    }
}
