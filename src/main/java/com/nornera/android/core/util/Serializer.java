/*
 * Asks the object for its JSON, then encodes that text as UTF-8 bytes. An InvalidMappingException
 * from parseToJSON passes straight out.
 */
package com.nornera.android.core.util;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import java.nio.charset.StandardCharsets;

public final class Serializer
{

  /**
   * The object's JSON text as UTF-8 bytes.
   */
  public static byte[] serialize(JSONMappable mappable) throws InvalidMappingException
  {
    return mappable.parseToJSON().toString().getBytes(StandardCharsets.UTF_8);
  }
}
