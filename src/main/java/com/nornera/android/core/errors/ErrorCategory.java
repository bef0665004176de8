/*
 * Names the sources an error reported by category can come from.
 */
package com.nornera.android.core.errors;

/**
 * Where an error that is not tied to an init step comes from.
 */
public enum ErrorCategory
{
    PERMISSIONS,
    LOCATION
}
