/*
 * Pairs a BSSID with an SSID and converts the pair to and from WifiLocation and to and from JSON
 * through WifiNetworkIdJsonMapper.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class WifiNetworkId implements JSONMappable
{
    String bssid;
    String ssid;


    public WifiNetworkId(){
        super();
    }

    /**
     * this() runs before parsing, and keys missing from the object leave the fields null.
     */
    public WifiNetworkId(JSONObject object) throws InvalidMappingException
    {
        this();
        this.parseFromJSON(object);
    }

    public WifiNetworkId(WifiLocation wifiLocation){
        this();
        this.bssid = wifiLocation.getBssid();
        this.ssid = wifiLocation.getSsid();
    }

    /**
     * Null fields are passed as they are into the new WifiLocation.
     */
    public WifiLocation toWifiNetwork(){
        return new WifiLocation(this.bssid,this.ssid);
    }

    @Override
    public void parseFromJSON( JSONObject json ) throws InvalidMappingException
    {
        WifiNetworkIdJsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws  InvalidMappingException
    {
        return WifiNetworkIdJsonMapper.toJson(this);
    }
}
