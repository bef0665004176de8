/*
 * Holds a wifi state code and a background-scan flag, and turns the code into availability and
 * enabled checks; equals and hashCode use both fields.
 */
package com.nornera.android.location.private_;

public class WifiState
{

  private int state;

  private boolean backgroundScan;

  public WifiState( int state, boolean backgroundScan )
  {
    this.state = state;
    this.backgroundScan = backgroundScan;
  }

  public boolean isAvailable()
  {
    // Any code other than -1 counts as available, but only 1 counts as enabled, so a code of 0 or
    // 3 reads as available and disabled.
    return state != -1;
  }

  public boolean isEnabled()
  {
    return state == 1;
  }

  public boolean isBackgroundScanEnabled()
  {
    return backgroundScan;
  }

  @Override
  public boolean equals( Object o )
  {
    if( this == o )
    {
      return true;
    }
    if( o == null || getClass() != o.getClass() )
    {
      return false;
    }

    WifiState wifiState = ( WifiState ) o;

    if( state != wifiState.state )
    {
      return false;
    }
    return backgroundScan == wifiState.backgroundScan;

  }

  @Override
  public int hashCode()
  {
    int result = state;
    result = 31 * result + ( backgroundScan ? 1 : 0 );
    return result;
  }

}
