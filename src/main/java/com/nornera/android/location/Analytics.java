/*
 * AnalyticsImpl implements it. handleAction receives an intent's action and extras, not the intent
 * itself.
 */
package com.nornera.android.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts and stops the location work, and acts on the actions that the SDK's own intents carry.
 */
public interface Analytics
{
    void start();

    void stop();

    void startService(Context context, Intent intent);

    void requestUpdates();

    void handleAction(String action, Bundle extras);
}
