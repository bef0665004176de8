/*
 * Holds two tracking switches, local and remote, plus a wake-up flag, each in an atomic boolean so
 * any thread can read and set them. Tracking counts as enabled only when both switches are on.
 * Each switch change starts or stops the analytics component according to privacy consent and that
 * combined state. Background location also depends on the location permission that applies to the
 * running Android version.
 */
package com.nornera.android.location.private_;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.util.Validator;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.location.InLoco;

import java.util.concurrent.atomic.AtomicBoolean;

public class PrivacyControlImpl implements PrivacyControl
{
    private static final String TAG = LogTags.forClass(PrivacyControlImpl.class);

    public static class Builder
    {
        private Boolean locallyEnabled;
        private Boolean remotelyEnabled;

        public Builder setLocallyEnabled(Boolean locallyEnabled)
        {
            this.locallyEnabled = locallyEnabled;
            return this;
        }

        public Builder setRemotelyEnabled(Boolean remotelyEnabled)
        {
            this.remotelyEnabled = remotelyEnabled;
            return this;
        }

        public PrivacyControlImpl build()
        {
            return new PrivacyControlImpl(this);
        }
    }

    private AtomicBoolean localEnabled;
    private AtomicBoolean remoteEnabled;
    // Follows the remote config's job scheduler flag, enabled until a config says otherwise.
    private AtomicBoolean wakeupAvailable = new AtomicBoolean(true);

    private PrivacyControlImpl(Builder builder)
    {
        // A switch left unset in the builder starts as true; for example,
        // setRemotelyEnabled(false) alone gives local true and remote false, so isEnabled is
        // false.
        localEnabled = new AtomicBoolean(builder.locallyEnabled != null ? builder.locallyEnabled : true);
        remoteEnabled = new AtomicBoolean(builder.remotelyEnabled != null ? builder.remotelyEnabled : true);
    }

    @Override
    public boolean isLocallyEnabled()
    {
        return localEnabled.get();
    }

    public boolean isRemotelyEnabled()
    {
        return remoteEnabled.get();
    }

    @Override
    public boolean isEnabled()
    {
        return isLocallyEnabled() && isRemotelyEnabled();
    }

    @Override
    public String getStatus()
    {
        // The local switch is checked first, so with both switches off the status is
        // locally_disabled.
        if(!isLocallyEnabled())
        {
            return "locally_disabled";
        }

        if(!isRemotelyEnabled())
        {
            return "remotely_disabled";
        }

        return "enabled";
    }

    @Override
    public void setLocallyEnabled(boolean enabled)
    {
        localEnabled.set(enabled);
        // Runs even when the value did not change, so every set repeats the analytics start or
        // stop call.
        notifyChange();
    }

    @Override
    public void setRemotelyEnabled(boolean enabled)
    {
        remoteEnabled.set(enabled);
        notifyChange();
    }

    @Override
    public void updateSchedule(boolean jobSchedulerEnabled)
    {
        // Unlike the two switches, this does not notify analytics.
        wakeupAvailable.set(jobSchedulerEnabled);
    }

    @Override
    public boolean isWakeupAvailable()
    {
        return wakeupAvailable.get();
    }

    /**
     * Below Android 10 a location permission covers the background; from 10 on, the background
     * location permission is needed.
     */
    @Override
    public boolean isBackgroundLocationEnabled()
    {
        Context context = AppContext.get();
        boolean permitted = Build.VERSION.SDK_INT >= 29
                ? Validator.isPermissionEnabled(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                : DefaultLocationChecker.isLocationPermissionGranted(context);
        return isEnabled() && permitted;
    }

    private void notifyChange()
    {
        // Starts analytics only when consent has been given and both switches are on; every other
        // combination stops it, for example consent given but remote off.
        if(InLoco.hasGivenPrivacyConsent(AppContext.get()) && isEnabled())
        {
            LocationComponentsHolder.getAnalytics().start();
        }
        else
        {
            LocationComponentsHolder.getAnalytics().stop();
        }
    }
}
