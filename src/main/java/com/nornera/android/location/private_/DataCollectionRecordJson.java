/*
 * Maps a DataCollectionRecord to a JSON object under the keys data_collection_status and
 * elapsed_ts, and reads the same keys back into an existing record. Every JSONException is
 * rethrown as InvalidMappingException with the original as its cause.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataCollectionRecordJson
{

    public static JSONObject toJson(DataCollectionRecord record) throws InvalidMappingException
    {
        try
        {
            JSONObject jsonObject = new JSONObject();

            // With org.json, putting a null value removes the key, so a record with no status
            // produces JSON without data_collection_status.
            jsonObject.put("data_collection_status", record.dataCollectionStatus);
            jsonObject.put("elapsed_ts", record.elapsedTimestamp);

            return jsonObject;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Fills record in place. Keys that are absent or JSON null leave the existing field values
     * untouched.
     */
    public static void fromJson(DataCollectionRecord record, JSONObject jsonObject) throws InvalidMappingException
    {
        try
        {

            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // skips the assignment.
            if (!jsonObject.isNull("data_collection_status"))
            {
                record.dataCollectionStatus = jsonObject.getString("data_collection_status");
            }

            // If getLong fails here, for example on a non-numeric string, the status above has
            // already been written, so the record can be left half filled when the exception is
            // thrown.
            if (!jsonObject.isNull("elapsed_ts"))
            {
                record.elapsedTimestamp = jsonObject.getLong("elapsed_ts");
            }

        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

}
