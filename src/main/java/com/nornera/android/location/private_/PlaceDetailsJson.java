/*
 * Converts PlaceDetails to and from org.json objects under the keys name, id, reliability, labels
 * and user_context, reading and writing the model's package-private fields directly. A
 * JSONException in either direction is rethrown as InvalidMappingException with the original
 * message and cause.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A json parser for com.nornera.android.location.private_.PlaceDetails.
 */
public final class PlaceDetailsJson
{

    /**
     * Parses com.nornera.android.location.private_.PlaceDetails to JSONObject.
     */
    public static JSONObject toJson(PlaceDetails model) throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("name", model.name);
            json.put("id", model.id);
            // JSONObject.put with a null value removes the key instead of storing a JSON null, so
            // a null name, id or reliability leaves no key in the output.
            json.put("reliability", model.reliability);

            // A null set writes no labels key, while an empty set writes an empty array. Null
            // entries inside the set are skipped, so {"a", null} is written as ["a"].
            if (model.labels != null)
            {
                JSONArray jsonArray = new JSONArray();
                for (String value : model.labels)
                {
                    if (value != null)
                    {
                        jsonArray.put(value);
                    }
                }
                json.put("labels", jsonArray);
            }

            if (model.userContext != null)
            {
                JSONArray jsonArray = new JSONArray();
                for (String value : model.userContext)
                {
                    if (value != null)
                    {
                        jsonArray.put(value);
                    }
                }
                json.put("user_context", jsonArray);
            }

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Parses JSONObject to com.nornera.android.location.private_.PlaceDetails.
     */
    public static void fromJson(PlaceDetails model, JSONObject json) throws InvalidMappingException
    {
        try
        {
            // A missing or JSON-null key leaves the model's current value untouched. getString
            // converts non-string values such as numbers to their text.
            if (!json.isNull("name"))
            {
                model.name = json.getString("name");
            }

            if (!json.isNull("id"))
            {
                model.id = json.getString("id");
            }

            if (!json.isNull("reliability"))
            {
                model.reliability = json.getString("reliability");
            }

            // The set is replaced by a new empty HashSet before reading, so any earlier labels are
            // dropped. If the value is present but not an array, optJSONArray returns null and the
            // set stays empty. Duplicate array entries collapse into one, so ["a","a"] gives a
            // one-element set.
            if (!json.isNull("labels"))
            {
                model.labels = new HashSet<>();
                JSONArray jsonArray = json.optJSONArray("labels");
                if (jsonArray != null)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        String value = jsonArray.getString(i);
                        model.labels.add(value);
                    }
                }
            }

            // user_context follows the same rules as labels: the set is replaced, a non-array
            // value leaves it empty, and duplicates collapse.
            if (!json.isNull("user_context"))
            {
                model.userContext = new HashSet<>();
                JSONArray jsonArray = json.optJSONArray("user_context");
                if (jsonArray != null)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        String value = jsonArray.getString(i);
                        model.userContext.add(value);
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
