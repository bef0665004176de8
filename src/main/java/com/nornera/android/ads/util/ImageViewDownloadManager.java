/*
 * Builds a one-shot image load with a fluent chain and runs it in into. The FileLoader supplies a
 * local file, which is decoded into a Bitmap and set on the view. The listener learns of success
 * or of failure, a failure being either a load error or an undecodable file.
 */
package com.nornera.android.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nornera.android.ads.private_.AdsServiceLocator;
import com.nornera.android.core.private_.LoadError;
import com.nornera.android.core.private_.ResultCallback;

import java.util.concurrent.TimeUnit;

/**
 * Loads an image, from a URL or a local path, into an ImageView as a BitmapDrawable, then tells
 * the listener. Usage: with(context).load(url).listener(callback).into(imageView).
 */
public class ImageViewDownloadManager
{

  /**
   * 30 seconds, or 30000 ms, passed to the FileLoader as the deadline for the whole download.
   */
  private static final long LOAD_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30);

  private final Context context;
  /**
   * into expects both url and listener to be set; the listener is called without a null check.
   */
  private String url;
  private ResultCallback<Void> listener;

  private ImageViewDownloadManager(Context context)
  {
    this.context = context;
  }

  public static ImageViewDownloadManager with(Context context)
  {
    return new ImageViewDownloadManager(context);
  }

  public ImageViewDownloadManager load(String url)
  {
    this.url = url;
    return this;
  }

  public ImageViewDownloadManager listener(ResultCallback<Void> listener)
  {
    this.listener = listener;
    return this;
  }

  public void into(final ImageView imageView)
  {
    // For a URL the callback runs on the main thread, where the ImageView may be changed; for a
    // local path it runs on the thread that called into.
    AdsServiceLocator.getFileLoader().load(url, new ResultCallback<String>()
    {
      @Override
      public void onSuccess(String filePath)
      {
        // decodeFile returns null when the file can't be decoded as an image.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null)
        {
          // An undecodable file is reported as a LoadError, so AdError maps it to
          // INVALID_RESOURCE, like a failed download.
          listener.onFailure(new LoadError("Not an image: " + url, null));
          return;
        }
        // Building the drawable with the context's resources gives it the display's density.
        imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        listener.onSuccess(null);
      }

      @Override
      public void onFailure(LoadError error)
      {
        listener.onFailure(error);
      }
    }, LOAD_TIMEOUT_MILLIS);
  }
}
