/*
 * Converts a DataCollectionDisabledEvent to and from JSON and a map, keeping the same status and
 * elapsed timestamp. The JSON work is done in DataCollectionRecordJson, which reads and writes the
 * package-private fields directly.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.util.MapUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataCollectionRecord implements JSONMappable
{
    /**
     * Package-private so DataCollectionRecordJson can fill and read it without accessors.
     */
    String dataCollectionStatus;
    long elapsedTimestamp;

    public DataCollectionRecord()
    {
    }

    /**
     * Fields start at null and 0, and parsing only overwrites the keys that are present and
     * non-null, so a missing key leaves that default in place.
     */
    public DataCollectionRecord(JSONObject json) throws InvalidMappingException
    {
        this();

        parseFromJSON(json);
    }

    public DataCollectionRecord(DataCollectionDisabledEvent event)
    {
        this.dataCollectionStatus = event.getStatus();
        this.elapsedTimestamp = event.getElapsedTimestamp();
    }

    public DataCollectionDisabledEvent toEvent()
    {
        return new DataCollectionDisabledEvent(dataCollectionStatus, elapsedTimestamp);
    }

    /**
     * Only the status goes into the map; the elapsed timestamp is left out.
     */
    public Map<String, Serializable> toMap()
    {
        Map<String, Serializable> content = new HashMap<>();

        MapUtils.put(content, "data_collection_status", dataCollectionStatus);

        return content;
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws InvalidMappingException
    {
        DataCollectionRecordJson.fromJson(this, jsonObject);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        return DataCollectionRecordJson.toJson(this);
    }

}
