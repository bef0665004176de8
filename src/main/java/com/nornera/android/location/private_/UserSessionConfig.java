/*
 * Holds one value, the session update interval in milliseconds, which defaults to 10 seconds
 * (10000 ms) when none or null is given.
 */
package com.nornera.android.location.private_;

import java.util.concurrent.TimeUnit;

public class UserSessionConfig {

    private static long DEFAULT_USER_SESSION_UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(10);

    private long userSessionUpdateInterval;

    /**
     * A null argument means the default, so new UserSessionConfig(null) equals new
     * UserSessionConfig(). Values are not range-checked.
     */
    public UserSessionConfig(Long interval){
        this.userSessionUpdateInterval = ((interval != null) ? interval : DEFAULT_USER_SESSION_UPDATE_INTERVAL);
    }

    public UserSessionConfig() {
        this.userSessionUpdateInterval = DEFAULT_USER_SESSION_UPDATE_INTERVAL;
    }

    public long getUserSessionUpdateInterval() {
        return userSessionUpdateInterval;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses instanceof rather than a class comparison, so a subclass instance compares equal
        // when the intervals match.
        if (!(o instanceof UserSessionConfig))
            return false;

        UserSessionConfig that = (UserSessionConfig) o;

        return userSessionUpdateInterval == that.userSessionUpdateInterval;
    }

    @Override
    public int hashCode() {
        return (int) (userSessionUpdateInterval ^ (userSessionUpdateInterval >>> 32));
    }

    @Override
    public String toString() {
        return "UserSessionConfig{" +
                "userSessionUpdateInterval=" + userSessionUpdateInterval +
                '}';
    }
}
