/*
 * Works on org.json objects. merge copies keys shallowly between two objects, and toStringMap
 * flattens one object into an unordered Java HashMap.
 */
package com.nornera.android.core.util;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JsonUtils
{
    private JsonUtils()
    {
    }

    /**
     * Copies every key of from into into, replacing the keys that into already has.
     */
    public static void merge(JSONObject from, JSONObject into) throws InvalidMappingException
    {
        try
        {
            Iterator<String> keys = from.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                // from.get returns the stored value itself, so nested objects and arrays end up
                // shared by both objects rather than copied.
                into.put(key, from.get(key));
            }
        }
        catch (JSONException e)
        {
            // Callers see one mapping exception type. Keys already copied before the failure stay
            // in into.
            throw new InvalidMappingException("Failed to merge json: " + e.getMessage(), e);
        }
    }

    public static Map<String, String> toStringMap(JSONObject json) throws JSONException
    {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            // A JSONException from getString propagates, and the map built so far is dropped.
            map.put(key, json.getString(key));
        }
        return map;
    }
}
