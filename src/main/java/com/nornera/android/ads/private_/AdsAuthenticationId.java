/*
 * Both constructors forward unchanged to Authenticator, so the unique name is the only thing that
 * differs from the base behaviour.
 */
package com.nornera.android.ads.private_;

import android.content.Context;

import com.nornera.android.core.private_.Authenticator;

/**
 * Authenticator that reports an ads-specific name from getUniqueName.
 */
public class AdsAuthenticationId extends Authenticator
{
  public AdsAuthenticationId( Context context, String identifier )
  {
    super( context, identifier );
  }

  public AdsAuthenticationId( Context context )
  {
    super( context );
  }

  /**
   * Returns a constant, so every instance reports the same value whatever identifier it was built
   * with.
   */
  @Override
  public String getUniqueName()
  {
    return "AdsAuthenticationId";
  }
}
