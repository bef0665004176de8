/*
 * Checked exception with a message only, so callers must catch or declare it.
 */
package com.nornera.android.core.private_;

/**
 * Thrown when the app has no valid client id.
 */
public class RegistrationException extends Exception
{
    public RegistrationException(String message)
    {
        super(message);
    }
}
