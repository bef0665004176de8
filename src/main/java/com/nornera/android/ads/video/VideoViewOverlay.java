/*
 * Lays an overlay over a playing video: an optional native-ad banner for the current orientation,
 * a countdown close or skip button, and a mute toggle. The overlay appears when the reporter
 * starts and toggles when tapped. It hides by itself once playback has advanced 3,000 ms past the
 * moment it became visible. Show and hide fade each view over 500 ms, and each animation counts
 * down a DelayedTask armed with the number of animated views. The show task marks the overlay
 * visible and the hide task clears the hide guard. onReady fires when show has finished and, if a
 * banner exists, its icon has loaded; both paths check under a lock on this object.
 */
package com.nornera.android.ads.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.R;
import com.nornera.android.ads.core.LogLevel;
import com.nornera.android.ads.models.NativeAd;
import com.nornera.android.ads.private_.AdsServiceLocator;
import com.nornera.android.ads.util.ImageViewDownloadManager;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.LoadError;
import com.nornera.android.core.private_.ResultCallback;
import com.nornera.android.core.util.ColorUtils;
import com.nornera.android.core.util.DelayedTask;
import com.nornera.android.core.util.Validator;

public class VideoViewOverlay extends FrameLayout
{

  private static final String LOG_TAG = LogTags.forClass(VideoViewOverlay.class);

  public VideoEventReporter eventReporter;
  public VideoEventReporter.Listener eventListener;
  public OverlayListener listener = new OverlayListener();
  public View bannerView;
  public ImageView muteButton;
  public VideoCountdownButton countdownButton;
  public boolean muted;

  private NativeAd nativeAd;
  /**
   * autoHidePosition is the playback ms at which a visible overlay hides; currentPosition is the
   * last reported position.
   */
  private int autoHidePosition, currentPosition;
  /**
   * overlayVisible is set only through the show task and cleared by hideOverlay; hideStarted
   * blocks new hide animations until the hide task resets it.
   */
  private boolean ready, imageLoaded, overlayVisible, hideStarted;
  private DelayedTask showTimer, hideTimer;
  /**
   * Number of views that animate: countdown and mute always, plus the banner when present, so 2 or
   * 3.
   */
  private int viewCounter;
  private Logger logger;

  public VideoViewOverlay(Context context)
  {
    super(context);
  }

  public VideoViewOverlay(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public VideoViewOverlay(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * Each setup step that adds an animated view must run before startTimers, which arms both tasks
   * with viewCounter at that moment.
   */
  public void show(int skipOffsetMillis, boolean autoplaySound, int closeButtonType, NativeAd nativeAd,
                   VideoEventReporter videoEventReporter, VideoViewOverlay.OverlayListener listener)
  {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.ilm_video_overlay, null);
    addView(view);

    // Set before the banner, whose icon may fail or load at once.
    this.listener = listener;
    if (nativeAd != null)
    {
      this.nativeAd = nativeAd;
      bannerView = getCurrentOrientationBanner();
      setupBanner(bannerView, this.nativeAd);
      viewCounter++;
    }
    eventReporter = videoEventReporter;
    logger = AdsServiceLocator.getErrorLogger();
    setupEventReporter();
    // Set before setupMuteButton so the first icon matches the autoplay sound setting.
    muted = !autoplaySound;
    setupCountdown(skipOffsetMillis, videoEventReporter, closeButtonType);
    setupMuteButton();

    setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        try
        {
          // A tap hides a visible overlay or shows a hidden one and reports which happened.
          if (overlayVisible)
          {
            hideOverlay();
            VideoViewOverlay.this.listener.onOverlayHidden();
          }
          else
          {
            showOverlay();
            VideoViewOverlay.this.listener.onOverlayShown();
          }
        }
        catch (Throwable t)
        {
          logger.log(LOG_TAG, t, LogLevel.ERROR_LEVEL);
          listener.onError(AdError.INTERNAL_ERROR);
        }
      }
    });

    startTimers();

    // Locked together with the icon callback, so whichever of ready and imageLoaded is set second
    // sees the other.
    synchronized (this)
    {
      ready = true;
      notifyIfReady();
    }
  }

  // Both timers are armed with the number of animated views; each view's animation counts one down.
  private void startTimers()
  {
    showTimer = new DelayedTask()
    {
      @Override
      protected void run()
      {
        // Re-arms itself with the same count for the next show before marking the overlay visible.
        schedule(viewCounter);
        markVisible();
      }
    };
    showTimer.schedule(viewCounter);

    hideTimer = new DelayedTask()
    {
      @Override
      protected void run()
      {
        // Re-arms for the next hide, then allows hideOverlay to run again.
        schedule(viewCounter);
        resetHideGuard();
      }
    };
    hideTimer.schedule(viewCounter);
  }

  private void setupCountdown(int skipOffsetMillis, VideoEventReporter videoEventReporter, int buttonType)
  {
    countdownButton = (VideoCountdownButton) findViewById(R.id.ilm_video_countdown_button);
    countdownButton.show(skipOffsetMillis, videoEventReporter, buttonType);
    countdownButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        try
        {
          // The countdown button stays disabled until its countdown ends, so skip clicks arrive
          // only after that.
          listener.onSkip();
        }
        catch (Throwable t)
        {
          logger.log(LOG_TAG, t, LogLevel.ERROR_LEVEL);
          listener.onError(AdError.INTERNAL_ERROR);
        }
      }
    });
    viewCounter++;
  }

  private void setupMuteButton()
  {
    muteButton = (ImageView) findViewById(R.id.ilm_video_overlay_mute_button);
    muteButton.setImageResource(getMuteButtonResId());
    muteButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        try
        {
          // Changes only the icon and reports the new state; the listener decides what happens to
          // the audio.
          setMute(!muted);
          listener.onMuteChanged(muted);
        }
        catch (Throwable t)
        {
          logger.log(LOG_TAG, t, LogLevel.ERROR_LEVEL);
          listener.onError(AdError.INTERNAL_ERROR);
        }
      }
    });
    viewCounter++;
  }

  private void setMute(boolean isMuted)
  {
    muted = isMuted;
    muteButton.setImageResource(getMuteButtonResId());
  }

  private void notifyIfReady()
  {
    if (ready && isBannerReady())
    {
      listener.onReady();
    }
  }

  private boolean isBannerReady()
  {
    // True when there is no banner and no icon, or when there is a banner and its icon loaded. A
    // banner whose icon has not loaded yields false.
    return (bannerView != null) == imageLoaded;
  }

  public void refresh()
  {
    // Hides a visible overlay and rebinds to the banner for the current orientation, e.g. after
    // rotation. This happens only if a banner was set up at show.
    updateBanner();
  }

  private void updateBanner()
  {
    if (overlayVisible)
    {
      hideOverlay();
    }
    if (bannerView != null)
    {
      bannerView = getCurrentOrientationBanner();
      setupBanner(bannerView, nativeAd);
    }
  }

  private View getCurrentOrientationBanner()
  {
    int orientation = getResources().getConfiguration().orientation;
    // The layout holds both banners; one is picked by the current orientation.
    return (orientation == Configuration.ORIENTATION_LANDSCAPE) ?
        findViewById(R.id.ilm_video_banner_landscape) : findViewById(R.id.ilm_video_banner_portrait);
  }

  public void setupBanner(View rootView, NativeAd nativeAd)
  {
    final TextView callToAction = (TextView) rootView.findViewById(R.id.ilm_video_banner_call_to_action);
    callToAction.setText(nativeAd.getCallToAction());
    callToAction.setEnabled(true);
    // Dims the button background while pressed and restores it on release or cancel. With alpha
    // 255, a press gives 153, and 153 / 0.6 gives back 255. Returning false lets the click
    // listener still run.
    callToAction.setOnTouchListener(new OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        try
        {
          Drawable buttonBackground = callToAction.getBackground();
          switch (event.getAction())
          {
            case MotionEvent.ACTION_DOWN:
              if (Validator.isAboveOrEqualsToAndroid19())
              {
                buttonBackground.setAlpha((int) (buttonBackground.getAlpha() * 0.6));
              }
              break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
              if (Validator.isAboveOrEqualsToAndroid19())
              {
                buttonBackground.setAlpha((int) (buttonBackground.getAlpha() / 0.6));
              }
              break;
          }
        }
        catch (Throwable t)
        {
          logger.log(LOG_TAG, t, LogLevel.ERROR_LEVEL);
        }
        return false;
      }
    });

    callToAction.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        try
        {
          // Reported with the fixed tag "call_to_action".
          listener.onCallToAction("call_to_action");
        }
        catch (Throwable t)
        {
          logger.log(LOG_TAG, t, LogLevel.ERROR_LEVEL);
        }
      }
    });

    ImageView iconView = (ImageView) rootView.findViewById(R.id.ilm_video_banner_icon);
    loadIcon(iconView, callToAction, nativeAd.getIconUrl());

    TextView titleText = (TextView) rootView.findViewById(R.id.ilm_video_banner_title);
    titleText.setText(nativeAd.getTitle());

    TextView bodyText = (TextView) rootView.findViewById(R.id.ilm_video_banner_description);
    bodyText.setText(nativeAd.getDescription());

    // The banner starts transparent and pushed down by its own height so showOverlay can slide it
    // up. If it has not been laid out, its height is 0, so it is measured with unspecified
    // constraints to get a height.
    rootView.setAlpha(0);

    if (rootView.getHeight() == 0)
    {
      rootView.measure(0, 0);
      rootView.setTranslationY(rootView.getMeasuredHeight());
    }
    else
    {
      rootView.setTranslationY(rootView.getHeight());
    }
  }

  public void loadIcon(final ImageView iconView, final TextView callToAction, String iconUrl)
  {
    // When the icon loads, the call-to-action background is tinted with the icon's dominant color
    // and the text color is chosen for that color. A load error reports INVALID_RESOURCE and
    // leaves imageLoaded false, so a bannered overlay does not report ready.
    ImageViewDownloadManager.with(getContext()).load(iconUrl).listener(new ResultCallback<Void>()
    {
      @Override
      public void onSuccess(Void result)
      {
        int predominantColor = ColorUtils.dominantColor(((BitmapDrawable) iconView.getDrawable()).getBitmap());
        // API 22 and up tints a themed drawable; older versions apply an SRC color filter and the
        // older background setter.
        if (Validator.isAboveOrEqualsToAndroid22())
        {
          Drawable buttonBackground = getResources().getDrawable(R.drawable.rounded_rectangle_button, null);
          buttonBackground.setTint(predominantColor);
          callToAction.setBackground(buttonBackground);
        }
        else
        {
          Drawable buttonBackground = getResources().getDrawable(R.drawable.rounded_rectangle_button);
          buttonBackground.setColorFilter(predominantColor, PorterDuff.Mode.SRC);
          callToAction.setBackgroundDrawable(buttonBackground);
        }
        int textColor = ColorUtils.textColorFor(predominantColor);
        callToAction.setTextColor(textColor);

        // Only the first successful load marks the banner ready; refresh reloads icons without
        // notifying again.
        if (!imageLoaded)
        {
          synchronized (VideoViewOverlay.this)
          {
            imageLoaded = true;
            notifyIfReady();
          }
        }
      }

      @Override
      public void onFailure(LoadError result)
      {
        listener.onError(AdError.INVALID_RESOURCE);
      }
    }).into(iconView);
  }

  private void setupEventReporter()
  {
    eventListener = new VideoEventReporter.Listener()
    {
      @Override
      public void onProgress(int currentPositionMillis)
      {
        // Every tick is recorded so markVisible can set the auto-hide point relative to it.
        currentPosition = currentPositionMillis;
        // Auto-hides once playback passes autoHidePosition, which markVisible sets 3,000 ms ahead.
        if (overlayVisible && currentPosition >= autoHidePosition)
        {
          hideOverlay();
        }
      }

      @Override
      public void onStart()
      {
        // The overlay appears when the reporter starts.
        showOverlay();
      }

      @Override
      public void onReset()
      {
        // Zeroing both positions keeps an earlier auto-hide point from applying after a reset.
        currentPosition = 0;
        autoHidePosition = 0;
      }

      @Override
      public void onVolumeChanged(int volume)
      {
        // A volume of 0 or less shows the muted icon; unlike a tap, this does not call
        // onMuteChanged.
        if (volume <= 0)
        {
          setMute(true);
        }
        else
        {
          setMute(false);
        }
      }
    };
    eventReporter.addListener(eventListener);
  }

  private int getMuteButtonResId()
  {
    return muted ? R.drawable.ilm_mute_button : R.drawable.ilm_volume_button;
  }

  /**
   * Each view fades in over 500 ms and counts the show task down when its animation starts.
   * overlayVisible changes only when that task runs, not here.
   */
  private void showOverlay()
  {
    if (!overlayVisible)
    {
      countdownButton.animate()
          .setDuration(500)
          .alpha(1.0f)
          .setListener(new AnimatorListenerAdapter()
          {
            @Override
            public void onAnimationStart(Animator animation)
            {
              countdownButton.setVisibility(View.VISIBLE);
              showTimer.countDown();
            }
          }).start();

      muteButton.animate()
          .setDuration(500)
          .alpha(1.0f)
          .setListener(new AnimatorListenerAdapter()
          {
            @Override
            public void onAnimationStart(Animator animation)
            {
              muteButton.setVisibility(View.VISIBLE);
              showTimer.countDown();
            }
          }).start();

      if (bannerView != null)
      {
        bannerView.animate()
            .setDuration(500)
            .translationY(0)
            .alpha(1.0f)
            .setListener(new AnimatorListenerAdapter()
            {
              @Override
              public void onAnimationStart(Animator animation)
              {
                bannerView.setVisibility(View.VISIBLE);
                showTimer.countDown();
              }
            }).start();
      }
    }
  }

  public void hideOverlay()
  {
    // The guard keeps repeated hide calls from starting new animations until the hide task clears
    // it. overlayVisible drops at once, unlike on show.
    if (!hideStarted)
    {
      hideStarted = true;
      countdownButton.animate()
          .setDuration(500)
          .alpha(0.0f)
          .setListener(new AnimatorListenerAdapter()
          {
            @Override
            public void onAnimationEnd(Animator animation)
            {
              // Countdown and mute become GONE, while the banner below becomes INVISIBLE.
              countdownButton.setVisibility(View.GONE);
              hideTimer.countDown();
            }
          }).start();

      muteButton.animate()
          .setDuration(500)
          .alpha(0.0f)
          .setListener(new AnimatorListenerAdapter()
          {
            @Override
            public void onAnimationEnd(Animator animation)
            {
              muteButton.setVisibility(View.GONE);
              hideTimer.countDown();
            }
          }).start();

      if (bannerView != null)
      {
        // The banner being hidden, which refresh may replace before the animation ends.
        final View hiddenBanner = bannerView;
        bannerView.animate()
            .setDuration(500)
            .translationY(bannerView.getHeight())
            .alpha(0.0f)
            .setListener(new AnimatorListenerAdapter()
            {
              @Override
              public void onAnimationEnd(Animator animation)
              {
                hiddenBanner.setVisibility(View.INVISIBLE);
                hideTimer.countDown();
              }
            }).start();
      }

      overlayVisible = false;
    }
  }

  private void markVisible()
  {
    overlayVisible = true;
    // Auto-hide is set 3,000 ms of playback ahead, e.g. shown at 4,000 ms it hides at 7,000.
    autoHidePosition = currentPosition + 300 * 10;
  }

  private void resetHideGuard()
  {
    hideStarted = false;
  }

  /**
   * Callbacks for overlay events; each does nothing unless overridden.
   */
  public static class OverlayListener
  {
    public void onSkip()
    {
    }

    public void onError(AdError error)
    {
    }

    public void onCallToAction(String integrationData)
    {
    }

    public void onMuteChanged(boolean muted)
    {
    }

    public void onReady()
    {
    }

    public void onOverlayShown()
    {
    }

    public void onOverlayHidden()
    {
    }
  }
}
