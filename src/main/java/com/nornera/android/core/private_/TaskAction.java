/*
 * Unlike Runnable, execute may throw checked exceptions, which Tasks passes on.
 */
package com.nornera.android.core.private_;

/**
 * The work of a task.
 */
public interface TaskAction
{
    void execute() throws Exception;
}
