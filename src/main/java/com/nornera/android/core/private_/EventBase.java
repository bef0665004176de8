package com.nornera.android.core.private_;

/**
 * Marks the types that are posted on the event bus.
 */
public interface EventBase
{
}
