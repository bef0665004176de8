/*
 * Describes one snapshot of the network connection: its type and state, plus details for each
 * type, namely SSID and link speed for wifi and subtype and carrier list for mobile. Each factory
 * method fills only the fields of its own type and leaves the rest at their defaults, and toMap
 * turns the event into serialisable pairs with empty details left out. equals and hashCode include
 * the timestamp, while isSameAs compares everything except the timestamp, which lets callers
 * detect a real change before they stamp the time.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;
import com.nornera.android.core.util.Validator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkConnectionEvent
        implements EventBase
{

    // 1: no connection, 2: wifi, 3: mobile, 4: bluetooth
    private int connectionType    = 1;
    // 5: unknown, 6: connected, 7: disconnected
    private int connectionState   = 5;
    /**
     * A value of 0 or below is left out of toMap.
     */
    private int linkSpeed;
    /**
     * Set after construction through setTimestamp; it is left out of toString and ignored by
     * isSameAs.
     */
    private long timestamp;
    /**
     * Holds the wifi SSID, which toMap writes under the ssid key.
     */
    private String identifier;
    private String subtype;
    /**
     * Kept as the list the caller passed in; toMap copies it into an ArrayList so that the map
     * value is Serializable.
     */
    private List<String> networkOperators;

    // =============================================================================================
    // Factory methods
    // =============================================================================================

    public static NetworkConnectionEvent ofWifi(int state, String ssid, int linkSpeed)
    {
        NetworkConnectionEvent event = new NetworkConnectionEvent();
        event.connectionType = 2;
        event.connectionState = state;
        event.identifier = ssid;
        event.linkSpeed = linkSpeed;
        return event;
    }

    public static NetworkConnectionEvent ofMobile(int state, String subtype, List<String> networkOperators)
    {
        NetworkConnectionEvent event = new NetworkConnectionEvent();
        event.connectionType = 3;
        event.connectionState = state;
        event.subtype = subtype;
        event.networkOperators = networkOperators;
        return event;
    }

    public static NetworkConnectionEvent of(int type, int state)
    {
        NetworkConnectionEvent event = new NetworkConnectionEvent();
        event.connectionType = type;
        event.connectionState = state;
        return event;
    }

    // =============================================================================================
    // Converter
    // =============================================================================================

    public Map<String, Serializable> toMap()
    {
        // Example: ofWifi(6, "home", 72) maps to link_speed 72, ssid home, connection_type wifi
        // and connection_state connected, with no subtype or operator keys.
        Map<String, Serializable> map = new HashMap<>();
        if (linkSpeed > 0)
        {
            map.put("link_speed", linkSpeed);
        }
        if (!Validator.isNullOrEmpty(identifier))
        {
            map.put("ssid", identifier);
        }
        if (!Validator.isNullOrEmpty(subtype))
        {
            map.put("subtype", subtype);
        }
        if (!Validator.isNullOrEmpty(networkOperators))
        {
            map.put("network_operator_list", new ArrayList<String>(networkOperators));
        }

        // Type and state are stored without checks; a value outside the listed codes gets no
        // connection_type or connection_state entry here.
        switch (connectionType)
        {
            case 2:
                map.put("connection_type", "wifi");
                break;
            case 3:
                map.put("connection_type", "mobile");
                break;
            case 4:
                map.put("connection_type", "bluetooth");
                break;
            case 1:
                map.put("connection_type", "no_connection");
                break;
        }

        switch (connectionState)
        {
            case 6:
                map.put("connection_state", "connected");
                break;
            case 7:
                map.put("connection_state", "disconnected");
                break;
            case 5:
                map.put("connection_state", "unknown");
                break;
        }

        return map;
    }

    // =============================================================================================
    // Parent Overrides
    // =============================================================================================

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NetworkConnectionEvent that = (NetworkConnectionEvent) o;

        if (connectionType != that.connectionType) return false;
        if (connectionState != that.connectionState) return false;
        if (linkSpeed != that.linkSpeed) return false;
        // Because the timestamp takes part in equality, two otherwise identical events stamped at
        // different times are unequal; isSameAs exists for that comparison.
        if (timestamp != that.timestamp) return false;
        if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null)
            return false;
        if (networkOperators != null ? !networkOperators.equals(that.networkOperators) : that.networkOperators != null)
            return false;
        return subtype != null ? subtype.equals(that.subtype) : that.subtype == null;
    }

    @Override
    public int hashCode()
    {
        // Mixes the same fields as equals, timestamp included, so equal events hash alike.
        int result = connectionType;
        result = 31 * result + connectionState;
        result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
        result = 31 * result + linkSpeed;
        result = 31 * result + (networkOperators != null ? networkOperators.hashCode() : 0);
        result = 31 * result + (subtype != null ? subtype.hashCode() : 0);
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        // Link speed and timestamp are not printed.
        return "NetworkConnectionEvent{" +
                "connectionType=" + connectionTypeName() +
                ", connectionState=" + connectionStateName() +
                (identifier != null ? ", identifier=" + identifier : "") +
                (networkOperators != null ? ", networkOperators=" + networkOperators : "") +
                (subtype != null ? ", subtype=" + subtype : "") +
                '}';
    }

    // =============================================================================================
    // Utils
    // =============================================================================================

    private String connectionStateName()
    {
        // Any state other than 5 or 6 prints as DISCONNECTED.
        if (connectionState == 5)
        {
            return "UNKNOWN";
        }
        else if (connectionState == 6)
        {
            return "CONNECTED";
        }
        else
        {
            return "DISCONNECTED";
        }
    }

    private String connectionTypeName()
    {
        // Any type other than 1, 2 or 3 prints as BLUETOOTH.
        if (connectionType == 1)
        {
            return "NONE";
        }
        else if (connectionType == 2)
        {
            return "WIFI";
        }
        else if (connectionType == 3)
        {
            return "MOBILE";
        }
        else
        {
            return "BLUETOOTH";
        }
    }

    // Same as equals, but ignores the timestamp
    boolean isSameAs(Object o)
    {
        // A null argument returns false, so the first event compared with an empty current state
        // counts as a change.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NetworkConnectionEvent that = (NetworkConnectionEvent) o;

        if (connectionType != that.connectionType) return false;
        if (connectionState != that.connectionState) return false;
        if (linkSpeed != that.linkSpeed) return false;
        if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null)
            return false;
        if (networkOperators != null ? !networkOperators.equals(that.networkOperators) : that.networkOperators != null)
            return false;
        return subtype != null ? subtype.equals(that.subtype) : that.subtype == null;

    }

    // =============================================================================================
    // Accessors
    // =============================================================================================

    int getConnectionType()
    {
        return connectionType;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public int getConnectionState()
    {
        return connectionState;
    }
}
