/*
 * Exercises the overlay on top of a loaded video view. The overlay is shown with a countdown
 * length, a button type, an optional ad, the video's event reporter and a listener; then seeks and
 * looper idling drive the reporter's progress, and the overlay reacts to it. Events land in one
 * list, and the listener mutes or unmutes the video as a host would, so the mute checks see the
 * real stream state. The tests cover the countdown button, mute toggling, auto-hide timing, and
 * the ad banner with its icon loading.
 */
package com.nornera.android.ads.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.R;
import com.nornera.android.ads.models.NativeAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoViewOverlayTest
{

  private final Application context = RuntimeEnvironment.getApplication();
  private final List<String> events = new ArrayList<>();
  private NorneRaVideoView video;
  private VideoViewOverlay overlay;

  // Records the overlay's events and, as a host does, mutes the player when asked.
  private final VideoViewOverlay.OverlayListener listener = new VideoViewOverlay.OverlayListener()
  {
    @Override public void onSkip() { events.add("skip"); }
    @Override public void onError(AdError error) { events.add(error.name()); }
    @Override public void onCallToAction(String integrationData) { events.add(integrationData); }
    @Override public void onReady() { events.add("ready"); }
    @Override public void onOverlayHidden() { events.add("hidden"); }

    @Override
    public void onMuteChanged(boolean muted)
    {
      if (muted)
      {
        video.mute();
      }
      else
      {
        video.unmute();
      }
    }
  };

  @Before
  public void setUp()
  {
    video = new NorneRaVideoView(context);
    // Each test starts with a 10000 ms video, so a 3000 ms countdown ends well before the video
    // does.
    video.loadVideo("/sdcard/ad.mp4", 10000, true);
    overlay = new VideoViewOverlay(context);
  }

  private void playTo(int positionMillis)
  {
    video.videoView.seekTo(positionMillis);
    // A fixed 600 ms of looper time per step, so each new position is seen by the progress polling
    // before the next assertion.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
  }

  private int muteIcon()
  {
    // Reads back which drawable resource the button's current image was made from, so icon checks
    // need no pixel comparison.
    return shadowOf(overlay.muteButton.getDrawable()).getCreatedFromResId();
  }

  @Test
  public void countdownEndsInCloseOrSkipButton()
  {
    // A 3000 ms countdown with button type 1, which the Skip label below shows to be the skip
    // button.
    overlay.show(3000, false, 1, null, video.getVideoEventReporter(), listener);
    video.play();
    playTo(1000);
    VideoCountdownButton button = overlay.countdownButton;
    TextView seconds = button.findViewById(R.id.ilm_countdown_button_progressbar_textview);
    ProgressBar bar = button.findViewById(R.id.ilm_cowntdown_button_progressbar);
    View action = button.findViewById(R.id.ilm_video_action_button);
    // At 1000 ms of a 3000 ms countdown, 2 seconds remain: the text shows the remaining seconds,
    // while the bar shows the elapsed milliseconds against a max of 3000.
    assertEquals("2", seconds.getText().toString());
    assertEquals(1000, bar.getProgress());
    assertEquals(3000, bar.getMax());
    assertFalse(button.isEnabled());
    assertEquals(View.GONE, action.getVisibility());

    // Reaching the end of the countdown swaps the bar for the enabled action button.
    playTo(3000);
    assertTrue(button.isEnabled());
    assertEquals(View.VISIBLE, action.getVisibility());
    assertEquals(View.GONE, bar.getVisibility());
    assertEquals("Skip", ((TextView) action).getText().toString());
    button.performClick();
    // ready is reported before the click adds skip.
    assertEquals(Arrays.asList("ready", "skip"), events);

    // Type 0 is the close button; no countdown enables it at once, a negative one never.
    VideoCountdownButton close = new VideoCountdownButton(context);
    // For these buttons the first argument is the countdown and the last is the type.
    close.show(0, video.getVideoEventReporter(), 0);
    assertTrue(close.isEnabled());
    assertEquals("Close", ((TextView) close.findViewById(R.id.ilm_video_action_button)).getText().toString());
    VideoCountdownButton none = new VideoCountdownButton(context);
    none.show(-1, video.getVideoEventReporter(), 0);
    assertFalse(none.isEnabled());
    // A negative countdown builds no children at all, so there is neither an action button nor a
    // bar.
    assertEquals(0, none.getChildCount());
  }

  @Test
  public void muteToggleFlipsVolumeAndIcon()
  {
    // Type 0 and no ad; the video view mutes on its first play, so the icon starts as the mute
    // drawable.
    overlay.show(3000, false, 0, null, video.getVideoEventReporter(), listener);
    video.play();
    AudioManager audio = video.audioManager;
    assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    assertEquals(R.drawable.ilm_mute_button, muteIcon());

    // Each click goes through onMuteChanged, which this test's listener turns into mute or unmute
    // on the video.
    overlay.muteButton.performClick();
    assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    assertEquals(R.drawable.ilm_volume_button, muteIcon());
    overlay.muteButton.performClick();
    assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    assertEquals(R.drawable.ilm_mute_button, muteIcon());

    // A volume change from elsewhere moves the icon too.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    playTo(100);
    assertEquals(R.drawable.ilm_volume_button, muteIcon());
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    playTo(200);
    assertEquals(R.drawable.ilm_mute_button, muteIcon());
  }

  @Test
  public void overlayShowsOnStartAndHidesOnTapOrAfterThreeSeconds()
  {
    overlay.show(3000, false, 0, null, video.getVideoEventReporter(), listener);
    video.play();
    playTo(1000);
    assertEquals(View.VISIBLE, overlay.muteButton.getVisibility());
    // Alpha 1 means the countdown button is fully shown while the controls are visible.
    assertEquals(1f, overlay.countdownButton.getAlpha(), 0f);

    // A tap while the controls are shown hides them, and the next tap shows them again.
    overlay.performClick();
    playTo(1200);
    assertEquals(View.GONE, overlay.muteButton.getVisibility());
    assertEquals(View.GONE, overlay.countdownButton.getVisibility());
    overlay.performClick();
    playTo(1400);
    assertEquals(View.VISIBLE, overlay.muteButton.getVisibility());
    // Tapped at 1,200 ms, so it hides itself once playback reaches 4,200 ms.
    playTo(4100);
    // At 4100 ms only 2900 ms have passed since that tap, so the controls stay.
    assertEquals(View.VISIBLE, overlay.muteButton.getVisibility());
    playTo(4200);
    assertEquals(View.GONE, overlay.muteButton.getVisibility());
    // Only one hidden event appears, although the controls were hidden twice, once by the tap and
    // once by the timer.
    assertEquals(Arrays.asList("ready", "hidden"), events);
  }

  @Test
  public void bannerShowsTheAdAndIsReadyOnceItsIconLoads() throws Exception
  {
    File icon = File.createTempFile("icon", ".png");
    try (OutputStream out = new FileOutputStream(icon))
    {
      // Writes a real 8×8 PNG so the icon decodes as an image.
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    NativeAd ad = new NativeAd(new JSONObject().put("title", "Tea").put("description", "Green tea")
        .put("call_to_action", "Buy").put("icon_url", icon.getPath()));
    overlay.show(3000, false, 0, ad, video.getVideoEventReporter(), listener);
    View banner = overlay.bannerView;
    // Under the test's default configuration the portrait banner layout is the one used.
    assertEquals(R.id.ilm_video_banner_portrait, banner.getId());
    assertEquals("Tea", ((TextView) banner.findViewById(R.id.ilm_video_banner_title)).getText().toString());
    assertEquals("Green tea",
        ((TextView) banner.findViewById(R.id.ilm_video_banner_description)).getText().toString());
    // The listener's integration data arrives as the string call_to_action, which is what the list
    // records.
    banner.findViewById(R.id.ilm_video_banner_call_to_action).performClick();
    video.play();
    playTo(1000);
    assertEquals(View.VISIBLE, banner.getVisibility());
    // ready comes before the click's event and the click came before playback, so the local icon
    // had already loaded when show returned.
    assertEquals(Arrays.asList("ready", "call_to_action"), events);

    // An icon that cannot load, local or remote, is an error and leaves the overlay not ready.
    events.clear();
    File notAnImage = File.createTempFile("icon", ".txt");
    Files.writeString(notAnImage.toPath(), "not an image");
    // as on a device, where a file that is not an image decodes to no bitmap
    ShadowBitmapFactory.setAllowInvalidImageData(false);
    // A fresh overlay each time, so nothing from the earlier banner carries over; the local
    // failure is reported during show itself, with no looper idling.
    new VideoViewOverlay(context).show(3000, false, 0, new NativeAd(new JSONObject().put("icon_url", notAnImage.getPath())),
        video.getVideoEventReporter(), listener);
    assertEquals(Arrays.asList("INVALID_RESOURCE"), events);

    events.clear();
    int closedPort;
    // Taking a free port and closing it at once gives a local url where nothing listens.
    try (ServerSocket socket = new ServerSocket(0))
    {
      closedPort = socket.getLocalPort();
    }
    new VideoViewOverlay(context).show(3000, false, 0,
        new NativeAd(new JSONObject().put("icon_url", "http://127.0.0.1:" + closedPort + "/icon.png")),
        video.getVideoEventReporter(), listener);
    // The remote icon fails asynchronously, so the loop polls for up to 500 rounds of 10 ms and
    // idles the main looper each round.
    for (int i = 0; i < 500 && events.isEmpty(); i++)
    {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Neither failed icon produces ready, only the error.
    assertEquals(Arrays.asList("INVALID_RESOURCE"), events);
  }
}
