/*
 * Nullable, JSON-mappable form of ViewabilityThreshold used for persistence. Null fields mean "not
 * configured" and become the threshold defaults when converted back. The ratio is held here as a
 * fraction but exposed by the threshold as a whole percent, so a round trip drops anything beyond
 * two decimal places.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

public class ViewabilityConfig implements JSONMappable
{
  /**
   * Boxed so that an unset value can be told apart from zero.
   */
  Integer viewTime;
  Integer videoTime;
  Float viewRatio;

  public ViewabilityConfig()
  {
  }

  /**
   * For example, a ratio of 0.5 reads back as percent 50 and is stored as 0.5f, while 0.333
   * becomes 33 and then 0.33.
   */
  public ViewabilityConfig( ViewabilityThreshold threshold )
  {
    viewTime = threshold.getViewTimeMillis();
    videoTime = threshold.getVideoTimeMillis();
    viewRatio = threshold.getViewRatioPercent() / 100f;
  }

  /**
   * Null fields are passed through, and the ViewabilityThreshold constructor substitutes its
   * defaults for them.
   */
  public ViewabilityThreshold toThreshold()
  {
    return new ViewabilityThreshold.Builder()
        .setViewTimeMillis( viewTime )
        .setVideoTimeMillis( videoTime )
        .setViewRatio( viewRatio )
        .build();
  }

  public void reset()
  {
    viewTime = null;
    videoTime = null;
    viewRatio = null;
  }

  @Override
  public void parseFromJSON( JSONObject json ) throws InvalidMappingException
  {
    ViewabilityConfigSerializer.fromJson( this, json );
  }

  @Override
  public JSONObject parseToJSON() throws InvalidMappingException
  {
    return ViewabilityConfigSerializer.toJson( this );
  }
}
