/*
 * Keeps one boolean, the limited-mode flag, in a named preferences file reached through
 * AppContext, and reads false when none was saved. Every read and write reopens the preferences
 * through getPreferences.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.PreferencesStore;

public class LimitedModeStore
{
    private static final String TAG = LogTags.forClass(LimitedModeStore.class);

    private Logger logger;

    protected LimitedModeStore(Context context)
    {
        // Sets AppContext here because getPreferences looks the context up there on every call.
        AppContext.set( context );
        this.logger = LocationComponentsHolder.getLogger();
    }

    protected void setLimitedMode(boolean limitedMode)
    {
        getPreferences()
                .put("limited_mode", limitedMode)
                .save();
    }

    protected boolean isLimitedMode()
    {
        return getPreferences().getBoolean("limited_mode", false);
    }

    private PreferencesStore.Preferences getPreferences()
    {
        try
        {
            return PreferencesStore.getInstance( AppContext.get())
                    .open("com.nornera.android.location.privacy.LimitedModeManager");
        }
        catch( IllegalArgumentException ex )
        {
            // The error is reported and the open is tried once more; if that second open also
            // throws, the exception reaches the caller.
            logger.reportError(TAG, ex, SdkInitializer.ERROR_CATEGORY, false);
            return PreferencesStore.getInstance( AppContext.get())
                    .open("com.nornera.android.location.privacy.LimitedModeManager");
        }
    }
}
