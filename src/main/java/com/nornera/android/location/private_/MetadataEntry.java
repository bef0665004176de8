/*
 * Holds one key/value string pair. It converts to and from MetadataPair, builds a map from a pair,
 * and reads and writes JSON through MetadataEntryJsonMapper.
 */
package com.nornera.android.location.private_;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class MetadataEntry implements JSONMappable
{
    String key;
    String value;


    public MetadataEntry(){
        super();
    }

    public MetadataEntry(MetadataPair metadataPair){
        this();
        this.key = metadataPair.getKey();
        this.value = metadataPair.getValue();
    }

    public MetadataPair toMetadataPair(){
        // Returns null when either key or value is missing, as happens after parsing JSON that
        // lacked one of them. VisitRecord.toVisitData skips such null results.
        MetadataPair metadataPair = null;
        if(key != null && value != null){
            metadataPair = new MetadataPair(key,value);
        }
        return metadataPair;
    }

    /**
     * Builds a new HashMap with exactly two entries, "key" and "value", taken from the given pair.
     * The entry's own fields are not used.
     */
    public static Map<String,Serializable> toMap(MetadataPair metadataPair){
        Map<String,Serializable> map = new HashMap<>();
        map.put("key",metadataPair.getKey());
        map.put("value",metadataPair.getValue());
        return map;
    }

    @Override
    public void parseFromJSON( JSONObject json ) throws InvalidMappingException
    {
        MetadataEntryJsonMapper.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws  InvalidMappingException
    {
        return MetadataEntryJsonMapper.toJson(this);
    }
}
