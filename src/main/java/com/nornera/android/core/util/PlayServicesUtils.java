/*
 * Answers what Play services offer. hasPlayServices asks GoogleApiAvailability. The location and
 * ads checks add a by-name class lookup, so they stay false when the app lacks those libraries.
 * getPlayServicesVersion reads the installed package through the package manager.
 */
package com.nornera.android.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * What the device's Play services offer to the app.
 */
public final class PlayServicesUtils
{
  private PlayServicesUtils()
  {
  }

  public static boolean hasPlayServices( Context context )
  {
    // Only SUCCESS counts. A result that asks for an update or is disabled reads as unavailable.
    return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable( context ) == ConnectionResult.SUCCESS;
  }

  /**
   * Play services are there and the app carries their location library.
   */
  public static boolean hasPlayLocation( Context context )
  {
    // The services check runs first, and && skips the class lookup when it fails.
    return hasPlayServices( context ) && hasClass( "com.google.android.gms.location.LocationServices" );
  }

  /**
   * Play services are there and the app carries their advertising id library.
   */
  public static boolean hasPlayAds( Context context )
  {
    return hasPlayServices( context ) && hasClass( "com.google.android.gms.ads.identifier.AdvertisingIdClient" );
  }

  /**
   * The version code of the installed Play services, -1 when they are not installed.
   */
  public static int getPlayServicesVersion( Context context )
  {
    try
    {
      // Flags 0 suffice, because versionCode is part of the basic package info.
      return context.getPackageManager().getPackageInfo( GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0 ).versionCode;
    }
    catch( PackageManager.NameNotFoundException e )
    {
      return -1;
    }
  }

  private static boolean hasClass( String name )
  {
    try
    {
      // The one-argument forName also runs the class's static initialiser when the class is found.
      Class.forName( name );
      return true;
    }
    catch( ClassNotFoundException e )
    {
      return false;
    }
  }
}
