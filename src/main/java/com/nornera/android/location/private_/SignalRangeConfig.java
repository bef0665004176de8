/*
 * Mutable min and max of a signal range, converted to and from SignalRange, with JSON mapping
 * delegated to SignalRangeConfigJson.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.SignalRange;

import org.json.JSONObject;

public class SignalRangeConfig implements JSONMappable
{
    /**
     * Both default to 0, and any bound missing from parsed JSON keeps that value.
     */
    int min;
    int max;

    public SignalRangeConfig()
    {
    }

    public SignalRangeConfig(SignalRange signalRange)
    {
        this.min = signalRange.getMin();
        this.max = signalRange.getMax();
    }

    public SignalRange toRange()
    {
        // No ordering check happens here; the pair goes to SignalRange.of as stored.
        return SignalRange.of(min, max);
    }

    @Override
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        SignalRangeConfigJson.populateFromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        return SignalRangeConfigJson.toJson(this);
    }
}
