/*
 * Writes a VisitRecord as one JSON object and reads it back. The four scan lists go to the arrays
 * "wifi_scans", "gps_scans", "mobile_network_scans" and "bt_scans". The metadata set goes to
 * "metadata", and the scalar fields go to "time_zone", "event_type", "event_ts", "detection_ts"
 * and "visit_id". Each element is handled by its own parseToJSON or parseFromJSON, so the nested
 * formats are defined by the per-type mappers. A JSONException raised by org.json calls in this
 * class becomes InvalidMappingException.
 */
package com.nornera.android.location.private_;

import java.util.ArrayList;
import java.util.HashSet;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VisitRecordJsonMapper
{
    public static JSONObject toJson(VisitRecord model) throws  InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            // A null list writes no key, and an empty list writes an empty array. The same pattern
            // repeats for every collection below.
            if (model.wifiScans != null)
            {
                JSONArray wifiScansArray = new JSONArray();

                for (WifiScan wifiScans : model.wifiScans)
                {
                    // Null scans are skipped, so the array may be shorter than the list.
                    if (wifiScans != null)
                        wifiScansArray.put(wifiScans.parseToJSON());
                }
                json.put("wifi_scans", wifiScansArray);
            }

            if (model.gpsScans != null)
            {
                JSONArray gpsScansArray = new JSONArray();

                for (LocationFixData gpsScans : model.gpsScans)
                {
                    if (gpsScans != null)
                        gpsScansArray.put(gpsScans.parseToJSON());
                }
                json.put("gps_scans", gpsScansArray);
            }

            if (model.mobileScans != null)
            {
                JSONArray mobileScansArray = new JSONArray();

                for (CellScan mobileScans : model.mobileScans)
                {
                    if (mobileScans != null)
                        mobileScansArray.put(mobileScans.parseToJSON());
                }
                json.put("mobile_network_scans", mobileScansArray);
            }

            if (model.btScans != null)
            {
                JSONArray btScansArray = new JSONArray();

                for (BluetoothScanData btScans : model.btScans)
                {
                    if (btScans != null)
                        btScansArray.put(btScans.parseToJSON());
                }
                json.put("bt_scans", btScansArray);
            }

            // org.json drops keys put with null, so a null timeZone, eventType or visitId does not
            // appear in the output. fromJson then leaves those fields as they were.
            json.put("time_zone", model.timeZone);

            json.put("event_type", model.eventType);

            // Both timestamps are primitive longs, so they are always written, 0 included.
            json.put("event_ts", model.eventTs);

            json.put("detection_ts", model.detectionTs);

            json.put("visit_id", model.visitId);

            if (model.metadata != null)
            {
                JSONArray metadataArray = new JSONArray();

                // The metadata comes from a HashSet, so the array follows the set's iteration
                // order, which need not match insertion order.
                for (MetadataEntry metadata : model.metadata)
                {
                    if (metadata != null)
                        metadataArray.put(metadata.parseToJSON());
                }
                json.put("metadata", metadataArray);
            }

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(VisitRecord model, JSONObject json) throws InvalidMappingException
    {
        try
        {
            // A present list key replaces the model's list outright. An absent or null key keeps
            // whatever the model already holds, which after the no-argument constructor is an
            // empty list.
            if(!json.isNull("wifi_scans"))
            {
                model.wifiScans = new ArrayList<>();

                // optJSONArray returns null when the value is not an array, which leaves the new
                // list empty. For example, "wifi_scans": "x" parses to zero Wi-Fi scans.
                JSONArray wifiScans_array = json.optJSONArray("wifi_scans");

                if (wifiScans_array != null)
                {
                    for (int i = 0; i < wifiScans_array.length(); i++)
                    {
                        WifiScan wifiScans = new WifiScan();

                        // getJSONObject throws for an element that is not an object, such as a
                        // number. That stops the whole parse after the earlier elements have
                        // already been added.
                        wifiScans.parseFromJSON(wifiScans_array.getJSONObject(i));

                        model.wifiScans.add(wifiScans);
                    }
                }
            }

            if(!json.isNull("gps_scans"))
            {
                // The same replace-or-keep rule applies here. Each element is parsed into a new
                // LocationFixData by its own parser.
                model.gpsScans = new ArrayList<>();

                JSONArray gpsScans_array = json.optJSONArray("gps_scans");

                if (gpsScans_array != null)
                {
                    for (int i = 0; i < gpsScans_array.length(); i++)
                    {
                        LocationFixData gpsScans = new LocationFixData();

                        gpsScans.parseFromJSON(gpsScans_array.getJSONObject(i));

                        model.gpsScans.add(gpsScans);
                    }
                }
            }

            if(!json.isNull("mobile_network_scans"))
            {
                model.mobileScans = new ArrayList<>();

                JSONArray mobileScans_array = json.optJSONArray("mobile_network_scans");

                if (mobileScans_array != null)
                {
                    for (int i = 0; i < mobileScans_array.length(); i++)
                    {
                        CellScan mobileScans = new CellScan();

                        mobileScans.parseFromJSON(mobileScans_array.getJSONObject(i));

                        model.mobileScans.add(mobileScans);
                    }
                }
            }

            if(!json.isNull("bt_scans"))
            {
                model.btScans = new ArrayList<>();

                JSONArray btScans_array = json.optJSONArray("bt_scans");

                if (btScans_array != null)
                {
                    for (int i = 0; i < btScans_array.length(); i++)
                    {
                        BluetoothScanData btScans = new BluetoothScanData();

                        btScans.parseFromJSON(btScans_array.getJSONObject(i));

                        model.btScans.add(btScans);
                    }
                }
            }

            if(!json.isNull("time_zone")) {
                model.timeZone = json.getString("time_zone");
            }

            if(!json.isNull("event_type")) {
                model.eventType = json.getString("event_type");
            }

            // A non-numeric value makes getLong throw, and the parse ends in
            // InvalidMappingException.
            if(!json.isNull("event_ts")) {
                model.eventTs = json.getLong("event_ts");
            }

            if(!json.isNull("detection_ts")) {
                model.detectionTs = json.getLong("detection_ts");
            }

            if(!json.isNull("visit_id")) {
                model.visitId = json.getString("visit_id");
            }

            if(!json.isNull("metadata"))
            {
                // The existing metadata set is replaced, and each element is parsed into a new
                // MetadataEntry. Entries missing key or value are still added here; only
                // toVisitData leaves them out.
                model.metadata = new HashSet<>();

                JSONArray metadata_array = json.optJSONArray("metadata");

                if (metadata_array != null)
                {
                    for (int i = 0; i < metadata_array.length(); i++)
                    {
                        MetadataEntry metadata = new MetadataEntry();

                        metadata.parseFromJSON(metadata_array.getJSONObject(i));

                        model.metadata.add(metadata);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
