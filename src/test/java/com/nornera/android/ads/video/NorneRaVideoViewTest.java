/*
 * Drives the video view under Robolectric: positions of the shadowed VideoView are set with
 * seekTo, and the main looper is idled so the view's progress polling runs. Every listener
 * callback appends a name to one list, so each test checks both which events fired and in what
 * order. Mute state is read back from the view's AudioManager.
 */
package com.nornera.android.ads.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;

import com.nornera.android.ads.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NorneRaVideoViewTest
{

  /**
   * Shared by all the steps of a test, and cleared only where a test wants to look at later events
   * on their own.
   */
  private final List<String> events = new ArrayList<>();
  private NorneRaVideoView view;

  @Before
  public void setUp()
  {
    view = new NorneRaVideoView(RuntimeEnvironment.getApplication());
    view.setVideoListener(new NorneRaVideoView.VideoEventListener()
    {
      @Override public void onLoaded() { events.add("loaded"); }
      @Override public void onError2(AdError error, String message) { events.add(error.name()); }
      @Override public void onFirstPlay() { events.add("firstPlay"); }
      @Override public void onResume() { events.add("resume"); }
      @Override public void onReplay() { events.add("replay"); }
      @Override public void onFirstQuartile() { events.add("q1"); }
      @Override public void onMidpoint() { events.add("mid"); }
      @Override public void onThirdQuartile() { events.add("q3"); }
      @Override public void onComplete() { events.add("complete"); }
      @Override public void onStop(int lastPosition) { events.add("stop@" + lastPosition); }
    });
  }

  /** Moves the shadowed video to the position and lets the reporter poll it. */
  private void playTo(int positionMillis, long millis)
  {
    view.videoView.seekTo(positionMillis);
    // Advances the looper clock, so every posted progress check that falls due within the span
    // runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Test
  public void localVideoPlaysAndReportsQuartilesCompletionAndReplay() throws Exception
  {
    File video = File.createTempFile("video", ".mp4");
    // The file is empty and only its path is checked. The 4000 ms becomes the progress bar's max,
    // so the quartile marks fall at 1000, 2000 and 3000 ms, and seeking to 3000 passes all three.
    view.loadVideo(video.getPath(), 4000, true);
    ShadowVideoView shadowVideo = shadowOf(view.videoView);
    assertEquals(video.getPath(), shadowVideo.getVideoURIString());

    view.play();
    // One jump past three marks: one quartile per poll, in order.
    playTo(3000, 600);
    assertEquals(4000, view.progressBar.getMax());
    // Fires completion by hand, since the shadow never plays to the end on its own.
    shadowVideo.getOnCompletionListener().onCompletion(null);
    // No progress after completion.
    playTo(4000, 400);
    // Progress stays at 3000 although the position moved to 4000, which shows that polling
    // stopped.
    assertEquals(3000, view.progressBar.getProgress());
    assertEquals(Arrays.asList("loaded", "firstPlay", "q1", "mid", "q3", "complete"), events);
    // Replay clears the marks and brings back the progress listener.
    events.clear();
    // After replay, a seek to 1000 ms reaches only the first mark, so exactly one quartile is
    // reported again.
    view.replay();
    playTo(1000, 200);
    assertEquals(Arrays.asList("replay", "q1"), events);
  }

  @Test
  public void pauseResumesWhereItStoppedAndStopRestoresSound()
  {
    view.loadVideo("/sdcard/ad.mp4", 4000, true);
    AudioManager audio = view.audioManager;
    view.play();
    // Autoplay sound is off by default, so the first play mutes.
    assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    playTo(900, 200);
    // Seeking to 0 while paused moves the player away from where it stopped; play must return to
    // the saved 900 ms, and it reports resume rather than firstPlay.
    view.pause();
    view.videoView.seekTo(0);
    view.play();
    assertEquals(900, view.videoView.getCurrentPosition());
    // Stop reports the last position, 900, and gives the sound back, so the stream is no longer
    // muted.
    view.stop();
    assertEquals(false, audio.isStreamMute(AudioManager.STREAM_MUSIC));
    assertEquals(Arrays.asList("loaded", "firstPlay", "resume", "stop@900"), events);
  }

  @Test
  public void loadAndPlaybackErrorsAreReportedAsAdErrors() throws Exception
  {
    int closedPort;
    // Binding to port 0 takes a free port, and closing it at once leaves a local port where
    // nothing listens, so loading fails without any network.
    try (ServerSocket socket = new ServerSocket(0))
    {
      closedPort = socket.getLocalPort();
    }
    view.loadVideo("http://127.0.0.1:" + closedPort + "/ad.mp4", 4000, false);
    // The error arrives asynchronously, so the loop waits up to about five seconds (500 rounds of
    // 10 ms) and idles the looper each round so the posted callback runs.
    for (int i = 0; i < 500 && events.isEmpty(); i++)
    {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(Arrays.asList("INVALID_RESOURCE"), events);

    // Calls the registered error listener directly with arguments 1 and 0; it must return true and
    // report INTERNAL_ERROR after the earlier load error.
    assertTrue(shadowOf(view.videoView).getOnErrorListener().onError(null, 1, 0));
    assertEquals(Arrays.asList("INVALID_RESOURCE", "INTERNAL_ERROR"), events);
  }
}
