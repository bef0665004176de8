/*
 * Serializes a CellScan as an object with a "network_info" array of cell objects and a "ts"
 * timestamp, and fills a CellScan back from that shape. Each cell goes through CellInfo2's own
 * JSON methods, so CellInfoJsonMapper defines the element format. Any JSONException becomes
 * InvalidMappingException.
 */
package com.nornera.android.location.private_;

import java.util.Vector;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellScanJsonMapper
{
    public static JSONObject toJson(CellScan model) throws  InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            // A null collection writes no "network_info" key at all, while an empty one writes an
            // empty array. fromJson reads these back as null cells and as an empty collection.
            if (model.cells != null)
            {
                JSONArray networkInfoArray = new JSONArray();

                for (CellInfo2 networkInfo : model.cells)
                {
                    // Null elements are dropped, so the array can be shorter than the collection.
                    if (networkInfo != null)
                        networkInfoArray.put(networkInfo.parseToJSON());
                }
                json.put("network_info", networkInfoArray);
            }

            json.put("ts", model.timestamp);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(CellScan model, JSONObject json) throws InvalidMappingException
    {
        try
        {
            if(!json.isNull("network_info"))
            {
                // Once the key is present and non-null, the existing collection is replaced, not
                // appended to.
                model.cells = new Vector<>();

                // If the value is present but is not an array, for example a string, optJSONArray
                // returns null and cells ends up empty.
                JSONArray networkInfoArray = json.optJSONArray("network_info");

                if (networkInfoArray != null)
                {
                    for (int i = 0; i < networkInfoArray.length(); i++)
                    {
                        CellInfo2 networkInfo = new CellInfo2();

                        // getJSONObject throws when an element is not an object. The loop then
                        // stops with InvalidMappingException, and cells keeps the elements already
                        // added.
                        networkInfo.parseFromJSON(networkInfoArray.getJSONObject(i));

                        model.cells.add(networkInfo);
                    }
                }
            }

            if(!json.isNull("ts")) {
                model.timestamp = json.getLong("ts");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
