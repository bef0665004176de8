/*
 * Writes a ScanSnapshot to JSON and reads it back under the keys wifi_scan, gps_scan,
 * mobile_network_scan, elapsed_ts and current_ts. Nested scans are handled by their own
 * parseToJSON and parseFromJSON, so a failure inside one of them surfaces as that call's
 * InvalidMappingException. JSON errors raised here are wrapped the same way.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A json parser for com.nornera.android.location.private_.ScanSnapshot.
 */
public final class ScanSnapshotJson
{

    /**
     * Parses com.nornera.android.location.private_.ScanSnapshot to JSONObject.
     */
    public static JSONObject toJson(ScanSnapshot model) throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            // A null scan produces no key. The two timestamps below are written unconditionally as
            // numbers, even when they are 0.
            if (model.wifiScan != null)
            {
                json.put("wifi_scan", model.wifiScan.parseToJSON());
            }

            if (model.gpsScan != null)
            {
                json.put("gps_scan", model.gpsScan.parseToJSON());
            }

            if (model.mobileScan != null)
            {
                json.put("mobile_network_scan", model.mobileScan.parseToJSON());
            }

            json.put("elapsed_ts", model.elapsedTs);

            json.put("current_ts", model.currentTs);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Parses JSONObject to com.nornera.android.location.private_.ScanSnapshot.
     */
    public static void fromJson(ScanSnapshot model, JSONObject json) throws InvalidMappingException
    {
        try
        {
            // A missing or JSON-null key leaves the field as it was. A present value that is not
            // an object makes getJSONObject throw, and that is reported as InvalidMappingException.
            if (!json.isNull("wifi_scan"))
            {
                // The fresh model is assigned before the nested parse runs. If that parse throws,
                // the field already points at the new, partly filled model, and the earlier value
                // is gone.
                model.wifiScan = new WifiScan();
                model.wifiScan.parseFromJSON(json.getJSONObject("wifi_scan"));
            }

            if (!json.isNull("gps_scan"))
            {
                model.gpsScan = new LocationFixData();
                model.gpsScan.parseFromJSON(json.getJSONObject("gps_scan"));
            }

            if (!json.isNull("mobile_network_scan"))
            {
                model.mobileScan = new CellScan();
                model.mobileScan.parseFromJSON(json.getJSONObject("mobile_network_scan"));
            }

            if (!json.isNull("elapsed_ts"))
            {
                // getLong accepts a number or a numeric string and throws for other values. That
                // exception is then reported as InvalidMappingException.
                model.elapsedTs = json.getLong("elapsed_ts");
            }

            if (!json.isNull("current_ts"))
            {
                model.currentTs = json.getLong("current_ts");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

}
