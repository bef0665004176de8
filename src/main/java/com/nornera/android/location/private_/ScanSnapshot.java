/*
 * Groups a wifi scan, a location fix, a cell scan and two timestamps taken together, and converts
 * that group to and from ScanSnapshotData and JSON. Each nested scan converts itself. The data
 * constructor wraps each present part in its own model, toData calls each model's toData, and JSON
 * work goes through ScanSnapshotJson.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONObject;

/**
 * Model of a snapshot of wifi, gps and mobile network scans
 */
public class ScanSnapshot implements JSONMappable
{
    WifiScan wifiScan;
    LocationFixData gpsScan;
    CellScan mobileScan;
    long elapsedTs;
    long currentTs;


    public ScanSnapshot()
    {
    }

    /**
     * Parses into a fresh instance. A malformed field throws InvalidMappingException.
     */
    public ScanSnapshot(JSONObject json) throws InvalidMappingException
    {
        this();
        parseFromJSON(json);
    }

    /**
     * Parts absent from the data stay null rather than becoming empty models, so toData and the
     * JSON writer can leave them out.
     */
    public ScanSnapshot(ScanSnapshotData data)
    {
        wifiScan = data.getWifiScan() != null ? new WifiScan(data.getWifiScan()) : null;
        gpsScan = data.getGpsScan() != null ? new LocationFixData(data.getGpsScan()) : null;
        mobileScan = data.getMobileNetworkScan() != null ? new CellScan(data.getMobileNetworkScan()) : null;
        elapsedTs = data.getElapsedTs();
        currentTs = data.getCurrentTs();
    }

    public ScanSnapshotData toData()
    {
        // Both timestamps are always set, so a snapshot made with the no-argument constructor
        // reports 0 for each. The three scans are added to the builder only when present.
        ScanSnapshotData.ScanSnapshotBuilder builder = new ScanSnapshotData.ScanSnapshotBuilder()
                .setElapsedTs(elapsedTs)
                .setCurrentTs(currentTs);
        if (wifiScan != null)
        {
            builder.setWifiScan(wifiScan.toData());
        }
        if (gpsScan != null)
        {
            builder.setGpsScan(gpsScan.toData());
        }
        if (mobileScan != null)
        {
            builder.setMobileNetworkScan(mobileScan.toData());
        }

        return builder.build();
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        ScanSnapshotJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        return ScanSnapshotJson.toJson(this);
    }
}
