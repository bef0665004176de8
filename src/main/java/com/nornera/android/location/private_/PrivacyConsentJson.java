/*
 * Writes and reads the five PrivacyConsent fields under fixed JSON keys, touching its
 * package-private fields directly.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrivacyConsentJson {

  public static JSONObject toJson(PrivacyConsent privacyConsent) throws InvalidMappingException {

    try {
      JSONObject json = new JSONObject();

      // JSONObject.put with a null value removes the key, so unset fields are left out of the
      // output rather than written as JSON null.
      json.put("privacy_consent_status", privacyConsent.consentStatus);

      json.put("privacy_consent_required", privacyConsent.consentRequired);

      json.put("remote_opt_out", privacyConsent.remoteOptOut);

      json.put("local_opt_out", privacyConsent.localOptOut);

      json.put("sdk_opt_out", privacyConsent.sdkOptOut);

      return json;
    } catch (JSONException e) {
      throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
    }
  }

  public static void fromJson(PrivacyConsent privacyConsent, JSONObject jsonObject)
      throws InvalidMappingException {

    try {
      // Only keys that are present and not JSON null are read, so any other field keeps its
      // current value. getBoolean also accepts the strings "true" and "false", and any other
      // non-boolean value fails the call with InvalidMappingException.
      if (!jsonObject.isNull("privacy_consent_status")) {

        privacyConsent.consentStatus =
            jsonObject.getString("privacy_consent_status");
      }

      if (!jsonObject.isNull("privacy_consent_required")) {

        privacyConsent.consentRequired =
            jsonObject.getBoolean("privacy_consent_required");
      }

      if (!jsonObject.isNull("remote_opt_out")) {

        privacyConsent.remoteOptOut = jsonObject.getBoolean("remote_opt_out");
      }

      if (!jsonObject.isNull("local_opt_out")) {

        privacyConsent.localOptOut = jsonObject.getBoolean("local_opt_out");
      }

      if (!jsonObject.isNull("sdk_opt_out")) {

        privacyConsent.sdkOptOut = jsonObject.getBoolean("sdk_opt_out");
      }
    } catch (JSONException e) {
      throw new InvalidMappingException("Failed to parse json: " + e.getMessage(), e);
    }
  }
}
