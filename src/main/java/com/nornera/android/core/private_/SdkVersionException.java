/*
 * Checked exception with a message only, so callers must handle or declare it.
 */
package com.nornera.android.core.private_;

/**
 * Thrown when the device runs an Android version below the one that the SDK needs.
 */
public class SdkVersionException extends Exception
{
    public SdkVersionException(String message)
    {
        super(message);
    }
}
