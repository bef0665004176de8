/*
 * Immutable pair of two provider flags, compared by value, so two snapshots with the same flags
 * are equal.
 */
package com.nornera.android.location.private_;

/**
 * Whether the GPS and network location providers are on.
 */
public class LocationState
{
  private boolean gpsEnabled;

  private boolean networkEnabled;

  public LocationState( boolean gpsEnabled, boolean networkEnabled )
  {
    this.gpsEnabled = gpsEnabled;
    this.networkEnabled = networkEnabled;
  }

  public boolean isGpsEnabled()
  {
    return gpsEnabled;
  }

  public boolean isNetworkEnabled()
  {
    return networkEnabled;
  }

  @Override
  public boolean equals( Object o )
  {
    if( this == o ) return true;
    if( o == null || getClass() != o.getClass() ) return false;

    LocationState that = (LocationState) o;

    return gpsEnabled == that.gpsEnabled && networkEnabled == that.networkEnabled;
  }

  @Override
  public int hashCode()
  {
    // Gives 0, 1, 31 or 32 for the four flag combinations; for example, GPS on and network off is
    // 31, so no two states collide.
    return 31 * ( gpsEnabled ? 1 : 0 ) + ( networkEnabled ? 1 : 0 );
  }
}
