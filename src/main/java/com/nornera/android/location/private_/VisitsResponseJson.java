/*
 * Converts a VisitsResponse to and from JSON under the single key results, an array of visit
 * objects that each VisitResult maps itself. A JSONException is rethrown as
 * InvalidMappingException.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A json parser for com.nornera.android.location.private_.VisitsResponse.
 */
public final class VisitsResponseJson
{

    /**
     * Parses com.nornera.android.location.private_.VisitsResponse to JSONObject.
     */
    public static JSONObject toJson(VisitsResponse model) throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();

            // A null set writes no key, and an empty set writes an empty array. Null entries are
            // skipped.
            if (model.results != null)
            {
                JSONArray jsonArray = new JSONArray();

                for (VisitResult value : model.results)
                {
                    if (value != null)
                    {
                        jsonArray.put(value.parseToJSON());
                    }
                }

                json.put("results", jsonArray);
            }

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Parses JSONObject to com.nornera.android.location.private_.VisitsResponse.
     */
    public static void fromJson(VisitsResponse model, JSONObject json) throws InvalidMappingException
    {
        try
        {
            if (!json.isNull("results"))
            {
                // The set is replaced even when the value is not an array, which leaves it empty.
                // Every element must be an object: getJSONObject throws for anything else,
                // including a JSON null, and that aborts the read with InvalidMappingException.
                // Results added before the failure stay in the set.
                model.results = new HashSet<>();
                JSONArray jsonArray = json.optJSONArray("results");
                if (jsonArray != null)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        VisitResult value = new VisitResult();
                        value.parseFromJSON(jsonArray.getJSONObject(i));
                        model.results.add(value);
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
