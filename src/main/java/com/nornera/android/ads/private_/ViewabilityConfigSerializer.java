/*
 * Maps the three ViewabilityConfig fields to and from JSON under "ad_view_time", "video_time" and
 * "view_ratio", rethrowing JSONException as InvalidMappingException.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ViewabilityConfigSerializer
{

  public static JSONObject toJson( ViewabilityConfig viewabilityConfig ) throws InvalidMappingException
  {
    try
    {
      final JSONObject json = new JSONObject();
      // In org.json, put with a null value removes the key, so unset fields are left out rather
      // than written as JSON null.
      json.put( "ad_view_time", viewabilityConfig.viewTime );
      json.put( "video_time", viewabilityConfig.videoTime );
      json.put( "view_ratio", viewabilityConfig.viewRatio );
      return json;
    }
    catch( JSONException e )
    {
      throw new InvalidMappingException( "Failed to parse json: " + e.getMessage(), e );
    }
  }

  public static void fromJson( ViewabilityConfig config, JSONObject json )
      throws InvalidMappingException
  {
    try
    {
      // Missing or null keys leave the current field unchanged, so parsing into a reset config
      // keeps those fields null.
      if( !json.isNull( "ad_view_time" ) )
      {
        config.viewTime = json.getInt( "ad_view_time" );
      }
      if( !json.isNull( "video_time" ) )
      {
        config.videoTime = json.getInt( "video_time" );
      }
      if( !json.isNull( "view_ratio" ) )
      {
        // The ratio is read as a double and narrowed to float.
        config.viewRatio = (float) json.getDouble( "view_ratio" );
      }
    }
    catch( JSONException e )
    {
      throw new InvalidMappingException( "Failed to parse json: " + e.getMessage(), e );
    }
  }
}
