/*
 * A broadcast receiver that keeps no state of its own and forwards every intent unchanged to the
 * ReceiverHandler singleton.
 */
package com.nornera.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the daily job's alarm below API 26 and BOOT_COMPLETED, and hands them to the shared
 * receiver handler.
 */
public class LocationReceiver
        extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ReceiverHandler.getInstance().handle(context, intent);
    }
}
