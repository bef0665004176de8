/*
 * Wraps a throwable as a LoadError; a null message becomes the text "null".
 */
package com.nornera.android.core.private_;

/**
 * A load error caused by an exception.
 */
public class ExceptionError extends LoadError
{
    public ExceptionError(Throwable cause)
    {
        super(String.valueOf(cause.getMessage()), cause);
    }
}
