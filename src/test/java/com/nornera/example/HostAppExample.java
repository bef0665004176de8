package com.nornera.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;

import com.nornera.android.core.permissions.PermissionsFragment;
import com.nornera.android.core.private_.TaskExecutors;
import com.nornera.android.location.InLoco;
import com.nornera.android.location.InLocoOptions;
import com.nornera.android.location.LocationReceiverJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

/**
 * The host app's part, run under Robolectric:
 * `mvn test -Dtest=HostAppExample -Dlocation.key=KEY [-Dnornera.api.base=http://127.0.0.1:8080]`.
 * It starts the location SDK with the key, lets Android start the services and run the daily job
 * as it would, and shows the video views in an Activity. The SDK's log goes to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample
{
  private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};

  @Test
  public void startsTheSdkAndShowsVideoViews() throws Exception
  {
    ShadowLog.stream = System.out;
    Application app = RuntimeEnvironment.getApplication();
    // Android grants the manifest's normal permissions at install.
    shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
        Manifest.permission.RECEIVE_BOOT_COMPLETED);

    // The host app starts the SDK.
    InLocoOptions options = new InLocoOptions()
        .setLocationKey(System.getProperty("location.key"))
        .setLogEnabled(true)
        .setUserPrivacyConsentRequired(true)
        .setPrivacyConsentGiven(!Boolean.getBoolean("consent.pending"));
    InLoco.init(app, options);
    TaskExecutors.background().submit(() -> { }).get();

    // Its screen: the video ad with the overlay, and the SDK's permission request.
    File video = File.createTempFile("example", ".mp4");
    Intent intent = new Intent(app, VideoExampleActivity.class)
        .putExtra(VideoExampleActivity.EXTRA_VIDEO_PATH, video.getPath());
    VideoExampleActivity activity = Robolectric.buildActivity(VideoExampleActivity.class, intent).setup().get();
    InLoco.requestLocationPermissions(activity);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    PermissionsFragment permissions = (PermissionsFragment) activity.getFragmentManager()
        .findFragmentByTag("com.nornera.android.core.permissions.PermissionManager");
    if (permissions != null)
    {
      // The user allows the location permissions.
      shadowOf(app).grantPermissions(LOCATION);
      permissions.onRequestPermissionsResult(PermissionsFragment.REQUEST_CODE, LOCATION,
          new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }
    printTree(activity.findViewById(android.R.id.content), "");

    // Consent given later, when the start left it pending.
    if (Boolean.getBoolean("consent.pending"))
    {
      InLoco.givePrivacyConsent(app, true);
      TaskExecutors.background().submit(() -> { }).get();
    }

    // The next launch of the app starts the SDK again, now with the location permissions.
    System.out.println("The app starts again");
    InLoco.init(app, options.setPrivacyConsentGiven(InLoco.hasGivenPrivacyConsent(app)));
    TaskExecutors.background().submit(() -> { }).get();

    // Android starts the services that the SDK asked for, then runs the daily job.
    runStartedServices(app);
    JobInfo dailyJob = app.getSystemService(JobScheduler.class).getPendingJob(823745845);
    if (dailyJob != null)
    {
      System.out.println("Android runs the daily job");
      Robolectric.buildService(LocationReceiverJobService.class).create().get().onStartJob(jobParameters(dailyJob));
      runStartedServices(app);
    }
    TaskExecutors.background().submit(() -> { }).get();
  }

  @SuppressWarnings("unchecked")
  private static void runStartedServices(Application app) throws Exception
  {
    Intent started;
    for (int i = 0; i < 10 && (started = shadowOf(app).getNextStartedService()) != null; i++)
    {
      System.out.println("Android starts " + started.getComponent().getShortClassName());
      Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
      Robolectric.buildService(service, started).create().startCommand(0, 1).destroy();
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * What JobScheduler hands the job service; its constructor is hidden, so it is built by
   * reflection.
   */
  private static JobParameters jobParameters(JobInfo job) throws Exception
  {
    return JobParameters.class.getConstructor(android.os.IBinder.class, String.class, int.class,
        PersistableBundle.class, android.os.Bundle.class, android.content.ClipData.class, int.class,
        boolean.class, boolean.class, boolean.class, android.net.Uri[].class, String[].class,
        android.net.Network.class)
        .newInstance(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null);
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
