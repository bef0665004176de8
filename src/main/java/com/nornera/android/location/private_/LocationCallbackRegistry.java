/*
 * Registers LocationCallback listeners, optionally with an Android Handler, and returns them as
 * LocationCallbacks.
 */
package com.nornera.android.location.private_;

import android.os.Handler;

public interface LocationCallbackRegistry
{

  void register( LocationCallback locationCallback );

  void registerOn( LocationCallback locationCallback, Handler handler );

  LocationCallbacks getCallbacks();

}
