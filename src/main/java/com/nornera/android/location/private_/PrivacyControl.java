package com.nornera.android.location.private_;

/**
 * A local flag and a remote flag, plus the combined state and a status string.
 */
public interface PrivacyControl
{
    void setLocallyEnabled(boolean enabled);

    boolean isLocallyEnabled();

    void setRemotelyEnabled(boolean enabled);

    boolean isEnabled();

    String getStatus();

    /**
     * Takes the remote config's job scheduler flag, which makes background wake-up available.
     */
    void updateSchedule(boolean jobSchedulerEnabled);

    boolean isWakeupAvailable();

    /**
     * True when tracking is enabled and the app may get the location in the background.
     */
    boolean isBackgroundLocationEnabled();
}
