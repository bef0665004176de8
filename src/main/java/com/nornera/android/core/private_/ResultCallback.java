/*
 * Generic over the result type T, with errors given as LoadError rather than a Throwable.
 */
package com.nornera.android.core.private_;

/**
 * Receives the outcome of an asynchronous load: its result, or the error that stopped it.
 */
public interface ResultCallback<T>
{

  void onSuccess(T result);

  void onFailure(LoadError error);
}
