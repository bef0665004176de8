/*
 * Holds one Wi-Fi scan: the measured access points, the scan timestamp, an optional connected
 * access point, and a nullable flag for 5 GHz band support. It converts to and from WifiScanData,
 * handing each access point to WifiAccessPointData and the connected point to WifiInfo2, and
 * passes JSON work to WifiScanJsonMapper.
 */
package com.nornera.android.location.private_;

import java.util.ArrayList;
import java.util.Collection;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class WifiScan implements JSONMappable
{
    Collection<WifiAccessPointData> apMeasures;
    long timestamp;
    WifiInfo2 connectedInfo;
    /**
     * Boxed so the value can be null. A null is passed on to WifiScanData as it is, and in JSON it
     * comes back null because the key is omitted.
     */
    Boolean fiveGhzBandSupported;


    public WifiScan(){
        super();
    }

    public WifiScan(WifiScanData wifiScanData){
        this();
        this.apMeasures = new ArrayList<>();
        for(WifiAccessPoint wifiAccessPoint : wifiScanData.getAccessPoints()){
            // Null access points are skipped, so the collection may be shorter than the scan's
            // list.
            if(wifiAccessPoint != null) {
                this.apMeasures.add(new WifiAccessPointData(wifiAccessPoint));
            }
        }
        this.timestamp = wifiScanData.getTimestamp();
        WifiApInfo wifiApInfo = wifiScanData.getConnectedInfo();
        // connectedInfo stays null when the scan reports no connected access point.
        if(wifiApInfo != null){
            this.connectedInfo = new WifiInfo2(wifiApInfo);
        }
        this.fiveGhzBandSupported = wifiScanData.getFiveGhzBandSupported();
    }

    public WifiScanData toWifiScanData(){
        // JSON without "ap_measures" leaves the collection null. This line replaces it with an
        // empty collection on this object, so the result has no access points.
        if(this.apMeasures == null){
            this.apMeasures = new ArrayList<>();
        }
        Collection<WifiAccessPoint> wifiAccessPoints = new ArrayList<>();
        for(WifiAccessPointData wifiAccessPointData : this.apMeasures){
            wifiAccessPoints.add(wifiAccessPointData.toModel());
        }
        WifiApInfo wifiApInfo = null;
        if(this.connectedInfo != null){
            wifiApInfo = this.connectedInfo.toWifiApInfo();
        }
        return new WifiScanData.Builder()
                .setAccessPoints(wifiAccessPoints)
                .setConnectedInfo(wifiApInfo)
                .setTimestamp(this.timestamp)
                .setFiveGhzBandSupported(this.fiveGhzBandSupported)
                .build();
    }


    @Override
    public void parseFromJSON( JSONObject json ) throws InvalidMappingException
    {
        WifiScanJsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws  InvalidMappingException
    {
        return WifiScanJsonMapper.toJson(this);
    }
}
