package com.nornera.android.location.private_;

import com.nornera.android.core.private_.JsonParseException;
import com.nornera.android.core.private_.JsonSerializable;
import com.nornera.android.core.util.MapUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Persistable form of DataCollectionDisabledEvent. toEvent() and the event constructor convert
 * both ways, keeping the status and the elapsed timestamp.
 */
public class DataCollectionRecord implements JsonSerializable
{
    String dataCollectionStatus;
    long elapsedTimestamp;

    public DataCollectionRecord()
    {
    }

    /**
     * Fields missing or null in the JSON keep their defaults: a null status and a zero timestamp.
     */
    public DataCollectionRecord(JSONObject json) throws JsonParseException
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
     * Carries only the status; the elapsed timestamp is left out of the map.
     */
    public Map<String, Serializable> toMap()
    {
        Map<String, Serializable> content = new HashMap<>();

        MapUtil.put(content, "data_collection_status", dataCollectionStatus);

        return content;
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws JsonParseException
    {
        DataCollectionRecordJson.fromJson(this, jsonObject);
    }

    @Override
    public JSONObject parseToJSON() throws JsonParseException
    {
        return DataCollectionRecordJson.toJson(this);
    }

}
