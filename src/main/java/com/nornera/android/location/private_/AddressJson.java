/*
 * Maps AddressData to and from a flat JSON object with one key per field; the country code is
 * stored under "country". Any JSONException from the org.json calls is rethrown as
 * InvalidMappingException with the original as its cause, so callers handle a single checked
 * exception type.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddressJson
{

    public static JSONObject toJson(AddressData data)
            throws InvalidMappingException
    {
        try
        {
            JSONObject json = new JSONObject();
            // org.json drops a key when put is given null, so fields that are null in data are
            // absent from the output rather than written as JSON null.
            json.put("country", data.countryCode);
            json.put("country_name", data.countryName);
            json.put("admin_area", data.adminArea);
            json.put("sub_admin_area", data.subAdminArea);
            json.put("locality", data.locality);
            json.put("sub_locality", data.subLocality);
            json.put("thoroughfare", data.thoroughfare);
            json.put("sub_thoroughfare", data.subThoroughfare);
            json.put("postal_code", data.postalCode);
            json.put("locale", data.locale);

            return json;
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    public static void fromJson(AddressData data, JSONObject json)
            throws InvalidMappingException
    {
        try
        {
            // isNull is true both for a missing key and for an explicit JSON null. Either case
            // leaves the existing field value untouched, so a JSON null never overwrites a value
            // with null.
            if (!json.isNull("country"))
            {
                data.countryCode = json.getString("country");
            }

            if (!json.isNull("country_name"))
            {
                data.countryName = json.getString("country_name");
            }

            if (!json.isNull("admin_area"))
            {
                data.adminArea = json.getString("admin_area");
            }

            if (!json.isNull("sub_admin_area"))
            {
                data.subAdminArea = json.getString("sub_admin_area");
            }

            if (!json.isNull("locality"))
            {
                data.locality = json.getString("locality");
            }

            if (!json.isNull("sub_locality"))
            {
                data.subLocality = json.getString("sub_locality");
            }

            if (!json.isNull("thoroughfare"))
            {
                data.thoroughfare = json.getString("thoroughfare");
            }

            if (!json.isNull("sub_thoroughfare"))
            {
                data.subThoroughfare = json.getString("sub_thoroughfare");
            }

            if (!json.isNull("postal_code"))
            {
                data.postalCode = json.getString("postal_code");
            }

            if (!json.isNull("locale"))
            {
                data.locale = json.getString("locale");
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
        }
    }

}
