/*
 * Reads and writes the three ads-only sections of AdsSdkConfig2 under the keys "analytics",
 * "viewability" and "en". Each section's contents are delegated to its own parseToJSON and
 * parseFromJSON, and JSONException is rethrown as InvalidMappingException.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.AnalyticsConfigData;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdsSdkConfigSerializer
{

  /**
   * Null sections are omitted, so a config with none of them yields an empty object.
   */
  public static JSONObject toJson( AdsSdkConfig2 sdkConfig ) throws InvalidMappingException
  {
    try
    {
      final JSONObject json = new JSONObject();
      if( sdkConfig.analyticsConfig != null )
      {
        json.put( "analytics", sdkConfig.analyticsConfig.parseToJSON() );
      }
      if( sdkConfig.viewabilityConfig != null )
      {
        json.put( "viewability", sdkConfig.viewabilityConfig.parseToJSON() );
      }
      if( sdkConfig.engagementConfig != null )
      {
        json.put( "en", sdkConfig.engagementConfig.parseToJSON() );
      }
      return json;
    }
    catch( JSONException e )
    {
      throw new InvalidMappingException( "Failed to parse json: " + e.getMessage(), e );
    }
  }

  /**
   * A key that is missing or JSON null leaves the matching field unchanged. A present key replaces
   * the field with a freshly parsed object, so no values from the old section carry over.
   */
  public static void fromJson( AdsSdkConfig2 config, JSONObject json )
      throws InvalidMappingException
  {
    try
    {
      if( !json.isNull( "analytics" ) )
      {
        config.analyticsConfig = new AnalyticsConfigData();
        config.analyticsConfig.parseFromJSON( json.getJSONObject( "analytics" ) );
      }
      if( !json.isNull( "viewability" ) )
      {
        config.viewabilityConfig = new ViewabilityConfig();
        config.viewabilityConfig.parseFromJSON( json.getJSONObject( "viewability" ) );
      }
      if( !json.isNull( "en" ) )
      {
        config.engagementConfig = new AnalyticsConfigData();
        config.engagementConfig.parseFromJSON( json.getJSONObject( "en" ) );
      }
    }
    catch( JSONException e )
    {
      throw new InvalidMappingException( "Failed to parse json: " + e.getMessage(), e );
    }
  }
}
