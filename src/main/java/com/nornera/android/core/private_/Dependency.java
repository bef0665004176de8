package com.nornera.android.core.private_;

/**
 * Marks the objects that can be kept in the {@link DependencyRegistry}.
 */
public interface Dependency
{
}
