/*
 * Keeps the set of enabled feature names both in memory and in a preferences store, so isEnabled
 * answers from the last known set. start loads the stored set, and each onFeaturesChanged replaces
 * both copies.
 */
package com.nornera.android.core.private_;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The feature switches that the remote config hands on. They are kept, so a later start has them
 * before the config is fetched again.
 */
public class FeatureFlags implements FeatureListener
{
    private static final String STORE = "com.nornera.android.core.FeatureFlags";
    private static final String KEY_FEATURES = "features";

    private final PreferencesStore preferencesStore;
    /**
     * Replaced as a whole by a new unmodifiable set, so a reader sees either the old set or the
     * new one. It stays empty until start or a change.
     */
    private volatile Set<String> features = Collections.emptySet();

    public FeatureFlags(PreferencesStore preferencesStore)
    {
        this.preferencesStore = preferencesStore;
    }

    /**
     * Loads the switches kept by the last start.
     */
    public void start()
    {
        Set<String> stored = preferencesStore.open(STORE).getStringSet(KEY_FEATURES, null);
        if (stored != null)
        {
            features = Collections.unmodifiableSet(new HashSet<>(stored));
        }
    }

    @Override
    public void onFeaturesChanged(Set<String> features)
    {
        // A null set is treated as no features and is stored as an empty set.
        Set<String> copy = features == null ? new HashSet<String>() : new HashSet<>(features);
        this.features = Collections.unmodifiableSet(copy);
        preferencesStore.open(STORE).putStringSet(KEY_FEATURES, copy).commit();
    }

    public boolean isEnabled(String feature)
    {
        return features.contains(feature);
    }
}
