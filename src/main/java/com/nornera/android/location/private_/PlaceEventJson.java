/*
 * Stores a VisitResult's name under "event_id" and its type under "event_type". Each place is
 * written into a "places" array by PlaceDetails' own JSON methods, and the optional location is a
 * nested object handled by NetworkLocation. JSONException is wrapped in InvalidMappingException,
 * while that exception from the nested mappers passes through.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json Mapper for {@link com.nornera.android.location.private_.VisitResult}
 *
 */
public final class PlaceEventJson
{

    public static JSONObject toJson(VisitResult visitResult) throws InvalidMappingException
    {
        try
        {
            JSONObject data = new JSONObject();

            data.put("event_id", visitResult.name);

            // A null places collection omits the key, an empty one writes an empty array, and null
            // entries are skipped.
            if (visitResult.places != null)
            {
                JSONArray places = new JSONArray();
                for (PlaceDetails placeRecord : visitResult.places)
                {
                    if (placeRecord != null)
                    {
                        places.put(placeRecord.parseToJSON());
                    }
                }

                data.put("places", places);
            }

            data.put("event_type", visitResult.type);

            if (visitResult.location != null)
            {
                data.put("location", visitResult.location.parseToJSON());
            }

            return data;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(VisitResult visitResult, JSONObject data) throws InvalidMappingException
    {
        try
        {
            if (!data.isNull("event_id"))
            {
                visitResult.name = data.getString("event_id");
            }

            if (!data.isNull("places"))
            {
                // Places are collected into a HashSet. Parsed places that are equal under
                // PlaceDetails' equals collapse into one, and array order is not kept.
                visitResult.places = new HashSet<PlaceDetails>();
                // A non-array "places" value gives an empty set rather than an error, because
                // optJSONArray returns null for it.
                JSONArray jsonArray = data.optJSONArray("places");
                if (jsonArray != null)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        PlaceDetails place = new PlaceDetails();
                        place.parseFromJSON(jsonArray.getJSONObject(i));
                        visitResult.places.add(place);
                    }
                }
            }

            if (!data.isNull("event_type"))
            {
                visitResult.type = data.getString("event_type");
            }

            if (!data.isNull("location"))
            {
                // A new NetworkLocation replaces any existing one; getJSONObject throws if
                // "location" is not an object.
                visitResult.location = new NetworkLocation();
                visitResult.location.parseFromJSON(data.getJSONObject("location"));
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
