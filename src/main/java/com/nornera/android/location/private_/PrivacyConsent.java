/*
 * Holds the consent status and opt-out flags of a PrivacyEvent and converts them between the
 * event, a map and JSON. Every field is an object type, so null stands for an unset value. That
 * null survives a trip through JSON, because PrivacyConsentJson leaves null fields out on write
 * and leaves them null on read.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.util.MapUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrivacyConsent implements JSONMappable {

  String consentStatus;
  Boolean consentRequired;
  Boolean localOptOut;
  Boolean remoteOptOut;
  Boolean sdkOptOut;

  public PrivacyConsent() {
  }

  public PrivacyConsent(PrivacyEvent event) {
    consentStatus = event.getPrivacyConsentStatus();
    consentRequired = event.getPrivacyConsentRequired();
    localOptOut = event.getLocalOptOut();
    remoteOptOut = event.getRemoteOptOut();
    sdkOptOut = event.getSdkOptOut();
  }

  public PrivacyConsent(JSONObject json) throws InvalidMappingException {
    this();
    parseFromJSON(json);
  }

  /**
   * Rebuilds an event through its builder, passing null for any field that was never set.
   */
  public PrivacyEvent toData() {
    return new PrivacyEvent.Builder().setPrivacyConsentStatus(consentStatus)
        .setPrivacyConsentRequired(consentRequired).setLocalOptOut(localOptOut)
        .setRemoteOptOut(remoteOptOut).setSdkOptOut(sdkOptOut).build();
  }

  public Map<String, Serializable> toMap() {
    // Each value goes through MapUtils.put, under the same five key names PrivacyConsentJson uses.
    Map<String, Serializable> data = new HashMap<>();
    MapUtils.put(data, "privacy_consent_status", consentStatus);
    MapUtils.put(data, "privacy_consent_required", consentRequired);
    MapUtils.put(data, "local_opt_out", localOptOut);
    MapUtils.put(data, "remote_opt_out", remoteOptOut);
    MapUtils.put(data, "sdk_opt_out", sdkOptOut);

    return data;
  }

  @Override public void parseFromJSON(JSONObject jsonObject) throws InvalidMappingException {
    PrivacyConsentJson.fromJson(this, jsonObject);
  }

  @Override public JSONObject parseToJSON() throws InvalidMappingException {
    return PrivacyConsentJson.toJson(this);
  }
}
