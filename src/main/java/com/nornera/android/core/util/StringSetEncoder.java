/*
 * Strings pass through UTF-8 bytes both ways, so decoding an encoded set restores the originals.
 * Results are added to the caller's output set, so its prior contents stay.
 */
package com.nornera.android.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * Base64 form of each string of a set, the fallback when a set cannot be encrypted.
 */
public final class StringSetEncoder
{
  private StringSetEncoder()
  {
  }

  public static void encode( Set<String> values, Set<String> encoded )
  {
    for( String value : values )
    {
      encoded.add( Base64.encodeToString( value.getBytes( StandardCharsets.UTF_8 ), Base64.NO_WRAP ) );
    }
  }

  public static void decode( Set<String> encoded, Set<String> values )
  {
    for( String value : encoded )
    {
      // Base64.decode throws IllegalArgumentException on malformed input, which leaves the values
      // set holding only the entries decoded before it.
      values.add( new String( Base64.decode( value, Base64.NO_WRAP ), StandardCharsets.UTF_8 ) );
    }
  }
}
