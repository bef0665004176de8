/*
 * Rebuilds an Intent from the extras that JobManager.scheduleJob put on the job; the action extra
 * itself is also copied into the extras.
 */
package com.nornera.android.core.private_;

import android.app.job.JobParameters;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * Turns a started job into the intent that its receiver would have got from the alarm: the job's
 * action, with the job's extras.
 */
public final class JobParametersConverter
{
    private JobParametersConverter()
    {
    }

    public static Intent convert(JobParameters params)
    {
        // Without the action extra, the intent is built with a null action.
        PersistableBundle extras = params.getExtras();
        Intent intent = new Intent(extras.getString(JobManager.EXTRA_ACTION));
        intent.putExtras(new Bundle(extras));
        return intent;
    }
}
