/*
 * Writes and reads the three WifiStatus flags under fixed JSON keys, wrapping any JSONException in
 * InvalidMappingException; the keys in toJson and fillFromJson must stay identical for a round
 * trip.
 */
package com.nornera.android.location.private_;

import org.json.JSONException;
import org.json.JSONObject;

import com.nornera.android.core.private_.InvalidMappingException;

public final class WifiStatusJson
{

  public static JSONObject toJson( WifiStatus instance ) throws InvalidMappingException
  {
    try
    {
      JSONObject jsonObject = new JSONObject();

      // All three flags are written even when wifi is unavailable, so the JSON keeps the enabled
      // and scan values that the map form drops.
      jsonObject.put( "wifi_available", instance.wifiAvailable );
      jsonObject.put( "wifi_enabled", instance.wifiEnabled );
      jsonObject.put( "wifi_background_scan_enabled", instance.wifiBackgroundScanEnabled );

      return jsonObject;
    }catch( JSONException e )
    {
      throw new InvalidMappingException( "Failed to parse json: " + e.getMessage(), e );
    }
  }


  /**
   * Absent or null keys leave the field unchanged. A value that is neither a boolean nor the
   * string "true" or "false" fails with InvalidMappingException.
   */
  public static void fillFromJson( WifiStatus instance, JSONObject jsonObject ) throws InvalidMappingException
  {
    try
    {
      //boolean
      if( !jsonObject.isNull( "wifi_available" ) )
      {
        // On a new WifiStatus, an empty object leaves all three flags false, which fromJson turns
        // into an unavailable state with code -1.
        instance.wifiAvailable = jsonObject.getBoolean( "wifi_available" );
      }
      //boolean
      if( !jsonObject.isNull( "wifi_enabled" ) )
      {
        instance.wifiEnabled = jsonObject.getBoolean( "wifi_enabled" );
      }
      //boolean
      if( !jsonObject.isNull( "wifi_background_scan_enabled" ) )
      {
        instance.wifiBackgroundScanEnabled = jsonObject.getBoolean( "wifi_background_scan_enabled" );
      }
    }catch( JSONException e )
    {
      throw new InvalidMappingException( "Failed to parse json: " + e.getMessage(), e );
    }
  }

}
