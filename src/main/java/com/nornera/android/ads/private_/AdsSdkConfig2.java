/*
 * Converts between stored data and the runtime AdsSdkConfig. applyConfig copies a runtime config
 * into the data fields, buildConfig rebuilds one from them, and the JSON methods let the base
 * class persist them. The three ads-only sections are serialized by AdsSdkConfigSerializer after
 * the base fields, which reads and writes the package-private fields directly. The
 * engagementConfig field carries the runtime critical-error config in both directions.
 */
package com.nornera.android.ads.private_;

import android.content.Context;

import com.nornera.android.core.private_.CoreConfigData;
import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.LimitsConfigData;
import com.nornera.android.core.private_.PersistedConfig;
import com.nornera.android.core.private_.AnalyticsConfigData;
import com.nornera.android.core.private_.SessionConfigData;
import com.nornera.android.core.util.JsonUtils;

import org.json.JSONObject;

/**
 * Persisted form of AdsSdkConfig. It adds the analytics, viewability and engagement sections to
 * the fields kept by PersistedConfig.
 */
public class AdsSdkConfig2 extends PersistedConfig
{
  /**
   * Package-private so AdsSdkConfigSerializer can read and assign these fields; null means the
   * section is absent.
   */
  AnalyticsConfigData analyticsConfig;
  ViewabilityConfig viewabilityConfig;
  AnalyticsConfigData engagementConfig;

  public AdsSdkConfig2( Context context )
  {
    super( context , 1 );
  }

  /**
   * baseConfig is always passed. Each other section is set only when it is non-null, so absent
   * sections are left unset on the builder.
   */
  public AdsSdkConfig buildConfig()
  {
    AdsSdkConfig.Builder builder = (AdsSdkConfig.Builder) new AdsSdkConfig.Builder().setBaseConfig( baseConfig );
    if( limitsConfig != null )
    {
      builder.setLimitsConfig( limitsConfig.toConfig() );
    }
    if( sessionConfig != null )
    {
      builder.setSessionConfig( sessionConfig.toConfig() );
    }
    if( coreConfig != null )
    {
      builder.setCoreConfig( coreConfig.toConfig() );
    }
    if( analyticsConfig != null )
    {
      builder.setAdsAnalyticsConfig( analyticsConfig.toConfig() );
    }
    if( viewabilityConfig != null )
    {
      builder.setViewabilityConfig( viewabilityConfig.toThreshold() );
    }
    if( engagementConfig != null )
    {
      builder.setCriticalErrorConfig( engagementConfig.toConfig() );
    }

    return builder.build();
  }

  /**
   * Overwrites all six sections from adsSdkConfig, which must not be null, wrapping each one in a
   * fresh data object.
   */
  public void applyConfig( AdsSdkConfig adsSdkConfig )
  {
    this.limitsConfig = new LimitsConfigData( adsSdkConfig.getLimitsConfig() );
    this.sessionConfig = new SessionConfigData( adsSdkConfig.getSessionConfig() );
    this.coreConfig = new CoreConfigData( adsSdkConfig.getCoreConfig() );
    this.analyticsConfig = new AnalyticsConfigData( adsSdkConfig.getAdsAnalyticsConfig() );
    this.viewabilityConfig = new ViewabilityConfig( adsSdkConfig.getViewabilityConfig() );
    this.engagementConfig = new AnalyticsConfigData( adsSdkConfig.getCriticalErrorConfig() );
  }

  /**
   * After reset, the three ads sections are always non-null: existing ones are cleared in place
   * and missing ones are created empty.
   */
  @Override
  public void reset()
  {
    super.reset();

    if( analyticsConfig != null )
    {
      analyticsConfig.reset();
    }
    else
    {
      analyticsConfig = new AnalyticsConfigData();
    }

    if( viewabilityConfig != null )
    {
      viewabilityConfig.reset();
    }
    else
    {
      viewabilityConfig = new ViewabilityConfig();
    }

    if( engagementConfig != null )
    {
      engagementConfig.reset();
    }
    else
    {
      engagementConfig = new AnalyticsConfigData();
    }
  }

  /**
   * Synchronized so that concurrent saves of the same instance run one at a time.
   */
  @Override
  public synchronized boolean save( Context context )
  {
    return super.save( context );
  }

  @Override
  public void parseFromJSON( JSONObject result ) throws InvalidMappingException
  {
    // Base fields are read first. The ads sections then replace their fields only for keys present
    // in the JSON.
    super.parseFromJSON( result );
    AdsSdkConfigSerializer.fromJson( this, result );
  }

  @Override
  public JSONObject parseToJSON() throws InvalidMappingException
  {
    // The ads sections are merged with the base JSON object, and that base object is returned.
    JSONObject result = super.parseToJSON();
    JsonUtils.merge( AdsSdkConfigSerializer.toJson( this ), result );
    return result;
  }

  @Override
  public String getUniqueName()
  {
    return "AdsSdkConfig";
  }
}
