/*
 * Captures the Wi-Fi and location provider state, keeps the last captured values and their capture
 * times in one preferences file, and tells whether they are old or differ from the live state.
 * getWifiState and getLocationState each read the live state, save it as JSON, record
 * SystemClock.elapsedRealtime and return it. isStale checks both recorded times, while
 * hasStateChanged compares freshly built states with the saved ones and saves nothing. Unreadable
 * saved Wi-Fi data, or a mapping failure while saving either state, clears the whole file,
 * timestamps included.
 */
package com.nornera.android.location.private_;

import android.content.Context;
import android.os.SystemClock;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultStateMonitor implements StateMonitor {

  private static final String LOG_TAG = LogTags.forClass(DefaultStateMonitor.class);

  public DefaultStateMonitor(Context context) {
    AppContext.set(context);
  }

  @Override
  public WifiState getWifiState() {

    WifiState wifiPayload = buildWifiState();
    saveWifiState(wifiPayload);
    // The timestamp is written even when saving the state failed and cleared the file.
    setWifiTimestamp(SystemClock.elapsedRealtime());

    return wifiPayload;
  }

  @Override
  public LocationState getLocationState() {

    LocationState locationPayload = buildLocationState();
    saveLocationState(locationPayload);
    setLocationTimestamp(SystemClock.elapsedRealtime());

    return locationPayload;
  }

  private WifiState buildWifiState() {

    WifiInfo wifiInfo = LocationComponentsHolder.getWifiInfo();

    // 1 or 0 for the Wi-Fi state; the background scan counts only when it can be determined
    final int enabled = wifiInfo.isWifiEnabled() ? 1 : 0;
    // The && skips isScanAlwaysAvailable when availability cannot be checked, and that case
    // reports false.
    final boolean scanAvailability =
        wifiInfo.canCheckScanAvailability() && wifiInfo.isScanAlwaysAvailable();

    return new WifiState(enabled, scanAvailability);
  }

  private LocationState buildLocationState() {

    LocationInfo locationInfo = LocationComponentsHolder.getLocationInfo();

    final boolean isGPS = locationInfo.isProviderEnabled("gps");
    final boolean isNetwork = locationInfo.isProviderEnabled("network");

    return new LocationState(isGPS, isNetwork);
  }

  @Override
  public boolean isStale(long millis) {

    // elapsedRealtime counts from boot, so a time saved before a reboot can be larger than now;
    // the isInFuture checks take that case. An unset timestamp reads as 0, and either timestamp
    // alone can make the result stale.
    long now = SystemClock.elapsedRealtime();
    long lastWifiScan = getWifiTimestamp();
    long lastLocationChange = getLocationTimestamp();

    return TimeUtils.isInFuture(lastWifiScan, now)
        || TimeUtils.hasElapsed(lastWifiScan, now, millis)
        || TimeUtils.isInFuture(lastLocationChange, now)
        || TimeUtils.hasElapsed(lastLocationChange, now, millis);
  }

  @Override
  public boolean hasStateChanged() {

    // Builds fresh states without saving or stamping them; a missing or unreadable stored state is
    // null, and equals(null) is false, so that counts as changed.
    return !buildWifiState().equals(getStoredWifiState())
        || !buildLocationState().equals(getStoredLocationState());
  }

  // Settings keys

  static final String WIFI_DATA_KEY = "com.nornera.android.location.WifiStateInfo";
  static final String WIFI_TIMESTAMP_KEY = "com.nornera.android.location.WifiStateInfoTimestamp";
  static final String LOCATION_DATA_KEY = "com.nornera.android.location.LocationStateInfo";
  static final String LOCATION_TIMESTAMP_KEY = "com.nornera.android.location.LocationStateInfoTimestamp";

  long getWifiTimestamp() {
    return getPrefs().getLong(WIFI_TIMESTAMP_KEY, 0L);
  }

  void setWifiTimestamp(long timestamp) {
    getPrefs().putLong(WIFI_TIMESTAMP_KEY, timestamp).apply();
  }

  long getLocationTimestamp() {
    return getPrefs().getLong(LOCATION_TIMESTAMP_KEY, 0L);
  }

  void setLocationTimestamp(long timestamp) {
    getPrefs().putLong(LOCATION_TIMESTAMP_KEY, timestamp).apply();
  }

  WifiState getStoredWifiState() {

    PreferencesStore.Preferences prefs = getPrefs();

    WifiState wifiStatus = null;
    String data = prefs.getString(WIFI_DATA_KEY, null);
    // A parse failure clears the whole file, dropping both states, and both timestamps then read
    // 0.
    if (data != null) {
      try {
        JSONObject json = new JSONObject(data);
        wifiStatus = WifiStatus.fromJson(json);
      } catch (JSONException | InvalidMappingException e) {
        clearState();
      }
    }
    return wifiStatus;
  }

  private void saveWifiState(WifiState wifiState) {

    try {
      JSONObject json = WifiStatus.toJson(wifiState);
      final String data = json.toString();
      getPrefs().putString(WIFI_DATA_KEY, data).apply();
    } catch (InvalidMappingException e) {
      // The caller still receives the built state, and getWifiState then writes its timestamp into
      // the just-cleared file.
      clearState();
    }
  }

  LocationState getStoredLocationState() {

    PreferencesStore.Preferences prefs = getPrefs();

    LocationState locationStatus = null;
    String data = prefs.getString(LOCATION_DATA_KEY, null);
    // Unlike the Wi-Fi read, a parse failure here is ignored: the file is left as is and null is
    // returned.
    if (data != null) {
      try {
        JSONObject json = new JSONObject(data);
        locationStatus = LocationProviderState.fromJson(json);
      } catch (JSONException | InvalidMappingException ignored) {
      }
    }
    return locationStatus;
  }

  private void saveLocationState(LocationState locationState) {

    try {
      JSONObject json = LocationProviderState.toJson(locationState);
      final String data = json.toString();
      getPrefs().putString(LOCATION_DATA_KEY, data).apply();
    } catch (InvalidMappingException e) {
      clearState();
    }
  }

  /**
   * Each accessor reopens the file through the shared AppContext, so the constructor must have set
   * it first.
   */
  PreferencesStore.Preferences getPrefs() {
    return PreferencesStore.getInstance(AppContext.get())
        .open("com.nornera.android.location.SensorsState");
  }

  private void clearState() {
    getPrefs().clear();
  }
}
