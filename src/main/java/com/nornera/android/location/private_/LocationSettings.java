/*
 * Holds a Play services version and three availability flags, all fixed at construction. equals
 * and hashCode cover all four fields, so two instances built from the same arguments compare equal
 * and hash alike.
 */
package com.nornera.android.location.private_;

public class LocationSettings
{

  private int playServicesVersion;
  private boolean playAdsAvailable;
  private boolean playLocationAvailable;
  private boolean playServicesAvailable;

  /**
   * Argument order is version, ads, location, services, which differs from the order of the
   * has-getters below; swapping two booleans still compiles without error.
   */
  public LocationSettings( int playServicesVersion,
                           boolean playAdsAvailable,
                           boolean playLocationAvailable,
                           boolean playServicesAvailable )
  {
    this.playServicesVersion = playServicesVersion;
    this.playAdsAvailable = playAdsAvailable;
    this.playLocationAvailable = playLocationAvailable;
    this.playServicesAvailable = playServicesAvailable;
  }

  public int getPlayServicesVersion()
  {
    return playServicesVersion;
  }

  public boolean hasPlayServices()
  {
    return playServicesAvailable;
  }

  public boolean hasPlayLocation()
  {
    return playLocationAvailable;
  }

  public boolean hasPlayAds()
  {
    return playAdsAvailable;
  }

  @Override
  public boolean equals( Object o )
  {
    if( this == o )
    {
      return true;
    }
    // Compares with getClass instead of instanceof, so an instance of a subclass never equals a
    // LocationSettings.
    if( o == null || getClass() != o.getClass() )
    {
      return false;
    }

    LocationSettings that = ( LocationSettings ) o;

    if( playServicesVersion != that.playServicesVersion )
    {
      return false;
    }
    if( playAdsAvailable != that.playAdsAvailable )
    {
      return false;
    }
    if( playLocationAvailable != that.playLocationAvailable )
    {
      return false;
    }
    return playServicesAvailable == that.playServicesAvailable;

  }

  /**
   * Uses the same fields as equals, combined with 31. For example, version 2, Play ads on, Play
   * location off, Play services on gives ((2*31+1)*31+0)*31+1 = 60544.
   */
  @Override
  public int hashCode()
  {
    int result = playServicesVersion;
    result = 31 * result + ( playAdsAvailable ? 1 : 0 );
    result = 31 * result + ( playLocationAvailable ? 1 : 0 );
    result = 31 * result + ( playServicesAvailable ? 1 : 0 );
    return result;
  }

}
