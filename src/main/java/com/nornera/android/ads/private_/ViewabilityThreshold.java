/*
 * Holds the viewability rules: a minimum view time, a minimum video time and a view ratio, with
 * defaults of 1000 ms, 2000 ms and 0.5. The Builder's boxed fields let callers set only some
 * values, and the constructor fills in the rest with the same defaults that resetDefaults applies.
 * Instances compare and hash by all three values.
 */
package com.nornera.android.ads.private_;

public class ViewabilityThreshold
{
  private int viewTimeMillis;
  private int videoTimeMillis;
  private float viewRatio;

  public ViewabilityThreshold()
  {
    resetDefaults();
  }

  /**
   * Each null builder field falls back on its own. For example, a builder with only a view time of
   * 1500 gives 1500, 2000 and 0.5.
   */
  public ViewabilityThreshold( Builder builder )
  {
    this.viewTimeMillis =
        builder.viewTimeMillis != null ? builder.viewTimeMillis : 1000;
    this.videoTimeMillis =
        builder.videoTimeMillis != null ? builder.videoTimeMillis : 2000;
    this.viewRatio =
        builder.viewRatio != null ? builder.viewRatio : 0.5f;
  }

  /**
   * Mutates this instance; the no-argument constructor relies on it.
   */
  public void resetDefaults()
  {
    this.viewTimeMillis = 1000;
    this.videoTimeMillis = 2000;
    this.viewRatio = 0.5f;
  }

  public int getViewTimeMillis()
  {
    return viewTimeMillis;
  }

  public int getVideoTimeMillis()
  {
    return videoTimeMillis;
  }

  /**
   * Truncates rather than rounds: 0.5 gives 50 and 0.755 gives 75.
   */
  public int getViewRatioPercent()
  {
    return (int) ( viewRatio * 100f );
  }

  @Override
  public boolean equals( Object o )
  {
    if( this == o )
    {
      return true;
    }
    if( o == null || getClass() != o.getClass() )
    {
      return false;
    }

    ViewabilityThreshold that = (ViewabilityThreshold) o;

    if( viewTimeMillis != that.viewTimeMillis )
    {
      return false;
    }
    if( videoTimeMillis != that.videoTimeMillis )
    {
      return false;
    }
    // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
    return Float.compare( that.viewRatio, viewRatio ) == 0;

  }

  @Override
  public int hashCode()
  {
    int result = viewTimeMillis;
    result = 31 * result + videoTimeMillis;
    // -0.0f != +0.0f is false, so both zeros hash to 0. This stays consistent with equals, since
    // unequal objects may share a hash. With the defaults, the sum is 31*1000+2000 = 33000 before
    // the ratio step.
    result = 31 * result + ( viewRatio != +0.0f ? Float.floatToIntBits( viewRatio ) : 0 );
    return result;
  }

  /**
   * Null fields mean "use the default", so a bare new Builder().build() equals new
   * ViewabilityThreshold().
   */
  public static class Builder
  {
    private Integer viewTimeMillis;
    private Integer videoTimeMillis;
    private Float viewRatio;

    public Builder setViewTimeMillis( Integer viewTimeMillis )
    {
      this.viewTimeMillis = viewTimeMillis;
      return this;
    }

    public Builder setVideoTimeMillis( Integer videoTimeMillis )
    {
      this.videoTimeMillis = videoTimeMillis;
      return this;
    }

    public Builder setViewRatio( Float viewRatio )
    {
      this.viewRatio = viewRatio;
      return this;
    }

    public ViewabilityThreshold build()
    {
      return new ViewabilityThreshold( this );
    }
  }
}
