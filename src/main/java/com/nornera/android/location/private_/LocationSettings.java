package com.nornera.android.location.private_;

/**
 * Fields are set only in the constructor, so equal instances stay equal and their hashes stay
 * stable.
 */
public class LocationSettings
{

  private int mode;
  private boolean gpsEnabled;
  private boolean networkEnabled;
  private boolean passiveEnabled;

  public LocationSettings( int mode,
                           boolean gpsEnabled,
                           boolean networkEnabled,
                           boolean passiveEnabled )
  {
    this.mode = mode;
    this.gpsEnabled = gpsEnabled;
    this.networkEnabled = networkEnabled;
    this.passiveEnabled = passiveEnabled;
  }

  public int getMode()
  {
    return mode;
  }

  public boolean isPassiveEnabled()
  {
    return passiveEnabled;
  }

  public boolean isNetworkEnabled()
  {
    return networkEnabled;
  }

  public boolean isGpsEnabled()
  {
    return gpsEnabled;
  }

  @Override
  public boolean equals( Object o )
  {
    if( this == o )
    {
      return true;
    }
    // Comparing getClass means a subclass instance never equals a base instance.
    if( o == null || getClass() != o.getClass() )
    {
      return false;
    }

    LocationSettings that = ( LocationSettings ) o;

    if( mode != that.mode )
    {
      return false;
    }
    if( gpsEnabled != that.gpsEnabled )
    {
      return false;
    }
    if( networkEnabled != that.networkEnabled )
    {
      return false;
    }
    return passiveEnabled == that.passiveEnabled;

  }

  /**
   * Uses the same fields as equals, combined with 31. For example, mode 2, gps on, network off,
   * passive on gives ((2*31+1)*31+0)*31+1 = 60544.
   */
  @Override
  public int hashCode()
  {
    int result = mode;
    result = 31 * result + ( gpsEnabled ? 1 : 0 );
    result = 31 * result + ( networkEnabled ? 1 : 0 );
    result = 31 * result + ( passiveEnabled ? 1 : 0 );
    return result;
  }

}
