/*
 * Maps a GooglePlayServicesInfo to and from a flat JSON object with four keys, reading and writing
 * its package-private fields directly.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class GooglePlayServicesInfoJson {

  public static JSONObject toJson(GooglePlayServicesInfo playServicesInfo)
      throws InvalidMappingException {

    try {
      JSONObject json = new JSONObject();

      json.put("google_play_services_version", playServicesInfo.playServicesVersion);

      json.put("has_google_play_ads", playServicesInfo.hasPlayAds);

      json.put("has_google_play_location", playServicesInfo.hasPlayLocation);

      json.put("has_google_play_services", playServicesInfo.hasPlayServices);

      return json;
    } catch (JSONException e) {
      // A JSONException is rethrown as InvalidMappingException with the original kept as the
      // cause, the same wrapping fromJson uses.
      throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
    }
  }

  public static void fromJson(GooglePlayServicesInfo playServicesInfo, JSONObject jsonObject)
      throws InvalidMappingException {

    try {
      // Each key is read only when present and not JSON null, so {"has_google_play_ads": true}
      // sets hasPlayAds and leaves the other three fields as they were. A value of the wrong type,
      // such as non-numeric text for the version, fails the call after any earlier fields were
      // already set.
      if (!jsonObject.isNull("google_play_services_version")) {

        playServicesInfo.playServicesVersion = jsonObject.getInt("google_play_services_version");
      }

      if (!jsonObject.isNull("has_google_play_ads")) {

        playServicesInfo.hasPlayAds = jsonObject.getBoolean("has_google_play_ads");
      }

      if (!jsonObject.isNull("has_google_play_location")) {

        playServicesInfo.hasPlayLocation = jsonObject.getBoolean("has_google_play_location");
      }

      if (!jsonObject.isNull("has_google_play_services")) {

        playServicesInfo.hasPlayServices = jsonObject.getBoolean("has_google_play_services");
      }
    } catch (JSONException e) {
      throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
    }
  }
}
