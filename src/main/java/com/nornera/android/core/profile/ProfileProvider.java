/*
 * Base of providers that build a profile. collectProfile makes an object of the configured
 * BaseProfile subclass by reflection, then fills its time, app, SDK version, device, installation
 * id, consent, telephony and connection fields. Subclasses implement provideProfile and can call
 * collectProfile before adding their own fields. The builder supplies the profile class, app key,
 * store and config. The installation id is created on first use and kept in the store for later
 * calls.
 */
package com.nornera.android.core.profile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nornera.android.core.private_.CoreConfig;
import com.nornera.android.core.private_.PreferencesStore;
import com.nornera.android.core.private_.SdkVersionRegistry;
import com.nornera.android.core.util.SystemUtils;
import com.nornera.android.core.util.Validator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Collects a fresh profile of the builder's profile class on each call. The advertising ids are not
 * read here and stay null.
 */
public abstract class ProfileProvider
{
  static final String STORE = "com.nornera.android.core.profile.ProfileProvider";
  static final String KEY_INSTALLATION_ID = "installation_id";

  /**
   * Must have a no-argument constructor that reflection can call.
   */
  private final Class<? extends BaseProfile> profileClass;
  private final String appKey;
  private final PreferencesStore storage;
  private final SystemUtils utils;
  private final CoreConfig config;

  protected ProfileProvider( Builder<?> builder )
  {
    this.profileClass = builder.profileClass;
    this.appKey = builder.appKey;
    this.storage = builder.storage;
    this.utils = builder.utils;
    // Values are taken as set, with no null checks, so a missing storage or config fails only at
    // first use.
    this.config = builder.config;
  }

  public abstract Profile provideProfile( Context context );

  protected BaseProfile collectProfile( Context context )
  {
    BaseProfile profile;
    try
    {
      // A missing or inaccessible no-argument constructor, or one that throws, becomes an
      // IllegalStateException.
      profile = profileClass.getDeclaredConstructor().newInstance();
    }
    catch( ReflectiveOperationException e )
    {
      throw new IllegalStateException( e );
    }
    // A single Calendar read, so timestamp and hour describe the same moment.
    Calendar now = Calendar.getInstance();
    profile.timezone = TimeZone.getDefault().getID();
    profile.timestamp = now.getTimeInMillis();
    profile.hour = now.get( Calendar.HOUR_OF_DAY );
    profile.appPackageName = context.getPackageName();
    // The version code that the start registers, 40601, reads as version 4.6.1.
    profile.sdkCode = SdkVersionRegistry.getVersion( context );
    // The start registers one code, so the code version is the same number.
    profile.sdkCodeVersion = profile.sdkCode;
    // Splits the code into two-digit parts: 123456 gives 12, 34 and 56, so "12.34.56", and 10203
    // gives "1.2.3" with leading zeros dropped. With no registered code the version stays null.
    profile.sdkVersion = profile.sdkCode == null ? null
        : profile.sdkCode / 10000 + "." + profile.sdkCode / 100 % 100 + "." + profile.sdkCode % 100;
    profile.os = "android";
    profile.osVersion = Build.VERSION.SDK_INT;
    profile.model = Build.MODEL;
    profile.manufacturer = Build.MANUFACTURER;
    profile.device = Build.DEVICE;
    profile.densityRatio = context.getResources().getDisplayMetrics().density;
    // Reads or creates the id, so the first call also writes to storage.
    profile.ilmId = getInstallationId();
    profile.appId = appKey;
    profile.privacyConsent = config.getPrivacyConsentStatus();

    TelephonyManager telephony = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
    // Without a telephony service the four lists stay null rather than empty.
    if( telephony != null )
    {
      profile.simCountryIsoList = listOf( telephony.getSimCountryIso() );
      profile.netCountryIsoList = listOf( telephony.getNetworkCountryIso() );
      profile.simOperatorList = listOf( telephony.getSimOperatorName() );
      profile.netOperatorList = listOf( telephony.getNetworkOperatorName() );
    }
    addConnection( context, profile );
    return profile;
  }

  /**
   * Without the network state permission the connection fields stay null.
   */
  private void addConnection( Context context, BaseProfile profile )
  {
    try
    {
      ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
      NetworkInfo network = connectivity.getActiveNetworkInfo();
      // Connection fields stay null while there is no connected network.
      if( network != null && network.isConnected() )
      {
        // Every network type other than Wi-Fi is reported as mobile.
        profile.connection = network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        if( network.getType() == ConnectivityManager.TYPE_MOBILE )
        {
          // The subtype name is read only for mobile networks.
          profile.mobileConnectionType = network.getSubtypeName();
        }
      }
    }
    catch( SecurityException ignored )
    {
    }
  }

  /**
   * Made once per installation and kept in the storage.
   */
  private String getInstallationId()
  {
    PreferencesStore.Preferences preferences = storage.open( STORE );
    String id = preferences.getString( KEY_INSTALLATION_ID );
    // Only a call that finds no stored id creates one; later calls return the stored value.
    if( id == null )
    {
      id = UUID.randomUUID().toString();
      // Committed synchronously, so the id is on disk before the profile is returned.
      preferences.putString( KEY_INSTALLATION_ID, id ).commit();
    }
    return id;
  }

  private static List<String> listOf( String value )
  {
    List<String> list = new ArrayList<>();
    // Null and empty values give an empty list.
    if( !Validator.isNullOrEmpty( value ) )
    {
      list.add( value );
    }
    return list;
  }

  public static class Builder<T>
  {
    private Class<? extends BaseProfile> profileClass;
    private String appKey;
    private PreferencesStore storage;
    private SystemUtils utils;
    private CoreConfig config;

    public Builder<T> setProfileClass( Class<? extends BaseProfile> profileClass )
    {
      this.profileClass = profileClass;
      return this;
    }

    public Builder<T> setAppKey( String appKey )
    {
      this.appKey = appKey;
      return this;
    }

    public Builder<T> setStorage( PreferencesStore storage )
    {
      this.storage = storage;
      return this;
    }

    public Builder<T> setUtils( SystemUtils utils )
    {
      this.utils = utils;
      return this;
    }

    public Builder<T> setConfig( CoreConfig config )
    {
      this.config = config;
      return this;
    }
  }
}
