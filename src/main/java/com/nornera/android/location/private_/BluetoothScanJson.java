/*
 * Serializes BluetoothScanData as an object with a "bt_results" array of per-result objects and a
 * "bt_ts" timestamp, and reads the same shape back. Each element goes through
 * BluetoothResultData's own JSON methods. Their InvalidMappingException passes straight through,
 * while a JSONException is wrapped.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BluetoothScanJson
{

    public static JSONObject toJson(BluetoothScanData data)
            throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            // A null collection omits "bt_results" entirely, while an empty one writes an empty
            // array. On reading, the first leaves results null and the second gives an empty
            // collection.
            if (data.results != null)
            {
                JSONArray jsonArray = new JSONArray();
                for (BluetoothResultData sample : data.results)
                {
                    if (sample != null)
                    {
                        jsonArray.put(sample.parseToJSON());
                    }
                }

                json.put("bt_results", jsonArray);
            }

            json.put("bt_ts", data.timestamp);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(BluetoothScanData data, JSONObject json)
            throws InvalidMappingException
    {
        try
        {
            if (!json.isNull("bt_results"))
            {
                data.results = new Vector<BluetoothResultData>();
                // optJSONArray returns null when the value is not an array, so a non-array
                // "bt_results" yields an empty collection instead of an error. A non-object
                // element, by contrast, makes getJSONObject throw.
                JSONArray jsonArray = json.optJSONArray("bt_results");

                if (jsonArray != null)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        BluetoothResultData sample = new BluetoothResultData();
                        sample.parseFromJSON(jsonArray.getJSONObject(i));
                        data.results.add(sample);
                    }
                }
            }

            if (!json.isNull("bt_ts"))
            {
                data.timestamp = json.getLong("bt_ts");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

}
