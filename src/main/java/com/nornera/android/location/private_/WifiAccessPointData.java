/*
 * Carries one Wi-Fi access point in package-visible fields that WifiAccessPointJson reads and
 * writes. It converts to and from WifiAccessPoint through the model's getters and Builder.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class WifiAccessPointData implements JSONMappable
{

    String bssid;
    String ssid;
    /**
     * level, frequency and the two flags are primitives that default to 0 or false when absent.
     * apTimestamp, venueName, channelWidth and rttResponder are boxed or references, so their
     * absence stays null.
     */
    int level;
    int frequency;
    boolean connected;
    boolean authenticated;
    Long apTimestamp;
    String venueName;
    String channelWidth;
    Boolean rttResponder;

    public WifiAccessPointData()
    {
    }

    public WifiAccessPointData(WifiAccessPoint model)
    {
        this.bssid = model.getBssid();
        this.ssid = model.getSsid();
        this.level = model.getLevel();
        this.frequency = model.getFrequency();
        this.connected = model.isConnected();
        this.authenticated = model.isAuthenticated();
        this.apTimestamp = model.getApTimestamp();
        this.venueName = model.getVenueName();
        this.channelWidth = model.getChannelWidth();
        // The model getter getWifiRttResponder feeds rttResponder, and toModel hands it back
        // through setWifiRttResponder, so both sides must change together.
        this.rttResponder = model.getWifiRttResponder();
    }

    public WifiAccessPoint toModel()
    {
        return new WifiAccessPoint.Builder()
                .setBssid(bssid)
                .setSsid(ssid)
                .setLevel(level)
                .setFrequency(frequency)
                .setConnected(connected)
                .setAuthenticated(authenticated)
                .setApTimestamp(apTimestamp)
                .setVenueName(venueName)
                .setChannelWidth(channelWidth)
                .setWifiRttResponder(rttResponder)
                .build();
    }

    @Override
    public void parseFromJSON(JSONObject json)
            throws InvalidMappingException
    {
        WifiAccessPointJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
            throws InvalidMappingException
    {
        return WifiAccessPointJson.toJson(this);
    }

}
