package com.nornera.android.location.private_;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WifiSignalClassifier
{

    private static final Set<Integer> VALID_STATES;

    static
    {
        // Activity types that classify the environment as outdoor
        Integer[] validStates = new Integer[]{

                0,
                1

        };

        VALID_STATES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(validStates)));
    }

    private int threshold;

    public WifiSignalClassifier(int threshold)
    {
        this.threshold = threshold;
    }

    /**
     * Returns 2 only when the type is 0 or 1 and the confidence reaches the threshold; otherwise
     * it returns 0, and never 1. With a threshold of 75, confidence 75 passes and 74 does not.
     */
    public int classify(DetectedActivity2 activity)
    {
        if (activity != null)
        {
            int confidence = activity.getConfidence();
            int state = activity.getType();

            if (confidence >= threshold && VALID_STATES.contains(state))
            {
                // outdoor
                return 2;
            }
        }

        // unknown
        return 0;
    }

}
