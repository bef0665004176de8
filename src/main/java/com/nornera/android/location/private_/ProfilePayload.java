/*
 * Copies the device, app, network and permission facts of a ListProfile into one object and turns
 * them into a map or JSON. The private constructor takes every field from the profile, and toMap
 * and toJson run that copy and then the chosen conversion. Both JSON directions are delegated to
 * DeviceInfoJson. The map keeps most keys even when their value is null, but adds the Google ad
 * id, the SIM and network lists, the connection values and both permission collections only when
 * they are non-empty.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;
import com.nornera.android.core.util.Validator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ProfilePayload implements JSONMappable {

  String timezone;
  Long timestamp;
  Integer hour;
  String appPackageName;
  String sdkVersion;
  Integer sdkCode;
  Integer sdkCodeVersion;
  String os;
  Integer osVersion;
  String model;
  String manufacturer;
  String device;
  Float densityRatio;
  String madId;
  String googleAid;
  Boolean adTrackingEnabled;
  String ilmId;
  String appId;
  List<String> simCountryIsoList;
  List<String> netCountryIsoList;
  List<String> simOperatorList;
  List<String> netOperatorList;
  String connection;
  String mobileConnectionType;
  List<String> permissions;
  Set<String> runtimePermissions;
  String privacyConsent;

  public ProfilePayload() {
  }

  /**
   * Fields take the profile's own references, so list and set fields share objects with the
   * profile until buildMap copies them.
   */
  private ProfilePayload(ListProfile profile) {
    timezone = profile.getTimezone();
    timestamp = profile.getTimestamp();
    hour = profile.getHour();
    appPackageName = profile.getAppPackageName();
    sdkVersion = profile.getSdkVersion();
    sdkCode = profile.getSdkCode();
    sdkCodeVersion = profile.getSdkCodeVersion();
    os = profile.getOs();
    osVersion = profile.getOsVersion();
    model = profile.getModel();
    manufacturer = profile.getManufacturer();
    device = profile.getDevice();
    densityRatio = profile.getDensityRatio();
    madId = profile.getMadId();
    googleAid = profile.getGoogleAid();
    adTrackingEnabled = profile.isAdTrackingEnabled();
    ilmId = profile.getIlmId();
    appId = profile.getAppId();
    simCountryIsoList = profile.getSimCountryIsoList();
    netCountryIsoList = profile.getNetCountryIsoList();
    simOperatorList = profile.getSimOperatorList();
    netOperatorList = profile.getNetOperatorList();
    connection = profile.getConnection();
    mobileConnectionType = profile.getMobileConnectionType();
    permissions = profile.getPermissions();
    runtimePermissions = profile.getRuntimePermissions();
    privacyConsent = profile.getPrivacyConsent();
  }

  public static JSONObject toJson(ListProfile profile) throws InvalidMappingException {
    return new ProfilePayload(profile).parseToJSON();
  }

  public static Map<String, Serializable> toMap(ListProfile profile) {
    return new ProfilePayload(profile).buildMap();
  }

  private Map<String, Serializable> buildMap() {
    // HashMap allows null values, so the unconditional puts below keep their keys, mapped to null,
    // when the profile lacks the value.
    Map<String, Serializable> map = new HashMap<>();
    map.put("tz", timezone);
    map.put("ts", timestamp);
    map.put("hour", hour);
    map.put("app_package_name", appPackageName);
    map.put("sdk_version", sdkVersion);
    map.put("sdk_code", sdkCode);
    map.put("sdk_code_version", sdkCodeVersion);
    map.put("os", os);
    // osVersion is stored as text: 29 becomes "29", and a null Integer becomes the text "null"
    // rather than a null value.
    map.put("os_version", String.valueOf(osVersion));
    map.put("model", model);
    map.put("manufacturer", manufacturer);
    map.put("device", device);
    map.put("density_ratio", densityRatio);
    map.put("mad_id", madId);
    // Skipped when null or empty, so the key is absent rather than present with an empty value.
    if (!Validator.isNullOrEmpty(googleAid)) {
      map.put("google_aid", googleAid);
    }
    map.put("ad_tracking_enabled", adTrackingEnabled);
    map.put("ilm_id", ilmId);
    map.put("app_id", appId);
    map.put("privacy_consent", privacyConsent);

    if (!Validator.isNullOrEmpty(simCountryIsoList)) {
      // List is not itself Serializable, so copying into an ArrayList satisfies the map's value
      // type and gives the map its own list, unaffected by later changes to the profile.
      map.put("sim_country_iso_list", new ArrayList<>(simCountryIsoList));
    }
    if (!Validator.isNullOrEmpty(netCountryIsoList)) {
      map.put("net_country_iso_list", new ArrayList<>(netCountryIsoList));
    }
    if (!Validator.isNullOrEmpty(simOperatorList)) {
      map.put("sim_operator_list", new ArrayList<>(simOperatorList));
    }
    if (!Validator.isNullOrEmpty(netOperatorList)) {
      map.put("net_operator_list", new ArrayList<>(netOperatorList));
    }

    if (!Validator.isNullOrEmpty(connection)) {
      map.put("con", connection);
    }

    if (!Validator.isNullOrEmpty(mobileConnectionType)) {
      map.put("mob_con_type", mobileConnectionType);
    }

    if (!Validator.isNullOrEmpty(permissions)) {
      map.put("permissions", new ArrayList<>(permissions));
    }

    if (!Validator.isNullOrEmpty(runtimePermissions)) {
      // HashSet is used for the same reason as ArrayList above: Set alone is not Serializable.
      map.put("runtime_permissions", new HashSet<>(runtimePermissions));
    }

    return map;
  }

  @Override public void parseFromJSON(JSONObject jsonObject) throws InvalidMappingException {
    DeviceInfoJson.fillFromJson(this, jsonObject);
  }

  @Override public JSONObject parseToJSON() throws InvalidMappingException {
    return DeviceInfoJson.toJson(this);
  }
}
