/*
 * Wraps one WifiState and turns it into the event map only when toMap is called, leaving the keys
 * and values to WifiStatus.toMap.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

import java.io.Serializable;
import java.util.Map;

/**
 * A change of the Wi-Fi state.
 */
public class WifiEvent
    implements EventBase
{
    private final WifiState wifiState;

    public WifiEvent( WifiState wifiState )
    {
        this.wifiState = wifiState;
    }

    public Map<String, Serializable> toMap()
    {
        return WifiStatus.toMap( wifiState );
    }
}
