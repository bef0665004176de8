/*
 * Immutable width and height, read from and written back to JSON, compared by value.
 */
package com.nornera.android.core.private_;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad's size, read from its JSON object's width and height.
 */
public class Size
{

  private final int width;
  private final int height;

  public Size(JSONObject json) throws JSONException
  {
    // A missing or non-numeric field throws JSONException, so no Size is made.
    width = json.getInt("width");
    height = json.getInt("height");
  }

  public JSONObject parseToJSON() throws JSONException
  {
    return new JSONObject().put("width", width).put("height", height);
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    // Uses getClass rather than instanceof, so a subclass instance never equals a plain Size.
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }
    Size that = (Size) o;
    return width == that.width && height == that.height;
  }

  @Override
  public int hashCode()
  {
    // Example: 320 by 50 gives 31 * 320 + 50 = 9,970.
    return 31 * width + height;
  }
}
