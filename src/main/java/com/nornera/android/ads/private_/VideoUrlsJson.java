/*
 * Converts the URL lists of a VideoUrls to and from JSON through static methods only. toJson
 * builds a new JSONObject and leaves the source object unchanged. fromJson writes into a VideoUrls
 * the caller has already created, so a field keeps its old value when its key is absent. Both
 * methods turn a JSONException into an InvalidMappingException.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a VideoUrls to and from a flat JSON object. Each of the fifteen URL lists uses its own
 * "video_..._urls" key. Both directions handle the lists in the same order.
 */
public final class VideoUrlsJson {

    /**
     * The object must be non-null: a field access on null throws a NullPointerException, which the
     * catch below does not handle. Each call returns a new JSONObject holding keys only for the
     * lists that are set.
     */
    public static JSONObject toJson(VideoUrls object) throws InvalidMappingException {
        try {
            JSONObject json = new JSONObject();
            // A null list writes no key at all, while an empty list writes an empty array.
            // Example: a null clickThroughUrls leaves "video_click_thru_urls" out, but an empty
            // one writes it as [].
            if (null != object.clickThroughUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.clickThroughUrls) {
                    // Null elements are dropped, so a list such as ["a", null, "b"] is written as
                    // ["a","b"], and reading it back gives two entries with later indices moved
                    // down by one.
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                // Each key is written once in this method, so no list overwrites another.
                json.put("video_click_thru_urls", jsonArray);
            }
            if (null != object.impressionUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.impressionUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_impression_urls", jsonArray);
            }
            if (null != object.startedUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.startedUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_started_urls", jsonArray);
            }
            if (null != object.firstQuartileUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.firstQuartileUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_first_quartile_urls", jsonArray);
            }
            if (null != object.midpointUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.midpointUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_midpoint_urls", jsonArray);
            }
            if (null != object.thirdQuartileUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.thirdQuartileUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_third_quartile_urls", jsonArray);
            }
            // Every block from here on follows the same rules: a null list is left out and null
            // elements are skipped.
            if (null != object.completedUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.completedUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_completed_urls", jsonArray);
            }
            if (null != object.playingUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.playingUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_playing_urls", jsonArray);
            }
            if (null != object.pausedUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.pausedUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_paused_urls", jsonArray);
            }
            if (null != object.errorUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.errorUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_error_urls", jsonArray);
            }
            if (null != object.muteUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.muteUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_mute_urls", jsonArray);
            }
            if (null != object.unmuteUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.unmuteUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_unmute_urls", jsonArray);
            }
            if (null != object.skipUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.skipUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_skip_urls", jsonArray);
            }
            if (null != object.restartUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.restartUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_restart_urls", jsonArray);
            }
            // The last key written. A new list field needs a block here and one in fromJson with
            // the identical key string, or the list is lost on a round trip.
            if (null != object.timeSpentViewingUrls) {
                JSONArray jsonArray = new JSONArray();
                for (String value : object.timeSpentViewingUrls) {
                    if (null != value) {
                        jsonArray.put(value);
                    }
                }
                json.put("video_time_spent_viewing_urls", jsonArray);
            }
            // The caller owns the returned object; nothing here keeps a reference to it.
            return json;
        } catch (JSONException e) {
            // Any JSONException raised while building is rethrown as InvalidMappingException with the
            // original kept as the cause. Callers then only handle one exception type.
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Changes the object in place and returns nothing. When a VideoUrls is reused, lists whose
     * keys are absent from this json keep their earlier values next to the new ones.
     */
    public static void fromJson(VideoUrls object, JSONObject json) throws InvalidMappingException {
        try {
            // isNull is true both for a missing key and for a JSON null, and either way the field
            // is left as it was rather than set to null.
            if (!json.isNull("video_click_thru_urls")) {
                // The new list is assigned before the value is checked. When the key holds
                // something other than an array, optJSONArray returns null and the field ends up
                // as an empty list, with no error.
                object.clickThroughUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_click_thru_urls");
                if (null != jsonArray) {
                    // Elements are copied in array order into the new list, so nothing from the
                    // field's previous list survives.
                    for (int i=0; i < jsonArray.length(); i++) {
                        // A JSONException here stops the whole mapping. Fields read earlier stay
                        // assigned, and this field keeps only the elements read so far. Example: a
                        // failure on the third element of "video_started_urls" leaves both earlier
                        // lists set and startedUrls with two entries.
                        object.clickThroughUrls.add(jsonArray.getString(i));
                    }
                }
            }
            if (!json.isNull("video_impression_urls")) {
                object.impressionUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_impression_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.impressionUrls.add(jsonArray.getString(i));
                    }
                }
            }
            if (!json.isNull("video_started_urls")) {
                object.startedUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_started_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.startedUrls.add(jsonArray.getString(i));
                    }
                }
            }
            if (!json.isNull("video_first_quartile_urls")) {
                object.firstQuartileUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_first_quartile_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.firstQuartileUrls.add(jsonArray.getString(i));
                    }
                }
            }
            if (!json.isNull("video_midpoint_urls")) {
                object.midpointUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_midpoint_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.midpointUrls.add(jsonArray.getString(i));
                    }
                }
            }
            if (!json.isNull("video_third_quartile_urls")) {
                object.thirdQuartileUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_third_quartile_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.thirdQuartileUrls.add(jsonArray.getString(i));
                    }
                }
            }
            if (!json.isNull("video_completed_urls")) {
                object.completedUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_completed_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.completedUrls.add(jsonArray.getString(i));
                    }
                }
            }
            if (!json.isNull("video_playing_urls")) {
                object.playingUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_playing_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.playingUrls.add(jsonArray.getString(i));
                    }
                }
            }
            if (!json.isNull("video_paused_urls")) {
                object.pausedUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_paused_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.pausedUrls.add(jsonArray.getString(i));
                    }
                }
            }
            // Same pattern as the blocks above. Each key string must match the one used in toJson
            // exactly.
            if (!json.isNull("video_error_urls")) {
                object.errorUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_error_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.errorUrls.add(jsonArray.getString(i));
                    }
                }
            }
            if (!json.isNull("video_mute_urls")) {
                object.muteUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_mute_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.muteUrls.add(jsonArray.getString(i));
                    }
                }
            }
            if (!json.isNull("video_unmute_urls")) {
                object.unmuteUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_unmute_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.unmuteUrls.add(jsonArray.getString(i));
                    }
                }
            }
            if (!json.isNull("video_skip_urls")) {
                object.skipUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_skip_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.skipUrls.add(jsonArray.getString(i));
                    }
                }
            }
            if (!json.isNull("video_restart_urls")) {
                object.restartUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_restart_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.restartUrls.add(jsonArray.getString(i));
                    }
                }
            }
            // Last block, mirroring the last key written by toJson.
            if (!json.isNull("video_time_spent_viewing_urls")) {
                object.timeSpentViewingUrls = new ArrayList<String>();
                JSONArray jsonArray = json.optJSONArray("video_time_spent_viewing_urls");
                if (null != jsonArray) {
                    for (int i=0; i < jsonArray.length(); i++) {
                        object.timeSpentViewingUrls.add(jsonArray.getString(i));
                    }
                }
            }
        } catch (JSONException e) {
            // Uses the same message prefix as toJson, so the message alone does not show which
            // direction failed.
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

}
