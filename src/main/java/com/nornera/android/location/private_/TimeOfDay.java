/*
 * Holds an hour and a minute, copies them from and into MeaningfulTimeSettings, and hands JSON
 * reading and writing to TimeOfDayJson. Both fields are 0 after the no-argument constructor until
 * JSON or settings fill them.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONObject;

/**
 * Units representing a time of day as hour and minute
 */
public class TimeOfDay implements JSONMappable
{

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
    public void parseFromJSON(JSONObject json) throws InvalidMappingException
    {
        TimeOfDayJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        return TimeOfDayJson.toJson(this);
    }
}
