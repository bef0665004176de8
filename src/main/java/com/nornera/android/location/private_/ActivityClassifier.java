/*
 * Maps a DetectedActivity2 to one of two result codes by checking its type against a fixed set and
 * its confidence against a threshold given at construction.
 */
package com.nornera.android.location.private_;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ActivityClassifier
{

    /**
     * Fixed at class load and unmodifiable, so every classifier instance shares the same two
     * types.
     */
    private static final Set<Integer> OUTDOOR_ACTIVITY_TYPES;

    static
    {
        // Activity types that classify the environment as outdoor
        Integer[] outdoorActivityTypes = new Integer[]{

                0,
                1

        };

        OUTDOOR_ACTIVITY_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(outdoorActivityTypes)));
    }

    /**
     * Inclusive lower bound on confidence. It is not checked, so a threshold of 0 or below lets
     * any listed type pass.
     */
    private int threshold;

    public ActivityClassifier(int threshold)
    {
        this.threshold = threshold;
    }

    /**
     * Returns 2 only when the type is 0 or 1 and the confidence reaches the threshold; otherwise
     * it returns 0, and never 1. With a threshold of 75, confidence 75 passes and 74 does not.
     */
    public int classify(DetectedActivity2 activity)
    {
        // A null activity falls through to the 0 result instead of throwing.
        if (activity != null)
        {
            int confidence = activity.getConfidence();
            int type = activity.getType();

            if (confidence >= threshold && OUTDOOR_ACTIVITY_TYPES.contains(type))
            {
                // outdoor
                return 2;
            }
        }

        // unknown
        return 0;
    }

}
