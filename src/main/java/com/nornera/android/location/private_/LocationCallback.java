/*
 * Listener with one method, which receives a single granted flag when notified.
 */
package com.nornera.android.location.private_;

public interface LocationCallback
{
  void onChanged( boolean granted );

}
