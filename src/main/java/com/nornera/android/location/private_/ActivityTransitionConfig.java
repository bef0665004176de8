/*
 * Converts an activity transition between the integer codes held by TransitionKey and the string
 * names that are stored as JSON. ActivityTransitionJson reads and writes the two string fields
 * directly. The TransitionKey constructor turns codes into names, and toRecord turns the names
 * back into codes. A code survives the round trip only if it is listed: an unlisted activity code
 * such as 5 is stored as "unknown" and comes back as 4, and any transition code other than 0 comes
 * back as 1.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONObject;

public class ActivityTransitionConfig implements JSONMappable
{

    /**
     * Both names stay null after the no-argument constructor until JSON fills them. toRecord needs
     * both to be set, because a switch on a null String throws NullPointerException.
     */
    String activityType;
    String transitionType;

    public ActivityTransitionConfig()
    {
    }

    public ActivityTransitionConfig(TransitionKey transitionKey)
    {
        activityType = activityTypeToString(transitionKey.getActivityType());
        transitionType = transitionTypeToString(transitionKey.getTransitionType());
    }

    public TransitionKey toRecord()
    {
        return new TransitionKey(
            parseActivityType(activityType),
            parseTransitionType(transitionType)
        );
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        ActivityTransitionJson.populateFromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        return ActivityTransitionJson.toJson(this);
    }

    // Any value other than "transition_enter" maps to the exit transition.
    private int parseTransitionType(String transitionType)
    {
        switch (transitionType)
        {
            case "transition_enter":
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Any name not listed, including "unknown", yields 4, so a name in different case such as
     * "Walking" is read as 4 rather than rejected.
     */
    private int parseActivityType(String activityType)
    {
        switch (activityType)
        {
            case "in_vehicle":
                return 0;
            case "on_bicycle":
                return 1;
            case "on_foot":
                return 2;
            case "still":
                return 3;
            case "walking":
                return 7;
            case "running":
                return 8;
            case "unknown":
            default:
                return 4;
        }
    }

    private String transitionTypeToString(int transitionType)
    {
        switch (transitionType)
        {
            case 0:
                return "transition_enter";
            default:
                return "transition_exit";
        }
    }

    private String activityTypeToString(int activityType)
    {
        switch (activityType)
        {
            case 7:
                return "walking";
            case 8:
                return "running";
            case 3:
                return "still";
            case 2:
                return "on_foot";
            case 1:
                return "on_bicycle";
            case 0:
                return "in_vehicle";
            default:
                return "unknown";
        }
    }
}
