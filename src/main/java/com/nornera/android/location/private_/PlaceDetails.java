/*
 * Holds one place's name, id, reliability text, labels and user context, and turns them into a
 * PlaceDetailsData through that type's builder. JSON reading and writing go to PlaceDetailsJson.
 * The reliability is kept as the raw string from JSON and becomes a number only when toData runs.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.private_.InvalidMappingException;

import java.util.Set;

import org.json.JSONObject;

/**
 * class that contains the place details for a VisitResult
 */
public class PlaceDetails implements JSONMappable
{

    String name;
    String id;
    String reliability;
    Set<String> labels;
    Set<String> userContext;

    public PlaceDetails()
    {
    }

    PlaceDetailsData toData()
    {
        return new PlaceDetailsData.Builder()
                .setName(name)
                .setId(id)
                .setLabels(labels)
                .setUserContext(userContext)
                .setReliability(parseReliability(reliability))
                .build();
    }

    /**
     * Maps the reliability text onto 0, 1 or 2. "MEDIUM" gives 1 and "HIGH" gives 2. "LOW" or any
     * other text gives 0, including "high" in lower case, because the match is case-sensitive.
     */
    static int parseReliability(String reliabilityString)
    {
        int reliability;
        switch (reliabilityString)
        {
            case "LOW":
                reliability = 0;
                break;
            case "MEDIUM":
                reliability = 1;
                break;
            case "HIGH":
                reliability = 2;
                break;
            default:
                reliability = 0;
                break;
        }
        return reliability;
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        PlaceDetailsJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        return PlaceDetailsJson.toJson(this);
    }
}
