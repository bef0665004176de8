/*
 * Plays one video ad inside a layout-inflated VideoView with a progress bar, loading the video
 * either straight from a URI or through the shared file loader. It also drives play, pause,
 * replay, stop and mute. loadVideo must run before the playback methods, because it creates the
 * video view, progress bar, audio manager and VideoEventReporter through initViews. The reporter's
 * progress ticks reach onProgress, which moves the bar, records the furthest position and fires
 * each quartile callback once per play-through. Every state change and error is reported to a
 * VideoEventListener whose methods do nothing unless overridden.
 */
package com.nornera.android.ads.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.R;
import com.nornera.android.ads.core.FileLoader;
import com.nornera.android.ads.core.LogLevel;
import com.nornera.android.ads.private_.AdsServiceLocator;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.LoadError;
import com.nornera.android.core.private_.ResultCallback;
import com.nornera.android.core.util.Validator;

import java.util.concurrent.TimeUnit;

public class NorneRaVideoView extends FrameLayout
{

  private static final String LOG_TAG = LogTags.forClass(NorneRaVideoView.class);
  /**
   * One minute, 60,000 ms, passed as the download timeout to fileLoader.load.
   */
  private static final long LOAD_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(1);

  public VideoView videoView;
  public ProgressBar progressBar;
  public VideoEventReporter videoEventReporter;
  public VideoEventReporter.Listener progressListener;
  public AudioManager audioManager;
  /**
   * Position captured by pause right after pausing; play seeks back to it when resuming.
   */
  public int pausedPosition;
  /**
   * Length in ms from loadVideo; sets the progress bar maximum and the quartile thresholds.
   */
  public int duration;
  /**
   * Furthest progress seen, reported by stop through onStop; replay does not reset it.
   */
  public int maxProgressReached;
  /**
   * Set by the first play and never cleared, so later plays take the resume path.
   */
  public boolean started;
  /**
   * Starts as a no-op listener so callbacks can fire before setVideoListener is called.
   */
  public VideoEventListener videoListener = new VideoEventListener();

  private FileLoader fileLoader;
  private boolean autoplaySoundEnabled;
  private Logger logger;
  /**
   * Make each quartile event fire once; only replay clears them.
   */
  boolean firstQuartileReached, midpointReached, thirdQuartileReached;

  public NorneRaVideoView(Context context)
  {
    super(context);
  }

  public NorneRaVideoView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public NorneRaVideoView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * The order matters: the layout is added first so findViewById in setupListeners and
   * setupProgressBar can find its views, and setupListeners assigns videoView before
   * setupEventReporter receives it.
   */
  private void initViews()
  {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.ilm_video_view, null);
    addView(view);
    audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    logger = AdsServiceLocator.getErrorLogger();
    fileLoader = AdsServiceLocator.getFileLoader();
    setupListeners();
    setupProgressBar();
    setupEventReporter(videoView, audioManager);
  }

  public void setVideoListener(VideoEventListener videoListener)
  {
    this.videoListener = videoListener;
  }

  public void loadVideo(String id, int durationInMillis, boolean isLocal)
  {
    // Stored before initViews because setupProgressBar reads it as the bar maximum.
    duration = durationInMillis;
    initViews();
    // A local id is parsed as a URI and reported loaded at once; a remote one is downloaded and
    // its file path arrives in VideoLoadCallback.
    if (isLocal)
    {
      videoView.setVideoURI(Uri.parse(id));
      videoListener.onLoaded();
    }
    else
    {
      DevLogger.i("Requesting video file from url: " + id);
      fileLoader.load(id, new VideoLoadCallback(), LOAD_TIMEOUT_MILLIS);
    }
  }

  /**
   * Receives the downloaded file path. If setting the path throws, it is reported as
   * INTERNAL_ERROR and logged; a load failure is mapped to an AdError with the loader's message.
   */
  private class VideoLoadCallback implements ResultCallback<String>
  {

    @Override
    public void onSuccess(String filePath)
    {
      try
      {
        videoView.setVideoPath(filePath);
        videoListener.onLoaded();
      }
      catch (Throwable e)
      {
        videoListener.onError2(AdError.INTERNAL_ERROR, e.getMessage());
        logger.log(LOG_TAG, e, LogLevel.ERROR_LEVEL);
      }
    }

    @Override
    public void onFailure(LoadError error)
    {
      videoListener.onError2(AdError.fromThrowable(error), error.getErrorMessage());
    }

  }

  public void play()
  {
    // Focus is requested with a null listener, so focus changes are not observed here.
    if (audioManager != null)
    {
      audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    // A resume seeks to the saved pause position and reports onResume. The first play mutes unless
    // autoplay sound is enabled, then reports onPlay followed by onFirstPlay.
    if (started)
    {
      videoView.seekTo(pausedPosition);
      videoView.start();
      videoListener.onResume();
    }
    else
    {
      if (!autoplaySoundEnabled)
      {
        mute();
      }
      videoView.start();
      started = true;
      videoListener.onPlay();
      videoListener.onFirstPlay();
    }
    // The reporter is restarted on every play; pause and stop halt it.
    videoEventReporter.start();
  }

  public void pause()
  {
    if (audioManager != null)
    {
      audioManager.abandonAudioFocus(null);
    }
    if (videoEventReporter != null)
    {
      videoEventReporter.stop();
    }
    videoView.pause();
    // Read after pausing, so a pause at 12,345 ms makes the next play seek to 12,345.
    pausedPosition = videoView.getCurrentPosition();
    videoListener.onPause();
  }

  /**
   * Clears the quartile flags so they fire again. It re-adds progressListener, which the
   * completion listener removed, and restarts from 0.
   */
  public void replay()
  {
    firstQuartileReached = false;
    midpointReached = false;
    thirdQuartileReached = false;

    if (videoEventReporter != null)
    {
      videoEventReporter.start();
      videoEventReporter.addListener(progressListener);
    }
    videoView.seekTo(0);
    videoView.start();
    videoListener.onReplay();

  }

  public void stop()
  {
    if (audioManager != null)
    {
      audioManager.abandonAudioFocus(null);
    }
    if (videoEventReporter != null)
    {
      videoEventReporter.stop();
    }

    if (videoView != null)
    {
      videoView.stopPlayback();
    }

    // Undoes the mute that the first play applied when autoplay sound was off.
    if (!autoplaySoundEnabled)
    {
      unmute();
    }

    videoListener.onStop(maxProgressReached);
  }

  public void mute()
  {
    if (audioManager == null)
    {
      return;
    }

    // Below API 23 the stream mute flag is set; otherwise ADJUST_MUTE with flags 0, so no volume
    // UI is requested. Either way the whole music stream is muted.
    if (Validator.isBelowAndroid23())
    {
      audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }
    else
    {
      audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
          AudioManager.ADJUST_MUTE, 0);
    }

    videoListener.onMute();
  }

  public void unmute()
  {
    if (audioManager == null)
    {
      return;
    }

    if (Validator.isBelowAndroid23())
    {
      audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }
    else
    {
      audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
    }

    videoListener.onUnmute();
  }

  public int getDuration()
  {
    return duration;
  }

  public VideoEventReporter getVideoEventReporter()
  {
    return videoEventReporter;
  }

  private void setupListeners()
  {
    videoView = (VideoView) findViewById(R.id.videoview);

    // On completion progress updates stop reaching this view until replay adds the listener back.
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
    {
      @Override
      public void onCompletion(MediaPlayer mp)
      {
        try
        {
          videoEventReporter.removeListener(progressListener);
          videoListener.onComplete();
        }
        catch (Throwable t)
        {
          videoListener.onError2(AdError.INTERNAL_ERROR, t.getMessage());
          logger.log(LOG_TAG, t, LogLevel.ERROR_LEVEL);
        }
      }
    });

    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
    {
      @Override
      public boolean onError(MediaPlayer player, int what, int extra)
      {
        videoListener.onError2(AdError.INTERNAL_ERROR, "MediaPlayer error. What: " + what + ", extra: " + extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
      }
    });

  }

  private void onProgress(int progress)
  {
    if (progress > maxProgressReached)
    {
      maxProgressReached = progress;
    }
    progressBar.setProgress(progress);

    // Only one quartile can fire per tick. With duration 20,000 the thresholds are 5,000, 10,000
    // and 15,000; a first tick at 11,000 fires only the first quartile, and the midpoint fires on
    // the next tick.
    if (!firstQuartileReached && progress >= getFirstQuartile())
    {
      firstQuartileReached = true;
      videoListener.onFirstQuartile();
    }
    else if (!midpointReached && progress >= getMidpoint())
    {
      midpointReached = true;
      videoListener.onMidpoint();
    }
    else if (!thirdQuartileReached && progress >= getThirdQuartile())
    {
      thirdQuartileReached = true;
      videoListener.onThirdQuartile();
    }

    videoListener.onProgress(progress);
  }

  private void setupEventReporter(VideoView videoView, AudioManager audioManager)
  {
    videoEventReporter = new VideoEventReporter(videoView, audioManager);

    // Kept in a field so the completion listener and replay can remove and re-add this same
    // instance.
    progressListener = new VideoEventReporter.Listener()
    {
      @Override
      public void onProgress(int progress)
      {
        NorneRaVideoView.this.onProgress(progress);
      }
    };

    videoEventReporter.addListener(progressListener);
  }

  private void setupProgressBar()
  {
    progressBar = (ProgressBar) findViewById(R.id.progressbar);
    progressBar.setMax(duration);
  }

  public void setAutoplaySoundEnabled(boolean autoplaySoundEnabled)
  {
    this.autoplaySoundEnabled = autoplaySoundEnabled;
  }

  private int getFirstQuartile()
  {
    // Integer division, e.g. 20,000 gives 5,000.
    return duration / 4;
  }

  private int getMidpoint()
  {
    return duration / 2;
  }

  private int getThirdQuartile()
  {
    // Multiplies before dividing, e.g. 10,001 gives 30,003 / 4 = 7,500.
    return 3 * duration / 4;
  }

  public static class VideoEventListener
  {

    public void onLoaded()
    {
    }

    public void onProgress(int progress)
    {
    }

    public void onError2(AdError error, String message)
    {
    }

    public void onPlay()
    {
    }

    /**
     * Receives maxProgressReached, not the current position.
     */
    public void onStop(int lastPosition)
    {
    }

    public void onFirstPlay()
    {
    }

    public void onResume()
    {
    }

    public void onPause()
    {
    }

    public void onReplay()
    {
    }

    public void onFirstQuartile()
    {
    }

    public void onMidpoint()
    {
    }

    public void onThirdQuartile()
    {
    }

    public void onComplete()
    {
    }

    public void onMute()
    {
    }

    public void onUnmute()
    {
    }
  }

}
