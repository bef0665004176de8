/*
 * Converts a LocationState to and from JSON, and to a flat map of its two provider flags. toJson
 * and toMap copy the flags through the private LocationState constructor, while fromJson parses
 * into a fresh instance and rebuilds a LocationState from its fields.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocationProviderState implements JSONMappable {

  boolean gpsEnabled;
  boolean networkEnabled;

  public LocationProviderState() {
  }

  /**
   * Fields start false, so a key missing from the JSON yields a disabled provider in the rebuilt
   * state.
   */
  private LocationProviderState(JSONObject json) throws InvalidMappingException {
    this();
    parseFromJSON(json);
  }

  private LocationProviderState(LocationState state) {
    gpsEnabled = state.isGpsEnabled();
    networkEnabled = state.isNetworkEnabled();
  }

  public static JSONObject toJson(LocationState locationState) throws InvalidMappingException {
    return new LocationProviderState(locationState).parseToJSON();
  }

  public static Map<String, Serializable> toMap(LocationState locationState) {
    return new LocationProviderState(locationState).buildMap();
  }

  public static LocationState fromJson(JSONObject json) throws InvalidMappingException {
    return new LocationProviderState(json).toState();
  }

  private Map<String, Serializable> buildMap() {
    Map<String, Serializable> map = new HashMap<>();
    // These keys match the JSON keys written by LocationProviderStateJson.
    map.put("gps_provider_enabled", gpsEnabled);
    map.put("network_provider_enabled", networkEnabled);

    return map;
  }

  private LocationState toState() throws InvalidMappingException {
    return new LocationState(gpsEnabled, networkEnabled);
  }

  @Override public void parseFromJSON(JSONObject jsonObject) throws InvalidMappingException {
    LocationProviderStateJson.fromJson(this, jsonObject);
  }

  @Override public JSONObject parseToJSON() throws InvalidMappingException {
    return LocationProviderStateJson.toJson(this);
  }
}
