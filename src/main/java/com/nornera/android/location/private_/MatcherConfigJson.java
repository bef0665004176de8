/*
 * Converts a LocationDetectionConfig to and from a flat JSONObject with fourteen snake_case keys,
 * reading and writing the instance's fields directly. fromJson is a partial update: a key that is
 * missing or JSON null leaves the matching field untouched, so the result depends on the
 * instance's prior state. Both methods turn any JSONException into InvalidMappingException. The
 * key strings in the two methods must stay identical for a round trip to work.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class MatcherConfigJson
{

    /**
     * Writes all fourteen fields. org.json rejects NaN and infinite numbers with a JSONException,
     * which surfaces here as a InvalidMappingException.
     */
    public static JSONObject toJson(LocationDetectionConfig instance) throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            
            
            
            json.put("enabled", instance.enabled);
            
            
            json.put("relevant_time", instance.relevantTime);
            
            
            json.put("gps_distance", instance.gpsDistance);
            
            
            json.put("wifi_similarity", instance.wifiSimilarity);
            
            
            json.put("connected_factor", instance.connectedFactor);
            
            
            json.put("medium_confidence", instance.mediumConfidence);
            
            
            json.put("high_confidence", instance.highConfidence);
            
            
            // The key is shorter than the field name, and the same literal is read back in
            // fromJson.
            json.put("act_recog_min_confidence", instance.activityRecognitionMinConfidence);
            
            
            json.put("mobile_network_ratio", instance.mobileNetworkRatio);
            
            
            json.put("ww_enabled", instance.wwEnabled);
            
            
            json.put("fp_buffer_size", instance.fpBufferSize);
            
            
            json.put("wifi_matcher_enabled", instance.wifiMatcherEnabled);
            
            
            json.put("gps_matcher_enabled", instance.gpsMatcherEnabled);
            
            
            json.put("mobile_network_matcher_enabled", instance.mobileNetworkMatcherEnabled);
            
            return json;
        }
        catch (JSONException e)
        {
            // The message says "parse" even on the writing path, and the caught JSONException is
            // kept as the cause.
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }

    }

    /**
     * Fields are assigned one by one with no rollback. If, say, connected_factor holds a
     * non-numeric string, getInt throws after enabled through wifi_similarity have already been
     * overwritten, and the rest keep their old values.
     */
    public static void fromJson(LocationDetectionConfig instance, JSONObject json) throws InvalidMappingException
    {
        try
        {
            // isNull is true both for an absent key and for an explicit null, so neither case
            // clears the field.
            if (!json.isNull("enabled"))
                instance.enabled = json.getBoolean("enabled");
            
            
            if (!json.isNull("relevant_time"))
                instance.relevantTime = json.getLong("relevant_time");
            
            
            // The JSON number is read as a double and narrowed to float, so a value of 0.1 in the
            // JSON becomes the nearest float rather than the exact decimal.
            if (!json.isNull("gps_distance"))
                instance.gpsDistance = (float)json.getDouble("gps_distance");
            
            
            if (!json.isNull("wifi_similarity"))
                instance.wifiSimilarity = (float)json.getDouble("wifi_similarity");
            
            
            // getInt truncates a fractional number, so 2.9 becomes 2.
            if (!json.isNull("connected_factor"))
                instance.connectedFactor = json.getInt("connected_factor");
            
            
            if (!json.isNull("medium_confidence"))
                instance.mediumConfidence = json.getInt("medium_confidence");
            
            
            if (!json.isNull("high_confidence"))
                instance.highConfidence = json.getInt("high_confidence");
            
            
            if (!json.isNull("act_recog_min_confidence"))
                instance.activityRecognitionMinConfidence = json.getInt("act_recog_min_confidence");
            
            
            if (!json.isNull("mobile_network_ratio"))
                instance.mobileNetworkRatio = (float)json.getDouble("mobile_network_ratio");
            
            
            if (!json.isNull("ww_enabled"))
                instance.wwEnabled = json.getBoolean("ww_enabled");
            
            
            if (!json.isNull("fp_buffer_size"))
                instance.fpBufferSize = json.getInt("fp_buffer_size");
            
            
            if (!json.isNull("wifi_matcher_enabled"))
                instance.wifiMatcherEnabled = json.getBoolean("wifi_matcher_enabled");
            
            
            if (!json.isNull("gps_matcher_enabled"))
                instance.gpsMatcherEnabled = json.getBoolean("gps_matcher_enabled");
            
            
            if (!json.isNull("mobile_network_matcher_enabled"))
                instance.mobileNetworkMatcherEnabled = json.getBoolean("mobile_network_matcher_enabled");
            
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }

    }

}
