/*
 * Two-way JSON mapping contract; both directions report failure as InvalidMappingException.
 */
package com.nornera.android.core.private_;

import org.json.JSONObject;

/**
 * An object that reads its fields from JSON and writes them to JSON.
 */
public interface JSONMappable
{
    void parseFromJSON(JSONObject json) throws InvalidMappingException;

    JSONObject parseToJSON() throws InvalidMappingException;
}
