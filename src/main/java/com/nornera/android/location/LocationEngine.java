package com.nornera.android.location;

/**
 * The location engine: it owns the analytics channel that the tracker's events go out through.
 */
public interface LocationEngine
{
}
