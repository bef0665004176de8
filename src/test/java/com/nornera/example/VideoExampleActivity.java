package com.nornera.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nornera.android.ads.video.NorneRaVideoView;
import com.nornera.android.ads.video.VideoViewOverlay;

/**
 * A host app's screen: a video ad from a local file, with the overlay over it. The skip button
 * shows after five seconds and closes the screen; the mute toggle mutes the player.
 */
public class VideoExampleActivity extends Activity
{

  public static final String EXTRA_VIDEO_PATH = "video_path";
  private static final int VIDEO_DURATION_MILLIS = 15000;
  private static final int SKIP_BUTTON = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    final NorneRaVideoView videoView = new NorneRaVideoView(this);
    VideoViewOverlay overlay = new VideoViewOverlay(this);
    FrameLayout root = new FrameLayout(this);
    root.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    root.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    setContentView(root);

    videoView.loadVideo(getIntent().getStringExtra(EXTRA_VIDEO_PATH), VIDEO_DURATION_MILLIS, true);
    overlay.show(5000, false, SKIP_BUTTON, null, videoView.getVideoEventReporter(),
        new VideoViewOverlay.OverlayListener()
        {
          @Override
          public void onSkip()
          {
            videoView.stop();
            finish();
          }

          @Override
          public void onMuteChanged(boolean muted)
          {
            if (muted)
            {
              videoView.mute();
            }
            else
            {
              videoView.unmute();
            }
          }
        });
    videoView.play();
  }
}
