/*
 * Carries the four Google Play services facts taken from a LocationSettings and converts them to a
 * map or to JSON. toMap copies the settings through the private constructor and writes them under
 * the same keys that GooglePlayServicesInfoJson uses, while both JSON directions are delegated to
 * that class.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GooglePlayServicesInfo implements JSONMappable {

  boolean hasPlayServices;
  boolean hasPlayAds;
  boolean hasPlayLocation;
  int playServicesVersion;

  /**
   * A bare instance holds false and 0 until parseFromJSON fills it, and keys absent from the JSON
   * leave these defaults.
   */
  public GooglePlayServicesInfo() {
  }

  private GooglePlayServicesInfo(LocationSettings locationSettings) {
    this.hasPlayServices = locationSettings.hasPlayServices();
    this.hasPlayAds = locationSettings.hasPlayAds();
    this.hasPlayLocation = locationSettings.hasPlayLocation();
    this.playServicesVersion = locationSettings.getPlayServicesVersion();
  }

  public static Map<String, Serializable> toMap(LocationSettings locationSettings) {
    return new GooglePlayServicesInfo(locationSettings).buildMap();
  }

  private Map<String, Serializable> buildMap() {
    Map<String, Serializable> map = new HashMap<>();
    map.put("has_google_play_services", hasPlayServices);
    map.put("has_google_play_ads", hasPlayAds);
    map.put("has_google_play_location", hasPlayLocation);
    map.put("google_play_services_version", playServicesVersion);

    return map;
  }

  @Override public void parseFromJSON(JSONObject jsonObject) throws InvalidMappingException {
    GooglePlayServicesInfoJson.fromJson(this, jsonObject);
  }

  @Override public JSONObject parseToJSON() throws InvalidMappingException {
    return GooglePlayServicesInfoJson.toJson(this);
  }
}
