/*
 * Maps PlaceCategoriesConfig fields to and from JSON. toJson writes scalars with put and copies
 * the two string lists into JSONArrays. fromJson sets only the fields whose keys are present and
 * non-null, and rebuilds each present list from scratch. A JSONException on either side becomes an
 * InvalidMappingException.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaceCategoriesConfigJson
{

    public static JSONObject toJson(PlaceCategoriesConfig instance) throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            
            
            
            // A null field makes put remove the key, so unset values are simply absent from the
            // output and stay unset when read back.
            json.put("enabled", instance.enabled);
            
            
            json.put("grocery_stores_similarity", instance.groceryStoresSimilarity);
            
            
            // A null list leaves the key out entirely, while null entries are skipped, so ["a",
            // null, "b"] is written as ["a","b"].
            if(instance.groceryNames != null)
            {
                JSONArray array = new JSONArray();
                for(String item : instance.groceryNames)
                {
                    if(item != null)
                        array.put(item);
                }
                json.put("grocery_names", array);
            }
            
            
            json.put("home_work_radius", instance.homeWorkRadius);
            
            
            json.put("home_work_latency", instance.homeWorkLatency);
            
            
            json.put("shopping_malls_latency", instance.shoppingMallsLatency);
            
            
            if(instance.shoppingNames != null)
            {
                JSONArray array = new JSONArray();
                for(String item : instance.shoppingNames)
                {
                    if(item != null)
                        array.put(item);
                }
                json.put("shopping_names", array);
            }
            
            
            json.put("velocity_threshold", instance.velocityThreshold);
            
            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }

    }

    public static void fromJson(PlaceCategoriesConfig instance, JSONObject json) throws InvalidMappingException
    {
        try
        {
            if (!json.isNull("enabled"))
                instance.enabled = json.getBoolean("enabled");
            
            
            // Read as a double and narrowed to float to fit the field.
            if (!json.isNull("grocery_stores_similarity"))
                instance.groceryStoresSimilarity = (float)json.getDouble("grocery_stores_similarity");
            
            
            // A present key always replaces the list with a new one, even when the result is
            // empty. If the value is not an array, optJSONArray returns null and the field ends up
            // an empty list instead of failing; for example, "grocery_names": "x" yields [].
            if (!json.isNull("grocery_names"))
            {
                instance.groceryNames = new ArrayList<String>();
                JSONArray items = json.optJSONArray("grocery_names");
                if(items != null)
                {
                for (int i = 0; i < items.length(); i++)
                {
                    instance.groceryNames.add(items.getString(i));
                    }
                }
            }
            
            
            // getInt truncates a fractional number, so 12.7 becomes 12.
            if (!json.isNull("home_work_radius"))
                instance.homeWorkRadius = json.getInt("home_work_radius");
            
            
            if (!json.isNull("home_work_latency"))
                instance.homeWorkLatency = json.getLong("home_work_latency");
            
            
            if (!json.isNull("shopping_malls_latency"))
                instance.shoppingMallsLatency = json.getLong("shopping_malls_latency");
            
            
            // Follows the same rules as grocery_names: the list is replaced when the key is
            // present, and it ends up empty when the value is not an array.
            if (!json.isNull("shopping_names"))
            {
                instance.shoppingNames = new ArrayList<String>();
                JSONArray items = json.optJSONArray("shopping_names");
                if(items != null)
                {
                for (int i = 0; i < items.length(); i++)
                {
                    instance.shoppingNames.add(items.getString(i));
                    }
                }
            }
            
            
            if (!json.isNull("velocity_threshold"))
                instance.velocityThreshold = json.getDouble("velocity_threshold");
            
        }
        catch (JSONException e)
        {
            // Fields set before the failing key keep their new values, and nothing is rolled back.
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }

    }

}
