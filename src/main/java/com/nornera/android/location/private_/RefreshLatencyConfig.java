/*
 * Wraps a single nullable refresh latency so it can be converted between RefreshLatencySettings
 * and JSON. clear makes it null again, and parseFromJSON overwrites it only when the key holds a
 * non-null value.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class RefreshLatencyConfig implements JSONMappable {

    // Refresh latency
    Long refreshLatency;

    public RefreshLatencyConfig(){}

    public RefreshLatencyConfig(RefreshLatencySettings config) {
        refreshLatency = config.getRefreshLatency();
    }

    /**
     * A null latency is passed to the settings constructor as it is.
     */
    public RefreshLatencySettings toConfig(){
        return new RefreshLatencySettings(refreshLatency);
    }

    public void clear(){
        refreshLatency = null;
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException {
        RefreshLatencyConfigJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException {
        return RefreshLatencyConfigJson.toJson(this);
    }

}
