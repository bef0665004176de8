/*
 * Utility class with one static query over the package manager.
 */
package com.nornera.android.core.profile;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads what is installed on the device.
 */
public final class Device
{
  private Device()
  {
  }

  /**
   * The package names of the installed apps, without the system apps or the disabled ones unless
   * asked for. Null when the package manager cannot answer.
   */
  public static Set<String> getInstalledPackageNames( Context context, boolean includeSystem, boolean includeDisabled )
  {
    try
    {
      Set<String> names = new HashSet<>();
      // Flag 0 asks for no extra metadata per app.
      for( ApplicationInfo app : context.getPackageManager().getInstalledApplications( 0 ) )
      {
        boolean system = ( app.flags & ApplicationInfo.FLAG_SYSTEM ) != 0;
        // Example: with includeSystem false and includeDisabled true, a disabled user app is kept
        // and an enabled system app is skipped.
        if( ( includeSystem || !system ) && ( includeDisabled || app.enabled ) )
        {
          names.add( app.packageName );
        }
      }
      return names;
    }
    catch( RuntimeException e )
    {
      // Null rather than an empty set, so a caller can tell a failed query from one with no
      // matches.
      return null;
    }
  }
}
