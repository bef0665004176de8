/*
 * Holds one visit's places, type, name and network location, fills them from JSON through
 * PlaceEventJson and converts them into VisitData. parseVisit chains the two steps: it parses into
 * this same instance and then builds the data from its fields.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.private_.InvalidMappingException;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class VisitResult implements JSONMappable
{
    Set<PlaceDetails> places;
    String type;
    String name;
    NetworkLocation location;


    public VisitData parseVisit(JSONObject json) throws InvalidMappingException
    {
        parseFromJSON(json);
        return toData();
    }

    VisitData toData()
    {
        // A null places set gives an empty set in the VisitData rather than null. Each place's
        // reliability text becomes a number through PlaceDetails.toData. Places whose data objects
        // are equal collapse into one entry.
        Set<PlaceDetailsData> placeSet = new HashSet<>();

        if (places != null)
        {
            for (PlaceDetails place : places)
            {
                placeSet.add(place.toData());
            }
        }

        return new VisitData.Builder()
                .setPlaces(placeSet)
                .setName(name)
                .setType(type)
                .setLocation(location != null ? location.toLocation() : null)
                .build();
    }


    public VisitResult()
    {
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        PlaceEventJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        return PlaceEventJson.toJson(this);
    }
}
