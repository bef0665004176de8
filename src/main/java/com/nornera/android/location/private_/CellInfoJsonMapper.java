/*
 * Writes and reads the six CellInfo2 fields under fixed snake_case JSON keys and turns any
 * JSONException into InvalidMappingException. The key names, such as "cell_signal_strength" for
 * signalStrength, are the wire format, so toJson and fromJson must spell them the same way.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoJsonMapper
{
    public static JSONObject toJson(CellInfo2 model) throws  InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            // org.json removes a key when it is given null, so a null networkType leaves
            // "network_type" out instead of writing a JSON null.
            json.put("network_type", model.networkType);

            json.put("cell_id", model.cellId);

            json.put("area_code", model.areaCode);

            json.put("cell_signal_strength", model.signalStrength);

            json.put("mcc", model.mcc);

            json.put("mnc", model.mnc);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(CellInfo2 model, JSONObject json) throws InvalidMappingException
    {
        try
        {
            // isNull is true for a missing key as well as for an explicit null, so absent fields
            // keep the model's current value, which is 0 for a fresh object. A present but
            // non-numeric value makes getInt throw.
            if(!json.isNull("network_type")) {
                model.networkType = json.getString("network_type");
            }

            if(!json.isNull("cell_id")) {
                model.cellId = json.getInt("cell_id");
            }

            if(!json.isNull("area_code")) {
                model.areaCode = json.getInt("area_code");
            }

            if(!json.isNull("cell_signal_strength")) {
                model.signalStrength = json.getInt("cell_signal_strength");
            }

            if(!json.isNull("mcc")) {
                model.mcc = json.getInt("mcc");
            }

            if(!json.isNull("mnc")) {
                model.mnc = json.getInt("mnc");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
