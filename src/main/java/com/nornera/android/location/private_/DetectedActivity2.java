package com.nornera.android.location.private_;

/**
 * A detected activity: its type code and the confidence in it, from 0 to 100.
 */
public class DetectedActivity2
{
    private final int type;
    private final int confidence;

    public DetectedActivity2(int type, int confidence)
    {
        this.type = type;
        this.confidence = confidence;
    }

    public int getType()
    {
        return type;
    }

    public int getConfidence()
    {
        return confidence;
    }
}
