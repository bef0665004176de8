/*
 * Runs a step of the start after its dependencies, depth first. Dependencies that haven't finished
 * run first, then the step itself unless it was marked failed, wrapped in its hooks. A Throwable
 * from prepare or perform goes to onError, and the step still counts as finished. Subclasses
 * override the empty hooks they need.
 */
package com.nornera.android.core;

import android.content.Context;
import android.util.Log;

import com.nornera.android.core.log.LogTags;

/**
 * One step of the SDK's start. A step runs after the steps it depends on, in two parts, prepare
 * then perform, between the before and after hooks. A step that throws is reported through
 * onError; a failed step is no longer active and doesn't run.
 */
public abstract class InitTask
{
    private final String name;
    private final InitTask[] dependencies;
    private volatile boolean failed;
    private volatile boolean finished;

    public InitTask(String name, InitTask... dependencies)
    {
        this.name = name;
        this.dependencies = dependencies;
    }

    /**
     * Runs the dependencies that haven't finished yet, then this step, once it is active.
     */
    public void execute(Context context, Object options)
    {
        // A dependency that failed is visited again but returns at once at its isActive check;
        // this step still runs after it.
        for (InitTask dependency : dependencies)
        {
            if (!dependency.finished)
            {
                dependency.execute(context, options);
            }
        }
        // An inactive step returns without being marked finished, so later callers try it again
        // and return again.
        if (!isActive())
        {
            return;
        }
        beforeExecution();
        try
        {
            prepare(context, options);
            perform(context, options);
        }
        catch (Throwable throwable)
        {
            // onError doesn't call fail, so a step that threw stays active and is marked finished
            // below.
            onError(throwable);
        }
        finally
        {
            // The after hook runs whether or not prepare or perform threw.
            afterExecution();
        }
        // Set after afterExecution, so onExecutionFinished already sees the step as finished.
        finished = true;
        onExecutionFinished();
    }

    protected void prepare(Context context, Object options)
    {
    }

    protected void perform(Context context, Object options)
    {
    }

    public boolean isActive()
    {
        return !failed;
    }

    /**
     * Calling fail before execute makes execute skip the step and its hooks.
     */
    public void fail()
    {
        failed = true;
    }

    protected void onError(Throwable throwable)
    {
        Log.e(LogTags.forClass(InitTask.class), name + " failed", throwable);
    }

    public String getTag()
    {
        return name;
    }

    protected void beforeExecution()
    {
    }

    protected void afterExecution()
    {
    }

    protected void onExecutionFinished()
    {
    }
}
