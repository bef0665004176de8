/*
 * Callback handed the full set of switched-on feature names.
 */
package com.nornera.android.core.private_;

import java.util.Set;

/**
 * Told of the features that the remote config switches on.
 */
public interface FeatureListener
{
    void onFeaturesChanged(Set<String> features);
}
