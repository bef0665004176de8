package com.nornera.android.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.EventBus;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.private_.LocationServiceCreatedEvent;
import com.nornera.android.location.private_.LocationServiceStoppedEvent;
import com.nornera.android.location.private_.LocationServiceLauncher;
import com.nornera.android.location.private_.LocationComponentsHolder;
import com.nornera.android.location.private_.ForegroundHelper;
import com.nornera.android.location.private_.SdkInitializer;

/**
 * Location service whose lifecycle callbacks catch every Throwable, so failures are logged instead
 * of propagating out of the callback.
 */
public class LocationService extends Service {

  private static final String TAG = LogTags.forClass(LocationService.class);
  private EventBus eventStream;

  @Override public void onCreate() {
    super.onCreate();

    try {
      // On API 26 and above the service enters the foreground and leaves it again right away, so
      // it does not stay in the foreground.
      if (Validator.isAboveOrEqualsAndroid26()) {
        ForegroundHelper.startForeground(this, 465626);
        ForegroundHelper.stopForeground(this);
      }

      // eventStream must be assigned here before anything else uses it. If it is still null,
      // uncaughtException stops the service instead of posting.
      eventStream = LocationComponentsHolder.getEventBus();

      LocationServiceLauncher.ScanStarter.startScan(getApplicationContext());

      eventStream.post(new LocationServiceCreatedEvent());
    } catch (Throwable e) {
      uncaughtException(e);
    }
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    try {
      if (Validator.isAboveOrEqualsAndroid26()) {
        ForegroundHelper.startForeground(this, 465626);
        ForegroundHelper.stopForeground(this);
      }
      // When the location step is disabled, the intent is not handled; the stopped event is posted
      // and the service stops itself.
      if (SdkInitializer.locationStep.isActive()) {
        AppContext.set(getApplicationContext());

        // Intents without an action are ignored.
        if (intent != null) {
          String action = intent.getAction();

          if (action != null) {
            LocationComponentsHolder.getAnalytics().handleAction(action, intent.getExtras());
          }
        }
      } else {
        eventStream.post(new LocationServiceStoppedEvent());
        stopSelf();
      }
    } catch (Throwable e) {
      uncaughtException(e);
    }

    // START_NOT_STICKY means the system does not recreate the service after its process is killed
    // until something starts it again.
    return START_NOT_STICKY;
  }

  @Override public void onDestroy() {
    try {
      // super.onDestroy runs after this block even if the broadcast or the post throws.
      LocationServiceLauncher.ServiceBroadcaster.sendStopped(getApplicationContext());

      eventStream.post(new LocationServiceStoppedEvent());
    } catch (Throwable e) {
      uncaughtException(e);
    }

    super.onDestroy();
  }

  /**
   * Posts the stopped event when the stream exists, otherwise stops directly, then logs. Anything
   * thrown in here is swallowed so the handler never throws.
   */
  private void uncaughtException(Throwable e) {
    try {
      if (eventStream != null) {
        eventStream.post(new LocationServiceStoppedEvent());
      } else {
        stopSelf();
      }

      LocationComponentsHolder.getLogger().reportError(TAG, e, SdkInitializer.locationStep);
    } catch (Throwable ignored) {
    }
  }

}
