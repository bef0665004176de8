/*
 * Maps a ProfilePayload to and from org.json objects, with one fixed key per field. toJson builds
 * a new JSONObject, writing scalar fields directly and copying each non-null collection into a
 * JSONArray without its null entries. fillFromJson works the other way on an existing instance: it
 * overwrites only the fields whose keys carry a non-null value, and it rebuilds each collection
 * from scratch. Both methods wrap any JSONException in InvalidMappingException, so callers handle
 * one checked exception type. The keys written by toJson are the keys read by fillFromJson, so
 * renaming a key on one side alone breaks the round trip.
 */
package com.nornera.android.location.private_;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nornera.android.core.private_.InvalidMappingException;

public final class DeviceInfoJson
{

  /**
   * Builds a new object from every field. Any JSONException raised by put is rethrown as
   * InvalidMappingException.
   */
  public static JSONObject toJson( ProfilePayload instance ) throws InvalidMappingException
  {
    try
    {
      JSONObject jsonObject = new JSONObject();

      // With org.json, putting a null value removes the key instead of writing JSON null, so a
      // null field here is missing from the output, and fillFromJson then leaves that field alone.
      jsonObject.put( "tz", instance.timezone );
      jsonObject.put( "ts", instance.timestamp );
      jsonObject.put( "hour", instance.hour );
      jsonObject.put( "app_package_name", instance.appPackageName );
      jsonObject.put( "sdk_version", instance.sdkVersion );
      jsonObject.put( "sdk_code", instance.sdkCode );
      jsonObject.put( "sdk_code_version", instance.sdkCodeVersion );
      jsonObject.put( "os", instance.os );
      jsonObject.put( "os_version", instance.osVersion );
      jsonObject.put( "model", instance.model );
      jsonObject.put( "manufacturer", instance.manufacturer );
      jsonObject.put( "device", instance.device );
      // A NaN or infinite density ratio makes put throw, which surfaces as InvalidMappingException.
      jsonObject.put( "density_ratio", instance.densityRatio );
      jsonObject.put( "mad_id", instance.madId );
      jsonObject.put( "google_aid", instance.googleAid );
      jsonObject.put( "ad_tracking_enabled", instance.adTrackingEnabled );
      jsonObject.put( "ilm_id", instance.ilmId );
      jsonObject.put( "app_id", instance.appId );
      // A null list writes no key at all, while an empty list writes an empty array, which reads
      // back as an empty list instead of leaving the field unchanged.
      if( instance.simCountryIsoList != null )
      {
        // The array is filled item by item, so later changes to the instance's list do not show in
        // the returned object.
        JSONArray array = new JSONArray();
        for( String item : instance.simCountryIsoList )
        {
          // Null entries are dropped, so a list of "a", null, "b" is written as a two-item array
          // and reads back two long.
          if( item != null )
          {
            array.put( item );
          }
        }
        jsonObject.put( "sim_country_iso_list", array );
      }
      // Same handling as above: no key for a null list, and null entries are skipped.
      if( instance.netCountryIsoList != null )
      {
        JSONArray array = new JSONArray();
        for( String item : instance.netCountryIsoList )
        {
          if( item != null )
          {
            array.put( item );
          }
        }
        jsonObject.put( "net_country_iso_list", array );
      }
      if( instance.simOperatorList != null )
      {
        JSONArray array = new JSONArray();
        for( String item : instance.simOperatorList )
        {
          if( item != null )
          {
            array.put( item );
          }
        }
        jsonObject.put( "sim_operator_list", array );
      }
      if( instance.netOperatorList != null )
      {
        JSONArray array = new JSONArray();
        for( String item : instance.netOperatorList )
        {
          if( item != null )
          {
            array.put( item );
          }
        }
        jsonObject.put( "net_operator_list", array );
      }
      jsonObject.put( "con", instance.connection );
      jsonObject.put( "mob_con_type", instance.mobileConnectionType );
      if( instance.permissions != null )
      {
        JSONArray array = new JSONArray();
        for( String item : instance.permissions )
        {
          if( item != null )
          {
            array.put( item );
          }
        }
        jsonObject.put( "permissions", array );
      }
      // The array follows the set's iteration order, which carries no meaning on the way back
      // because fillFromJson reads it into a HashSet.
      if( instance.runtimePermissions != null )
      {
        JSONArray array = new JSONArray();
        for( String item : instance.runtimePermissions )
        {
          if( item != null )
          {
            array.put( item );
          }
        }
        jsonObject.put( "runtime_permissions", array );
      }
      jsonObject.put( "privacy_consent", instance.privacyConsent );

      return jsonObject;
    }catch( JSONException e )
    {
      // The JSONException stays attached as the cause, so its message and stack remain available
      // to callers.
      throw new InvalidMappingException( "Failed to parse json: " + e.getMessage(), e );
    }
  }


  /**
   * Merges into an existing instance. Only keys that are present with a non-null value are
   * assigned, so absent or null keys keep the field's current value. On failure, fields read
   * before the bad key stay updated, and the error is rethrown as InvalidMappingException.
   */
  public static void fillFromJson( ProfilePayload instance, JSONObject jsonObject ) throws InvalidMappingException
  {
    try
    {
      //string
      if( !jsonObject.isNull( "tz" ) )
      {
        // isNull is true both for a missing key and for JSON null, so either one leaves the field
        // as it was; getString turns a number or a boolean into its text.
        instance.timezone = jsonObject.getString( "tz" );
      }
      //long
      if( !jsonObject.isNull( "ts" ) )
      {
        // getLong also accepts a numeric string; any other value throws and stops the fill here,
        // leaving the later fields untouched.
        instance.timestamp = jsonObject.getLong( "ts" );
      }
      //int
      if( !jsonObject.isNull( "hour" ) )
      {
        // A fractional number is cut toward zero, so 13.9 reads as 13.
        instance.hour = jsonObject.getInt( "hour" );
      }
      //string
      if( !jsonObject.isNull( "app_package_name" ) )
      {
        instance.appPackageName = jsonObject.getString( "app_package_name" );
      }
      //string
      if( !jsonObject.isNull( "sdk_version" ) )
      {
        instance.sdkVersion = jsonObject.getString( "sdk_version" );
      }
      //int
      if( !jsonObject.isNull( "sdk_code" ) )
      {
        instance.sdkCode = jsonObject.getInt( "sdk_code" );
      }
      //int
      if( !jsonObject.isNull( "sdk_code_version" ) )
      {
        instance.sdkCodeVersion = jsonObject.getInt( "sdk_code_version" );
      }
      //string
      if( !jsonObject.isNull( "os" ) )
      {
        instance.os = jsonObject.getString( "os" );
      }
      //int
      if( !jsonObject.isNull( "os_version" ) )
      {
        instance.osVersion = jsonObject.getInt( "os_version" );
      }
      //string
      if( !jsonObject.isNull( "model" ) )
      {
        instance.model = jsonObject.getString( "model" );
      }
      //string
      if( !jsonObject.isNull( "manufacturer" ) )
      {
        instance.manufacturer = jsonObject.getString( "manufacturer" );
      }
      //string
      if( !jsonObject.isNull( "device" ) )
      {
        instance.device = jsonObject.getString( "device" );
      }
      //float
      if( !jsonObject.isNull( "density_ratio" ) )
      {
        // Narrowing to float keeps about seven significant digits, so 0.123456789 becomes
        // 0.12345679.
        instance.densityRatio = (float) jsonObject.getDouble( "density_ratio" );
      }
      //string
      if( !jsonObject.isNull( "mad_id" ) )
      {
        instance.madId = jsonObject.getString( "mad_id" );
      }
      //string
      if( !jsonObject.isNull( "google_aid" ) )
      {
        instance.googleAid = jsonObject.getString( "google_aid" );
      }
      //boolean
      if( !jsonObject.isNull( "ad_tracking_enabled" ) )
      {
        instance.adTrackingEnabled = jsonObject.getBoolean( "ad_tracking_enabled" );
      }
      //string
      if( !jsonObject.isNull( "ilm_id" ) )
      {
        instance.ilmId = jsonObject.getString( "ilm_id" );
      }
      //string
      if( !jsonObject.isNull( "app_id" ) )
      {
        instance.appId = jsonObject.getString( "app_id" );
      }
      //List<String>
      if( !jsonObject.isNull( "sim_country_iso_list" ) )
      {
        // A new list replaces the field, so any earlier contents are discarded whenever this key
        // holds a non-null value.
        instance.simCountryIsoList = new ArrayList<String>();
        // optJSONArray gives null when the value is not an array, such as a bare string; the field
        // then stays an empty list instead of keeping its earlier value.
        JSONArray array = jsonObject.optJSONArray( "sim_country_iso_list" );
        if( array != null )
        {
          for( int i = 0; i < array.length(); ++i )
          {
            // getString coerces non-string items, so [1, 2] becomes "1" and "2".
            instance.simCountryIsoList.add( array.getString( i ) );
          }
        }
      }
      //List<String>
      if( !jsonObject.isNull( "net_country_iso_list" ) )
      {
        instance.netCountryIsoList = new ArrayList<String>();
        JSONArray array = jsonObject.optJSONArray( "net_country_iso_list" );
        if( array != null )
        {
          for( int i = 0; i < array.length(); ++i )
          {
            instance.netCountryIsoList.add( array.getString( i ) );
          }
        }
      }
      //List<String>
      if( !jsonObject.isNull( "sim_operator_list" ) )
      {
        instance.simOperatorList = new ArrayList<String>();
        JSONArray array = jsonObject.optJSONArray( "sim_operator_list" );
        if( array != null )
        {
          for( int i = 0; i < array.length(); ++i )
          {
            instance.simOperatorList.add( array.getString( i ) );
          }
        }
      }
      //List<String>
      if( !jsonObject.isNull( "net_operator_list" ) )
      {
        instance.netOperatorList = new ArrayList<String>();
        JSONArray array = jsonObject.optJSONArray( "net_operator_list" );
        if( array != null )
        {
          for( int i = 0; i < array.length(); ++i )
          {
            instance.netOperatorList.add( array.getString( i ) );
          }
        }
      }
      //string
      if( !jsonObject.isNull( "con" ) )
      {
        instance.connection = jsonObject.getString( "con" );
      }
      //string
      if( !jsonObject.isNull( "mob_con_type" ) )
      {
        instance.mobileConnectionType = jsonObject.getString( "mob_con_type" );
      }
      //List<String>
      if( !jsonObject.isNull( "permissions" ) )
      {
        instance.permissions = new ArrayList<String>();
        JSONArray array = jsonObject.optJSONArray( "permissions" );
        if( array != null )
        {
          for( int i = 0; i < array.length(); ++i )
          {
            instance.permissions.add( array.getString( i ) );
          }
        }
      }
      //HashSet<String>
      if( !jsonObject.isNull( "runtime_permissions" ) )
      {
        // A set rather than a list, so "a", "a", "b" yields two entries, while the permissions
        // list above keeps all three.
        instance.runtimePermissions = new HashSet<String>();
        JSONArray array = jsonObject.optJSONArray( "runtime_permissions" );
        if( array != null )
        {
          for( int i = 0; i < array.length(); ++i )
          {
            instance.runtimePermissions.add( array.getString( i ) );
          }
        }
      }
      //string
      if( !jsonObject.isNull( "privacy_consent" ) )
      {
        instance.privacyConsent = jsonObject.getString( "privacy_consent" );
      }
    }catch( JSONException e )
    {
      throw new InvalidMappingException( "Failed to parse json: " + e.getMessage(), e );
    }
  }

}
