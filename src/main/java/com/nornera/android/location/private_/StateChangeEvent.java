/*
 * Copies the previous state, current state and metadata out of a StateChangeData and turns them
 * into a map of Serializable values keyed previous_state, current_state and metadata. States
 * become readable names, and each metadata pair becomes its own map through MetadataEntry.toMap,
 * collected into a list.
 */
package com.nornera.android.location.private_;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Data class representing a state change event data
 */
public class StateChangeEvent
{
    private int previousState;
    private int currentState;
    private Set<MetadataPair> metadata;

    public StateChangeEvent(StateChangeData stateChangeData)
    {
        previousState = stateChangeData.getPreviousState();
        currentState = stateChangeData.getCurrentState();
        metadata = stateChangeData.getMetadata();
    }

    @SuppressWarnings("unchecked")
    public Map<String, Serializable> toMap()
    {
        Map<String, Serializable> map = new HashMap<>();
        map.put("previous_state", stateName(previousState));
        map.put("current_state", stateName(currentState));

        // The list is an ArrayList, which is Serializable, so it can go into the map as a value.
        // It is presized to the metadata set.
        ArrayList metadataList = new ArrayList(metadata.size());
        for (MetadataPair data : metadata)
        {
            metadataList.add(MetadataEntry.toMap(data));
        }

        map.put("metadata", metadataList);

        return map;
    }

    /**
     * 2 maps to "stationary", 1 to "in_transit" and 4 to "error". Any other number, for example 0
     * or 3, keeps "unknown".
     */
    private static String stateName(int state)
    {
        String name = "unknown";
        switch (state)
        {
            case 2:
                name = "stationary";
                break;
            case 1:
                name = "in_transit";
                break;
            case 4:
                name = "error";
                break;
        }
        return name;
    }

}
