/*
 * Holds at most one dependency per string key in a static map shared by the whole process. Because
 * it is a ConcurrentHashMap, register and get can run from any thread without a lock.
 */
package com.nornera.android.core.private_;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of the SDK's dependencies, each under its own key.
 */
public final class DependencyRegistry
{
    /**
     * ConcurrentHashMap rejects null keys, so register and get throw NullPointerException when the
     * key is null.
     */
    private static final Map<String, Dependency> dependencies = new ConcurrentHashMap<>();

    private DependencyRegistry()
    {
    }

    /**
     * Keeps the dependency under the key, replacing the one registered before. A null dependency
     * removes the key.
     */
    public static void register(String key, Dependency dependency)
    {
        if (dependency == null)
        {
            dependencies.remove(key);
        }
        else
        {
            dependencies.put(key, dependency);
        }
    }

    /**
     * @return the dependency registered under the key, or null when there is none.
     */
    public static Dependency get(String key)
    {
        return dependencies.get(key);
    }
}
