package com.nornera.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The host app's part, run under Robolectric: `mvn test -Dtest=HostAppExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample
{

  @Test
  public void showsVideoViews() throws Exception
  {
    File video = File.createTempFile("example", ".mp4");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoExampleActivity.class)
        .putExtra(VideoExampleActivity.EXTRA_VIDEO_PATH, video.getPath());
    VideoExampleActivity activity = Robolectric.buildActivity(VideoExampleActivity.class, intent).setup().get();
    // Lets the overlay's show animation run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    printTree(activity.findViewById(android.R.id.content), "");
  }

  private static void printTree(View view, String indent)
  {
    String id = "no id";
    if (view.getId() != View.NO_ID)
    {
      try
      {
        id = view.getResources().getResourceEntryName(view.getId());
      }
      catch (Resources.NotFoundException e)
      {
        id = "0x" + Integer.toHexString(view.getId());
      }
    }
    String visibility = view.getVisibility() == View.VISIBLE ? "visible"
        : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
    System.out.println(indent + view.getClass().getName() + " [" + id + "] " + visibility);
    if (view instanceof ViewGroup)
    {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++)
      {
        printTree(group.getChildAt(i), indent + "  ");
      }
    }
  }
}
