/*
 * Converts WifiState to a JSON object or a map, and back from JSON, using three package-visible
 * flags in between. Each static method builds a private WifiStatus, either from a WifiState or by
 * filling it through WifiStatusJson, then reads it out, so no instance outlives the call. Fields
 * that a JSON input lacks stay false.
 */
package com.nornera.android.location.private_;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.private_.InvalidMappingException;

/**
 * Converts between WifiState and its JSON or map form. wifiEnabled holds the enabled flag, written
 * under "wifi_enabled".
 */
public class WifiStatus
    implements JSONMappable
{

  boolean wifiAvailable;

  boolean wifiEnabled;

  boolean wifiBackgroundScanEnabled;

  public WifiStatus()
  {

  }

  private WifiStatus( JSONObject json ) throws InvalidMappingException
  {
    this();
    parseFromJSON( json );
  }

  private WifiStatus( WifiState wifiState )
  {
    this.wifiAvailable = wifiState.isAvailable();
    this.wifiEnabled = wifiState.isEnabled();
    this.wifiBackgroundScanEnabled = wifiState.isBackgroundScanEnabled();
  }

  public static JSONObject toJson( WifiState wifiState ) throws InvalidMappingException
  {
    return new WifiStatus( wifiState ).parseToJSON();
  }

  public static Map<String, Serializable> toMap( WifiState wifiState )
  {
    return new WifiStatus( wifiState ).buildMap();
  }

  public static WifiState fromJson( JSONObject json ) throws InvalidMappingException
  {
    return new WifiStatus( json ).toWifiState();
  }

  private Map<String, Serializable> buildMap()
  {
    Map<String, Serializable> map = new HashMap<>();
    // When wifi is unavailable the map is empty. Even when wifi is available, the map carries no
    // wifi_available key, unlike the JSON form.
    if( wifiAvailable )
    {
      map.put( "wifi_enabled", wifiEnabled );
      map.put( "wifi_background_scan_enabled", wifiBackgroundScanEnabled );
    }
    return map;
  }

  /**
   * Codes are reduced to three values: a WifiState made with code 5 becomes available and
   * disabled, so after toJson and then fromJson its code reads 0.
   */
  private WifiState toWifiState() throws InvalidMappingException
  {
    // -1 marks wifi as unavailable, otherwise 1 for enabled and 0 for disabled
    int state = wifiAvailable ? ( wifiEnabled ? 1 : 0 ) : -1;
    return new WifiState( state, wifiBackgroundScanEnabled );
  }

  @Override
  public void parseFromJSON( JSONObject json ) throws InvalidMappingException
  {
    WifiStatusJson.fillFromJson( this, json );
  }

  @Override
  public JSONObject parseToJSON() throws InvalidMappingException
  {
    return WifiStatusJson.toJson( this );
  }

}
