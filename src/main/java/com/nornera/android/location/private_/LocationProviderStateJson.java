/*
 * Writes and reads the two provider flags of a LocationProviderState under fixed JSON keys,
 * touching its package-private fields directly.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationProviderStateJson {

  public static JSONObject toJson(LocationProviderState locationProviderState)
      throws InvalidMappingException {

    try {
      JSONObject json = new JSONObject();

      json.put("gps_provider_enabled", locationProviderState.gpsEnabled);

      json.put("network_provider_enabled", locationProviderState.networkEnabled);

      return json;
    } catch (JSONException e) {
      // The JSONException is rethrown as InvalidMappingException with its cause kept;
      // DefaultStateMonitor clears its stored state when saving hits this.
      throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
    }
  }

  public static void fromJson(LocationProviderState locationProviderState, JSONObject jsonObject)
      throws InvalidMappingException {

    try {
      // Absent or JSON-null keys leave the field as it was, which for a fresh instance is false.
      if (!jsonObject.isNull("gps_provider_enabled")) {

        locationProviderState.gpsEnabled = jsonObject.getBoolean("gps_provider_enabled");
      }

      if (!jsonObject.isNull("network_provider_enabled")) {

        locationProviderState.networkEnabled = jsonObject.getBoolean("network_provider_enabled");
      }
    } catch (JSONException e) {
      throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
    }
  }
}
