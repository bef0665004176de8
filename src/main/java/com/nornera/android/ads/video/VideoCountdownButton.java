/*
 * Shows a seconds countdown with a progress bar while a video plays, then swaps them for a close
 * or skip button and enables itself. Progress comes from a VideoEventReporter listener that show
 * registers and that is removed once the countdown ends. A negative duration leaves the view
 * disabled with nothing inflated.
 */
package com.nornera.android.ads.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornera.android.ads.R;

public class VideoCountdownButton extends FrameLayout
{

  private View actionButton;
  private ProgressBar countdownProgressBar;
  private TextView countdownText;
  private int durationMillis;
  private VideoEventReporter eventReporter;
  private VideoEventReporter.Listener progressListener;

  public VideoCountdownButton(Context context)
  {
    super(context);
  }

  public VideoCountdownButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public VideoCountdownButton(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void show(int durationMillis, VideoEventReporter eventReporter, int buttonType)
  {
    this.durationMillis = durationMillis;
    // Disabled before the negative check, so a negative duration keeps the view disabled for good.
    setEnabled(false);
    if(this.durationMillis < 0)
    {
      return;
    }

    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(getLayoutResId(buttonType), null);
    addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        Gravity.CENTER));

    actionButton = findViewById(R.id.ilm_video_action_button);
    countdownProgressBar = (ProgressBar) findViewById(R.id.ilm_cowntdown_button_progressbar);
    // The maximum equals the duration, so positions in ms map directly onto the bar.
    countdownProgressBar.setMax(durationMillis);
    countdownText = (TextView) findViewById(R.id.ilm_countdown_button_progressbar_textview);
    this.eventReporter = eventReporter;
    progressListener = new VideoEventReporter.Listener()
    {
      @Override
      public void onProgress(int progress)
      {
        updateCountdown(progress);
      }
    };
    this.eventReporter.addListener(progressListener);

    // Shows the full count at once, e.g. 5,000 ms shows "5". A duration of 0 goes straight to the
    // action button, since 0 < 0 is false.
    updateCountdown(0);
  }

  // 0 selects the close button layout, 1 the skip button layout
  private int getLayoutResId(int buttonType)
  {
    switch (buttonType)
    {
      case 0:
        return R.layout.ilm_video_close_button;
      case 1:
        return R.layout.ilm_video_skip_button;
      default:
        return 0;
    }
  }

  /**
   * Called with each playback position in ms; it relies on the views created by show, so it needs
   * the inflate path to have run.
   */
  public void updateCountdown(int currentPositionMillis)
  {
    if(currentPositionMillis < durationMillis)
    {
      // Whole seconds left, truncated: duration 5,000 at 1,500 shows "3", and at 4,200 shows "0"
      // for the final 800 ms.
      countdownText.setText(String.valueOf((durationMillis-currentPositionMillis)/1000));
      countdownProgressBar.setProgress(currentPositionMillis);
    }
    else
    {
      // Once the position reaches the duration, the countdown hides, the button appears and is
      // enabled, and the listener is removed so later ticks do nothing here.
      countdownProgressBar.setVisibility(GONE);
      countdownText.setVisibility(GONE);
      actionButton.setVisibility(VISIBLE);
      setEnabled(true);
      eventReporter.removeListener(progressListener);
    }
  }



}
