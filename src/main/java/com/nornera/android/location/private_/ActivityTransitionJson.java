/*
 * Writes and reads the two string fields of ActivityTransitionConfig under "activity_type" and
 * "transition_type", rethrowing any JSONException as InvalidMappingException.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityTransitionJson
{
    public static JSONObject toJson(ActivityTransitionConfig config) throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            // A null field leaves its key out, because JSONObject.put with a null value removes
            // the mapping.
            json.put("activity_type", config.activityType);
            json.put("transition_type", config.transitionType);
            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void populateFromJson(ActivityTransitionConfig config, JSONObject json) throws InvalidMappingException
    {
        try
        {
            // A missing key or an explicit JSON null keeps the current field value, so a partial
            // object updates only the keys it names.
            if(!json.isNull("activity_type"))
            {
                config.activityType = json.getString("activity_type");
            }
            if(!json.isNull("transition_type"))
            {
                config.transitionType = json.getString("transition_type");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
