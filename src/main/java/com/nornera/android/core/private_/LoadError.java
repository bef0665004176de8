/*
 * Checked exception carrying a failure's message and cause; getErrorMessage returns the same text
 * as getMessage.
 */
package com.nornera.android.core.private_;

/**
 * Why a load failed, handed to ResultCallback.onFailure.
 */
public class LoadError extends Exception
{

  public LoadError(String message, Throwable cause)
  {
    super(message, cause);
  }

  public String getErrorMessage()
  {
    return getMessage();
  }
}
