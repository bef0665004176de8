/*
 * Contract for the SDK's error logger. Plain logs take an explicit level, reports come from an
 * init step, a category or a module, and the boolean overloads let a caller log without keeping.
 * The implementations here differ: one keeps entries for uploadErrors, the other only prints and
 * has nothing to upload.
 */
package com.nornera.android.core.log;

import com.nornera.android.core.InitTask;
import com.nornera.android.core.errors.ErrorCategory;

/**
 * The SDK's error logger. Errors at or above the critical level are kept and sent by
 * {@link #uploadErrors()}.
 */
public interface Logger
{
    /**
     * The level is an Android log priority such as LogLevel.ERROR_LEVEL.
     */
    void log(String tag, Throwable throwable, int level);

    void log(String tag, Throwable throwable, int level, boolean report);

    /**
     * Reports a critical error raised while the given init step ran.
     */
    void reportError(String tag, Throwable throwable, InitTask step);

    void reportError(String tag, Throwable throwable, ErrorCategory category);

    /**
     * @param report whether the error is kept for the upload.
     */
    void reportError(String tag, Throwable throwable, ErrorCategory category, boolean report);

    /**
     * Logs an error of a module; with report, it is kept for the upload too.
     */
    void logError(String tag, Throwable throwable, String module, boolean report);

    void uploadErrors();
}
