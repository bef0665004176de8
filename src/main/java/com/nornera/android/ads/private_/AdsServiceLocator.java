/*
 * Lazily creates and shares one Logger and one FileLoader for the ads. Each getter is synchronized
 * on the class, so concurrent first calls still create a single instance. The logger writes only
 * to Logcat, so errors logged through it are never kept or uploaded.
 */
package com.nornera.android.ads.private_;

import android.util.Log;

import com.nornera.android.ads.core.FileLoader;
import com.nornera.android.core.InitTask;
import com.nornera.android.core.errors.ErrorCategory;
import com.nornera.android.core.log.Logger;

/**
 * Holds the services that the ads share, each created on first use.
 */
public final class AdsServiceLocator
{

  /**
   * Guarded by the class lock, through the synchronized getters.
   */
  private static Logger errorLogger;
  private static FileLoader fileLoader;

  public static synchronized Logger getErrorLogger()
  {
    if (errorLogger == null)
    {
      errorLogger = new LogcatLogger();
    }
    return errorLogger;
  }

  public static synchronized FileLoader getFileLoader()
  {
    if (fileLoader == null)
    {
      fileLoader = new FileLoader();
    }
    return fileLoader;
  }

  /**
   * Writes each error to the Android log. It keeps none, so there is nothing to upload.
   */
  private static class LogcatLogger implements Logger
  {

    @Override
    public void log(String tag, Throwable throwable, int level)
    {
      // The level is used directly as the Logcat priority, so LogLevel.ERROR_LEVEL prints at error
      // priority.
      Log.println(level, tag, Log.getStackTraceString(throwable));
    }

    @Override
    public void log(String tag, Throwable throwable, int level, boolean report)
    {
      // The report flag is ignored, as nothing is kept.
      log(tag, throwable, level);
    }

    @Override
    public void reportError(String tag, Throwable throwable, InitTask step)
    {
      // The step must be non-null, since its tag is read for the message.
      Log.e(tag, "Error in step " + step.getTag(), throwable);
    }

    @Override
    public void reportError(String tag, Throwable throwable, ErrorCategory category)
    {
      // A null category prints as "null" in the message.
      Log.e(tag, "Error in " + category, throwable);
    }

    @Override
    public void reportError(String tag, Throwable throwable, ErrorCategory category, boolean report)
    {
      reportError(tag, throwable, category);
    }

    @Override
    public void logError(String tag, Throwable throwable, String module, boolean report)
    {
      Log.e(tag, "Error in " + module, throwable);
    }

    @Override
    public void uploadErrors()
    {
    }
  }
}
