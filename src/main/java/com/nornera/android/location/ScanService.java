package com.nornera.android.location;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.private_.ForegroundHelper;
import com.nornera.android.location.private_.LocationComponentsHolder;
import com.nornera.android.location.private_.SdkInitializer;

/**
 * Short-lived service that runs at most one scan per start command and then stops itself.
 */
public class ScanService extends Service {

  private static final String TAG = LogTags.forClass(ScanService.class);

  @Override public void onCreate() {
    super.onCreate();

    try {
      // On API 26 and above it enters the foreground and leaves it again right away, so it does
      // not stay in the foreground.
      if (Validator.isAboveOrEqualsAndroid26()) {
        ForegroundHelper.startForeground(this, 465627);
        ForegroundHelper.stopForeground(this);
      }
    } catch (Throwable e) {
      uncaughtException(e);
    }
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {

    try {
      if (Validator.isAboveOrEqualsAndroid26()) {
        ForegroundHelper.startForeground(this, 465627);
        ForegroundHelper.stopForeground(this);
      }

      // Intents are acted on only while the location step is enabled. The service stops in either
      // case.
      if (SdkInitializer.locationStep.isActive()) {
        if (intent != null) {
          String action = intent.getAction();

          if (action != null) {
            // Actions that match neither case fall through and start no scan.
            switch (intent.getAction()) {
              case "com.nornera.android.6T201287QG4NYM8489DO":
                // Both scan actions take effect only on API 26 and above.
                if (Validator.isAboveOrEqualsAndroid26()) {
                  startWifiScan();
                }
                break;
              case "com.nornera.android.GVAWFFKB1OKC96ERUP83":
                // A GPS scan intent without the extra is dropped.
                if (Validator.isAboveOrEqualsAndroid26()
                    && intent.hasExtra("com.nornera.android.88X1REHONT0JCNNXQ3F2")) {
                  startGpsScan(intent.getStringExtra("com.nornera.android.88X1REHONT0JCNNXQ3F2"));
                }
                break;
            }
          }
        }
      }

      // Every start command ends here, whether it was handled or ignored.
      stopSelf();
    } catch (Throwable e) {
      uncaughtException(e);
    }

    return START_NOT_STICKY;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  /**
   * The foreground state is held only around the scan request. The stop sits outside the try, so
   * it runs even when the request throws.
   */
  private void startWifiScan() {
    try {
      ForegroundHelper.startForeground(this, 465627);

      LocationComponentsHolder.getWifiInfo().requestWifiScan();
    } catch (Throwable ignored) {
    }

    ForegroundHelper.stopForeground(this);
  }

  /**
   * provider is passed through unchanged to requestGpsScan together with the pending intent.
   */
  private void startGpsScan(String provider) {
    try {
      ForegroundHelper.startForeground(this, 465627);

      PendingIntent pendingIntent = ScanIntents.createGpsScanPendingIntent(AppContext.get());

      LocationComponentsHolder.getLocationInfo().requestGpsScan(provider, pendingIntent);
    } catch (Throwable ignored) {
    }

    ForegroundHelper.stopForeground(this);
  }

  /**
   * Logs first. stopSelf sits outside the try, so it runs even if logging throws.
   */
  private void uncaughtException(Throwable e) {
    try {
      LocationComponentsHolder.getLogger().reportError(TAG, e, SdkInitializer.locationStep);
    } catch (Throwable ignored) {
    }

    stopSelf();
  }
}
