package com.nornera.android.location.private_;

import com.nornera.android.core.private_.JsonMappable;
import com.nornera.android.core.private_.JsonMappingException;

import org.json.JSONObject;

/**
 * Units representing a time of day as hour and minute
 */
public class TimeOfDay implements JsonMappable
{

    /**
     * There is no range check. Values are kept as given, and a field absent from JSON stays 0.
     */
    int hour;
    int minute;

    public TimeOfDay()
    {
    }

    public TimeOfDay(MeaningfulTimeSettings meaningfulTimeSettings)
    {
        hour = meaningfulTimeSettings.getHour();
        minute = meaningfulTimeSettings.getMinute();
    }

    public MeaningfulTimeSettings toData()
    {
        return new MeaningfulTimeSettings(hour, minute);
    }

    @Override
    public void parseFromJSON(JSONObject json) throws JsonMappingException
    {
        TimeOfDayJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws JsonMappingException
    {
        return TimeOfDayJson.toJson(this);
    }
}
