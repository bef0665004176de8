/*
 * Turns a resource string into a local file path and hands it to a ResultCallback. A string that
 * is not taken as a URL is returned at once on the caller's thread. A URL is fetched on a new
 * thread into a temporary file, and both outcomes are posted to the main thread. The whole
 * transfer must end before a deadline. Any failure reaches the callback as a LoadError.
 */
package com.nornera.android.ads.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.nornera.android.core.private_.LoadError;
import com.nornera.android.core.private_.ResultCallback;
import com.nornera.android.core.util.Validator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Gives callers a local file for a resource. A local path is handed back as it is; an http or
 * https URL is downloaded into a temporary file on a background thread, and the callback then runs
 * on the main thread.
 */
public class FileLoader
{

  public void load(final String url, final ResultCallback<String> callback, final long timeoutMillis)
  {
    // A rejected string is treated as a local path and passed through untouched, synchronously, so
    // the callback may run on any thread here.
    if (!Validator.isValidUrl(url))
    {
      callback.onSuccess(url);
      return;
    }

    // The handler is bound to the main looper, so onSuccess and onFailure for downloads always run
    // on the main thread, whatever thread called load.
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          final String filePath = download(url, timeoutMillis);
          mainHandler.post(new Runnable()
          {
            @Override
            public void run()
            {
              callback.onSuccess(filePath);
            }
          });
        }
        catch (final Exception e)
        {
          mainHandler.post(new Runnable()
          {
            @Override
            public void run()
            {
              callback.onFailure(new LoadError("Could not load " + url + ": " + e, e));
            }
          });
        }
      }
    }, "FileLoader").start();
  }

  // The whole download, not only each connect or read, must end within timeoutMillis.
  private static String download(String url, long timeoutMillis) throws IOException
  {
    // elapsedRealtime is monotonic, so changes to the wall clock don't move the deadline; with a
    // 30000 ms timeout starting at 1000, the deadline is 31000.
    long deadline = SystemClock.elapsedRealtime() + timeoutMillis;
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    // These limits apply to each single connect or read wait; the deadline check in the loop
    // limits the total.
    connection.setConnectTimeout((int) timeoutMillis);
    connection.setReadTimeout((int) timeoutMillis);
    // The file is created before the request so that the IOException path below can delete it.
    File file = File.createTempFile("download", null);
    try
    {
      int responseCode = connection.getResponseCode();
      // Only 200 counts as success; any other code, such as 404 or 204, fails with that code in
      // the message.
      if (responseCode != HttpURLConnection.HTTP_OK)
      {
        throw new IOException("HTTP " + responseCode);
      }
      try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file))
      {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
          // The deadline is checked after each read returns and before its bytes are written, so a
          // late chunk is never written.
          if (SystemClock.elapsedRealtime() > deadline)
          {
            throw new SocketTimeoutException("Download took longer than " + timeoutMillis + " ms");
          }
          out.write(buffer, 0, read);
        }
      }
      return file.getAbsolutePath();
    }
    catch (IOException e)
    {
      // On an IOException the partial file is removed before rethrowing, so failures don't leave a
      // file at a path the caller never sees.
      file.delete();
      throw e;
    }
    finally
    {
      // Disconnect runs on both the success and the failure path.
      connection.disconnect();
    }
  }
}
