/*
 * Checked exception for JSONMappable reads and writes; the two-argument form keeps the underlying
 * JSONException as its cause.
 */
package com.nornera.android.core.private_;

/**
 * Thrown when an object can't be mapped to or from JSON.
 */
public class InvalidMappingException extends Exception
{
    public InvalidMappingException(String message)
    {
        super(message);
    }

    public InvalidMappingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
