/*
 * Reads a JSON object's results array into VisitResult models through VisitsResponseJson and turns
 * each into VisitData. parseResults runs both steps in order.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.private_.InvalidMappingException;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class VisitsResponse implements JSONMappable
{

    Set<VisitResult> results;

    public VisitsResponse()
    {
    }

    public Set<VisitData> parseResults(JSONObject json) throws InvalidMappingException
    {
        parseFromJSON(json);
        return getVisits();
    }

    private Set<VisitData> getVisits()
    {
        // Returns null when no results key was read. An empty array, or a value that is not an
        // array, gives an empty set instead.
        Set<VisitData> set = null;
        if (results != null)
        {
            set = new HashSet<>();
            for (VisitResult visit : results)
            {
                // Visits whose VisitData are equal collapse into one entry of the set.
                set.add(visit.toData());
            }
        }
        return set;
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        VisitsResponseJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        return VisitsResponseJson.toJson(this);
    }
}
