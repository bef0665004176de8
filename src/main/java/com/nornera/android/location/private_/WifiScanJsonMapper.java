/*
 * Writes a WifiScan as a JSON object with an "ap_measures" array, a "ts" timestamp, an optional
 * "connected_info" object and a "five_ghz_band_supported" flag, and reads that shape back. Access
 * points and the connected info are handled by their own parseToJSON and parseFromJSON.
 * JSONException is rethrown as InvalidMappingException.
 */
package com.nornera.android.location.private_;

import java.util.Vector;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifiScanJsonMapper
{
    public static JSONObject toJson(WifiScan model) throws  InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            // A null collection writes no key, and null elements inside it are skipped.
            if (model.apMeasures != null)
            {
                JSONArray apMeasuresArray = new JSONArray();

                for (WifiAccessPointData apMeasures : model.apMeasures)
                {
                    if (apMeasures != null)
                        apMeasuresArray.put(apMeasures.parseToJSON());
                }
                json.put("ap_measures", apMeasuresArray);
            }

            json.put("ts", model.timestamp);

            // With no connected access point the key is left out, and fromJson then leaves
            // connectedInfo null.
            if (model.connectedInfo != null)
                json.put("connected_info", model.connectedInfo.parseToJSON());

            // A null Boolean removes the key, because org.json drops null values, so an unknown
            // value comes back as null rather than false.
            json.put("five_ghz_band_supported", model.fiveGhzBandSupported);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(WifiScan model, JSONObject json) throws InvalidMappingException
    {
        try
        {
            if(!json.isNull("ap_measures"))
            {
                // A present key replaces the collection with a new Vector. A value that is not an
                // array leaves that Vector empty.
                model.apMeasures = new Vector<>();

                JSONArray apMeasures_array = json.optJSONArray("ap_measures");

                if (apMeasures_array != null)
                {
                    for (int i = 0; i < apMeasures_array.length(); i++)
                    {
                        WifiAccessPointData apMeasures = new WifiAccessPointData();

                        apMeasures.parseFromJSON(apMeasures_array.getJSONObject(i));

                        model.apMeasures.add(apMeasures);
                    }
                }
            }

            if(!json.isNull("ts")) {
                model.timestamp = json.getLong("ts");
            }

            if(!json.isNull("connected_info"))
            {
                model.connectedInfo = new WifiInfo2();

                // getJSONObject throws if the value is not an object, for example a string. The
                // parse then ends in InvalidMappingException, but apMeasures, timestamp and the
                // new empty connectedInfo have already been set.
                model.connectedInfo.parseFromJSON(json.getJSONObject("connected_info"));
            }

            if(!json.isNull("five_ghz_band_supported")) {
                // getBoolean throws for a value it cannot read as a boolean, which ends in
                // InvalidMappingException.
                model.fiveGhzBandSupported = json.getBoolean("five_ghz_band_supported");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
