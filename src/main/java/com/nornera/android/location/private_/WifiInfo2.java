/*
 * Holds five Wi-Fi fields (bssid, ssid, level, frequency, link speed). It converts them to and
 * from WifiApInfo and reads and writes JSON through WifiInfoJsonMapper.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class WifiInfo2 implements JSONMappable
{
    String bssid;
    String ssid;
    int level;
    int frequency;
    int linkSpeed;


    public WifiInfo2(){
        super();
    }

    public WifiInfo2(WifiApInfo wifiApInfo){
        this();
        this.bssid = wifiApInfo.getBssid();
        this.ssid = wifiApInfo.getSsid();
        this.level = wifiApInfo.getLevel();
        this.frequency = wifiApInfo.getFrequency();
        this.linkSpeed = wifiApInfo.getLinkSpeed();
    }

    /**
     * Builds a new WifiApInfo through its Builder on each call. Fields that were never set are
     * passed on as null strings and 0 ints.
     */
    public WifiApInfo toWifiApInfo(){
        return new WifiApInfo.Builder()
                .setBssid(this.bssid)
                .setSsid(this.ssid)
                .setLevel(this.level)
                .setFrequency(this.frequency)
                .setLinkSpeed(this.linkSpeed)
                .build();
    }

    @Override
    public void parseFromJSON( JSONObject json ) throws InvalidMappingException
    {
        WifiInfoJsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws  InvalidMappingException
    {
        return WifiInfoJsonMapper.toJson(this);
    }
}
