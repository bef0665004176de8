/*
 * Holds an upload interval in milliseconds and three flags. The no-arg constructor takes its
 * defaults from resetToDefaults. The builder-based constructor substitutes the same defaults,
 * written out again, for each null builder value. Both paths must stay in step so that default
 * instances from either path compare equal.
 */
package com.nornera.android.location.private_;

import java.util.concurrent.TimeUnit;

public class UserApplicationsConfig {

    /**
     * Seven days, which is 604800000 ms. That is below 2^31, so the high 32 bits are zero.
     */
    public static final long DEFAULT_INTERVAL_BETWEEN_UPLOADS = TimeUnit.DAYS.toMillis(7);

    private long intervalBetweenEachUpload;
    private boolean installedAppsUploadEnabled;
    private boolean systemAppsFilterEnabled;
    private boolean fallbackMethodEnabled;

    public UserApplicationsConfig() {
        resetToDefaults();
    }

    /**
     * Public, unlike the builder constructors of ScanConfig2 and ServiceConfig2, so it can be
     * called directly. Null values fall back to: interval 604800000 ms, installed-app upload off,
     * system-app filter on, fallback off. A null builder throws NullPointerException on the first
     * field read.
     */
    public UserApplicationsConfig(UserApplicationsConfigBuilder builder) {
        intervalBetweenEachUpload = builder.intervalBetweenEachUpload != null ? builder.intervalBetweenEachUpload
                : DEFAULT_INTERVAL_BETWEEN_UPLOADS;
        installedAppsUploadEnabled = builder.installedAppsUploadEnabled != null ? builder.installedAppsUploadEnabled
                : false;
        systemAppsFilterEnabled = builder.systemAppsFilterEnabled != null ? builder.systemAppsFilterEnabled
                : true;
        fallbackMethodEnabled = builder.fallbackMethodEnabled != null ? builder.fallbackMethodEnabled
                : false;
    }

    public long getIntervalBetweenEachUpload() {
        return intervalBetweenEachUpload;
    }

    public boolean isInstalledAppsUploadEnabled() {
        return installedAppsUploadEnabled;
    }

    public boolean isSystemAppsFilterEnabled() {
        return systemAppsFilterEnabled;
    }

    public boolean isFallbackMethodEnabled() {
        return fallbackMethodEnabled;
    }

    /**
     * Public, so any holder of an instance can reset it in place. This overwrites values that came
     * from a builder, and every other holder of the same object sees the change.
     */
    public void resetToDefaults() {
        intervalBetweenEachUpload = DEFAULT_INTERVAL_BETWEEN_UPLOADS;
        installedAppsUploadEnabled = false;
        systemAppsFilterEnabled = true;
        fallbackMethodEnabled = false;
    }

    /**
     * The getClass comparison restricts matches to exact UserApplicationsConfig instances. It then
     * compares the four fields in order and returns false at the first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UserApplicationsConfig that = (UserApplicationsConfig) o;

        if (this.intervalBetweenEachUpload != that.intervalBetweenEachUpload) {
            return false;
        }
        if (this.installedAppsUploadEnabled != that.installedAppsUploadEnabled) {
            return false;
        }
        if (this.systemAppsFilterEnabled != that.systemAppsFilterEnabled) {
            return false;
        }
        return this.fallbackMethodEnabled == that.fallbackMethodEnabled;
    }

    /**
     * For the default interval the high half is zero, so the start value is 604800000 itself. Each
     * flag then adds 1 or 0 after the running result is multiplied by 31.
     */
    @Override
    public int hashCode() {
        int result = (int) (intervalBetweenEachUpload ^ (intervalBetweenEachUpload >>> 32));
        result = 31 * result + (installedAppsUploadEnabled ? 1 : 0);
        result = 31 * result + (systemAppsFilterEnabled ? 1 : 0);
        result = 31 * result + (fallbackMethodEnabled ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UserApplicationsConfig{" +
                "intervalBetweenEachUpload=" + intervalBetweenEachUpload +
                ", installedAppsUploadEnabled=" + installedAppsUploadEnabled +
                ", systemAppsFilterEnabled=" + systemAppsFilterEnabled +
                ", fallbackMethodEnabled=" + fallbackMethodEnabled +
                '}';
    }

    /**
     * Has only the implicit no-arg constructor. Every field starts null, which means "use the
     * default" when build runs, and setting a field back to null restores that default.
     */
    public static class UserApplicationsConfigBuilder {

        private Long intervalBetweenEachUpload;
        private Boolean installedAppsUploadEnabled;
        private Boolean systemAppsFilterEnabled;
        private Boolean fallbackMethodEnabled;

        public UserApplicationsConfigBuilder setIntervalBetweenEachUpload(Long intervalBetweenEachUpload) {
            this.intervalBetweenEachUpload = intervalBetweenEachUpload;
            return this;
        }

        public UserApplicationsConfigBuilder setInstalledAppsUploadEnabled(Boolean
                                                                           installedAppsUploadEnabled) {
            this.installedAppsUploadEnabled = installedAppsUploadEnabled;
            return this;
        }

        public UserApplicationsConfigBuilder setSystemAppsFilterEnabled(Boolean systemAppsFilterEnabled) {
            this.systemAppsFilterEnabled = systemAppsFilterEnabled;
            return this;
        }

        public UserApplicationsConfigBuilder setFallbackMethodEnabled(Boolean fallbackMethodEnabled) {
            this.fallbackMethodEnabled = fallbackMethodEnabled;
            return this;
        }

        /**
         * Creates a new UserApplicationsConfig on each call, leaving the builder reusable.
         */
        public UserApplicationsConfig build() {
            return new UserApplicationsConfig(this);
        }
    }
}
