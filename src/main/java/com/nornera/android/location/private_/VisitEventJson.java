/*
 * Builds the JSON for a visit. Each VisitEvent is turned into a VisitRecord and serialized, then
 * extended with device and app details from a freshly created profile plus a request timestamp.
 * visitsToJson applies this to a whole collection and wraps the results in a "visits" array.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.TimeProvider;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitEventJson
{

    public static JSONObject visitsToJson(ProfileFactory profileFactory, Collection<VisitEvent> visits)
            throws InvalidMappingException
    {
        try
        {
            JSONArray visitsJson = new JSONArray();
            // An empty collection yields {"visits":[]}. An InvalidMappingException from one visit
            // stops the loop and propagates, so no partial collection is returned.
            for (VisitEvent visit : visits)
            {
                visitsJson.put(visitToJson(profileFactory, visit));
            }

            JSONObject visitsCollectionJson = new JSONObject();
            visitsCollectionJson.put("visits", visitsJson);

            return visitsCollectionJson;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("VisitEvent Collection server serialization has failed", e);
        }
    }


    public static JSONObject visitToJson(ProfileFactory profileFactory, VisitEvent model)
            throws InvalidMappingException
    {
        try
        {
            VisitRecord visitRecord = new VisitRecord(model);

            JSONObject json = visitRecord.parseToJSON();

            // createProfile is called once per visit, so a collection of n visits calls it n
            // times.
            ListProfile profile = profileFactory.createProfile();
            TimeProvider timeProvider = LocationComponentsHolder.getPreferences();

            // These puts replace any "user_data" or "app_data" key the record already produced.
            // Null profile values leave their keys out of the nested objects.
            putUserData(profile, json);
            putAppData(profile, json);

            // The timestamp is taken when the JSON is built, not from the visit itself.
            json.put("request_ts", timeProvider.currentTime());

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("VisitEvent server serialization has failed", e);
        }
    }

    private static void putAppData(ListProfile profile, JSONObject json)
            throws JSONException
    {
        JSONObject appData = new JSONObject();
        appData.put("app_id", profile.getAppId());
        appData.put("package_name", profile.getPackageName());

        json.put("app_data", appData);
    }

    private static void putUserData(ListProfile profile, JSONObject json)
            throws JSONException
    {
        JSONObject userData = new JSONObject();
        userData.put("mad_id", profile.getMadId());
        userData.put("sdk_code_version", profile.getSdkCodeVersion());
        userData.put("ilm_id", profile.getIlmId());
        userData.put("device_ad_id", profile.getDeviceAdId());
        userData.put("ad_tracking_enabled", profile.isAdTrackingEnabled());
        userData.put("os", profile.getOs());
        userData.put("os_version", profile.getOsVersion());
        userData.put("model", profile.getModel());
        userData.put("manufacturer", profile.getManufacturer());

        json.put("user_data", userData);
    }

}
