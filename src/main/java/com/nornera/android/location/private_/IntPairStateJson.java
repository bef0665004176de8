/*
 * Maps an IntPairState's first and second values to and from a JSONObject under the keys "first"
 * and "second", and rethrows any JSONException from org.json as InvalidMappingException with the
 * cause kept.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class IntPairStateJson
{

    public static JSONObject toJson(IntPairState data)
            throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("first", data.first);
            json.put("second", data.second);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(IntPairState data, JSONObject json)
            throws InvalidMappingException
    {
        try
        {
            // isNull is true for a missing key as well as for JSON null, so either case leaves the
            // current value in data unchanged.
            if (!json.isNull("first"))
            {
                data.first = json.getInt("first");
            }

            if (!json.isNull("second"))
            {
                data.second = json.getInt("second");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
