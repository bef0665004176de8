/*
 * Writes and reads a MetadataEntry as a JSON object with "key" and "value" strings, and wraps
 * JSONException in InvalidMappingException.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetadataEntryJsonMapper
{
    public static JSONObject toJson(MetadataEntry model) throws  InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            // A null field is left out of the object, because org.json drops keys put with null.
            json.put("key", model.key);

            json.put("value", model.value);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(MetadataEntry model, JSONObject json) throws InvalidMappingException
    {
        try
        {
            // An absent or null key leaves the field unchanged, so a fresh entry keeps null there
            // and later yields no MetadataPair.
            if(!json.isNull("key")) {
                model.key = json.getString("key");
            }

            if(!json.isNull("value")) {
                model.value = json.getString("value");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
