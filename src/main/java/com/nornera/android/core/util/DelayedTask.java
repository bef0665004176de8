/*
 * The count is guarded by the object's monitor, so schedule and countDown may come from different
 * threads.
 */
package com.nornera.android.core.util;

/**
 * A countdown latch that runs a task: once countDown has been called as many times as the last
 * schedule asked for, run() is called. run() may schedule again for the next round.
 */
public abstract class DelayedTask
{

  private int count;

  public synchronized void schedule(int count)
  {
    this.count = count;
  }

  public void countDown()
  {
    synchronized (this)
    {
      // Not armed, or still waiting for more calls.
      if (count <= 0 || --count > 0)
      {
        return;
      }
    }
    // After schedule(2), the first call leaves 1 and returns, and the second reaches 0 and runs.
    // Later calls return until the task is scheduled again.
    run();
  }

  protected abstract void run();
}
