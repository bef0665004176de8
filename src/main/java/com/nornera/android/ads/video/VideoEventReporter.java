/*
 * Drives a self-rescheduling main-thread poll that samples the VideoView's position and the music
 * stream volume. start begins the chain and stop ends it. Each poll compares the new values with
 * the last ones to derive reset and volume events. Listeners are held in a copy-on-write list, so
 * they can be added or removed while events are being delivered.
 */
package com.nornera.android.ads.video;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Polls the video's position and the music volume on the main thread while started, and tells
 * its listeners: onStart on each start, onProgress on every poll, onReset first when the position
 * went back (a replay), and onVolumeChanged when the volume changed.
 */
public class VideoEventReporter
{

  /**
   * Five polls per second.
   */
  private static final long POLL_INTERVAL_MILLIS = 200;

  private final VideoView videoView;
  private final AudioManager audioManager;
  private final Handler handler = new Handler(Looper.getMainLooper());
  // Listeners may remove themselves while they are being told.
  private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
  /**
   * Posted on the main-looper handler, so polling and every listener call happen on the main
   * thread.
   */
  private final Runnable pollTask = new Runnable()
  {
    @Override
    public void run()
    {
      poll();
      // A listener may have stopped the reporter.
      if (running)
      {
        handler.postDelayed(this, POLL_INTERVAL_MILLIS);
      }
    }
  };
  private boolean running;
  /**
   * Not cleared by start or stop, so after a stop, a start at a lower position still yields
   * onReset on the first poll.
   */
  private int lastPosition;
  private int lastVolume;

  public VideoEventReporter(VideoView videoView, AudioManager audioManager)
  {
    this.videoView = videoView;
    this.audioManager = audioManager;
  }

  public void addListener(Listener listener)
  {
    listeners.addIfAbsent(listener);
  }

  public void removeListener(Listener listener)
  {
    listeners.remove(listener);
  }

  public void start()
  {
    // Only changes from here on are reported.
    lastVolume = getVolume();
    // The guard keeps a second start from launching a second chain of polls; onStart still fires
    // on every call.
    if (!running)
    {
      running = true;
      // The first poll comes one interval after start, not at once.
      handler.postDelayed(pollTask, POLL_INTERVAL_MILLIS);
    }
    for (Listener listener : listeners)
    {
      listener.onStart();
    }
  }

  public void stop()
  {
    running = false;
    // Removing the pending run ends the chain immediately when stop is called between polls.
    handler.removeCallbacks(pollTask);
  }

  private void poll()
  {
    int position = videoView.getCurrentPosition();
    for (Listener listener : listeners)
    {
      // Each listener gets onReset before its own onProgress; with lastPosition 5000 and position
      // 0, every listener sees onReset, then onProgress(0).
      if (position < lastPosition)
      {
        listener.onReset();
      }
      listener.onProgress(position);
    }
    // Updated even with no listeners, so a listener added later compares with a current position.
    lastPosition = position;

    int volume = getVolume();
    // Only values seen at polls count; a change that is undone within 200 ms is never reported.
    if (volume != lastVolume)
    {
      lastVolume = volume;
      for (Listener listener : listeners)
      {
        listener.onVolumeChanged(volume);
      }
    }
  }

  private int getVolume()
  {
    // Without an AudioManager the volume is always 0, so onVolumeChanged never fires.
    return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  /**
   * Every method is a no-op, so listeners override only the events they need.
   */
  public static class Listener
  {

    public void onStart()
    {
    }

    public void onReset()
    {
    }

    public void onProgress(int progress)
    {
    }

    public void onVolumeChanged(int volume)
    {
    }
  }
}
