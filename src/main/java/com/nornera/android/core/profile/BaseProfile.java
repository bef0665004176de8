/*
 * Plain data holder whose package-private fields are written directly by ProfileProvider in the
 * same package and read only through getters. Boxed types let each field stay null. A subclass
 * given to ProfileProvider's builder needs a no-argument constructor, since ProfileProvider
 * creates it by reflection.
 */
package com.nornera.android.core.profile;

import java.util.List;

/**
 * The device, app and consent fields that every profile has, filled by ProfileProvider. A field
 * that could not be read stays null.
 */
public class BaseProfile
    implements Profile
{
  String timezone;
  /**
   * Milliseconds since the epoch, taken from the same Calendar as hour.
   */
  Long timestamp;
  Integer hour;
  String appPackageName;
  String sdkVersion;
  /**
   * Taken from SdkVersionRegistry; null when no version was ever registered.
   */
  Integer sdkCode;
  /**
   * Always the same value as sdkCode.
   */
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
  /**
   * The installation id that ProfileProvider generates once and stores.
   */
  String ilmId;
  String appId;
  /**
   * This and the next three lists are empty when the telephony value is empty, and null when there
   * is no telephony service.
   */
  List<String> simCountryIsoList;
  List<String> netCountryIsoList;
  List<String> simOperatorList;
  List<String> netOperatorList;
  String connection;
  String mobileConnectionType;
  /**
   * Status string taken from CoreConfig.
   */
  String privacyConsent;

  public String getTimezone() { return timezone; }

  public Long getTimestamp() { return timestamp; }

  public Integer getHour() { return hour; }

  public String getAppPackageName() { return appPackageName; }

  public String getSdkVersion() { return sdkVersion; }

  public Integer getSdkCode() { return sdkCode; }

  public Integer getSdkCodeVersion() { return sdkCodeVersion; }

  public String getOs() { return os; }

  public Integer getOsVersion() { return osVersion; }

  public String getModel() { return model; }

  public String getManufacturer() { return manufacturer; }

  public String getDevice() { return device; }

  public Float getDensityRatio() { return densityRatio; }

  public String getMadId() { return madId; }

  public String getGoogleAid() { return googleAid; }

  public Boolean isAdTrackingEnabled() { return adTrackingEnabled; }

  public String getIlmId() { return ilmId; }

  public String getAppId() { return appId; }

  public List<String> getSimCountryIsoList() { return simCountryIsoList; }

  public List<String> getNetCountryIsoList() { return netCountryIsoList; }

  public List<String> getSimOperatorList() { return simOperatorList; }

  public List<String> getNetOperatorList() { return netOperatorList; }

  public String getConnection() { return connection; }

  public String getMobileConnectionType() { return mobileConnectionType; }

  public String getPrivacyConsent() { return privacyConsent; }
}
