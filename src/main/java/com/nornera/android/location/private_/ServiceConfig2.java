/*
 * Holds four service settings: an idle lifespan in milliseconds and three on/off flags. Instances
 * come from the no-arg constructor, which applies resetToDefaults, or from ServiceConfigBuilder.
 * Unset (null) builder values fall back to the same defaults, written out again in the private
 * constructor. The builder can also be seeded from an existing instance, which is how a changed
 * copy is made, since the class has no setters.
 */
package com.nornera.android.location.private_;

import java.util.concurrent.TimeUnit;

public class ServiceConfig2 {
    /**
     * Three minutes, which is 180000 ms.
     */
    public static final long DEFAULT_IDLE_SERVICE_LIFESPAN = TimeUnit.MINUTES.toMillis(3);

    private long idleServiceLifespan;
    private boolean foregroundServiceEnabled;
    private boolean locationTrackingEnabled;
    private boolean jobSchedulerEnabled;

    public ServiceConfig2(){
        resetToDefaults();
    }

    /**
     * These fallbacks must match resetToDefaults: lifespan 180000 ms, foreground service off,
     * location tracking and job scheduler on. No range check is made on the lifespan.
     */
    private ServiceConfig2(ServiceConfigBuilder builder){
        idleServiceLifespan = builder.idleServiceLifespan != null ? builder.idleServiceLifespan : DEFAULT_IDLE_SERVICE_LIFESPAN;
        foregroundServiceEnabled = builder.foregroundServiceEnabled != null ? builder.foregroundServiceEnabled : false;
        locationTrackingEnabled = builder.locationTrackingEnabled != null ? builder.locationTrackingEnabled : true;
        jobSchedulerEnabled = builder.jobSchedulerEnabled != null ? builder.jobSchedulerEnabled : true;
    }

    public long getIdleServiceLifespan() {
        return idleServiceLifespan;
    }

    public boolean isForegroundServiceEnabled(){
        return foregroundServiceEnabled;
    }

    public boolean isLocationTrackingEnabled() {
        return locationTrackingEnabled;
    }

    public boolean isJobSchedulerEnabled() {
        return jobSchedulerEnabled;
    }

    /**
     * Overwrites all four fields of a live instance. Being protected, it is reachable from
     * subclasses and from this package.
     */
    protected void resetToDefaults() {
        idleServiceLifespan = DEFAULT_IDLE_SERVICE_LIFESPAN;
        foregroundServiceEnabled = false;
        locationTrackingEnabled = true;
        jobSchedulerEnabled = true;
    }

    /**
     * The getClass comparison means a subclass instance never equals a ServiceConfig2.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        ServiceConfig2 that = (ServiceConfig2) o;

        if(this.idleServiceLifespan != that.idleServiceLifespan)
            return false;
        if(this.foregroundServiceEnabled != that.foregroundServiceEnabled)
            return false;
        if(this.jobSchedulerEnabled != that.jobSchedulerEnabled)
            return false;
        return this.locationTrackingEnabled == that.locationTrackingEnabled;
    }

    /**
     * The lifespan contributes its XOR-ed 32-bit halves. Example: 180000 has zero high bits, so it
     * is the starting value, and each flag then adds 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = (int) (idleServiceLifespan ^ (idleServiceLifespan >>> 32));
        result = 31 * result + (foregroundServiceEnabled ? 1 : 0);
        result = 31 * result + (locationTrackingEnabled ? 1 : 0);
        result = 31 * result + (jobSchedulerEnabled ? 1 : 0);
        return result;
    }

    @Override
    public String toString(){
        return "ServiceConfig{" +
                "idleServiceLifespan=" + idleServiceLifespan +
                ", foregroundServiceEnabled=" + foregroundServiceEnabled +
                ", jobSchedulerEnabled=" + jobSchedulerEnabled +
                ", locationTrackingEnabled=" + locationTrackingEnabled +
                '}';
    }

    public static class ServiceConfigBuilder {

        private Long idleServiceLifespan;
        private Boolean foregroundServiceEnabled;
        private Boolean locationTrackingEnabled;
        private Boolean jobSchedulerEnabled;

        public ServiceConfigBuilder(){}

        /**
         * Reads the private fields of otherConfig directly and boxes them, so every value counts
         * as set. A null otherConfig throws NullPointerException. Building without further changes
         * gives a config with the same four values.
         */
        public ServiceConfigBuilder(ServiceConfig2 otherConfig) {
            this.idleServiceLifespan = otherConfig.idleServiceLifespan;
            this.foregroundServiceEnabled = otherConfig.foregroundServiceEnabled;
            this.locationTrackingEnabled = otherConfig.locationTrackingEnabled;
            this.jobSchedulerEnabled = otherConfig.jobSchedulerEnabled;
        }

        public ServiceConfigBuilder setIdleServiceLifespan(Long idleServiceLifespan){
            this.idleServiceLifespan = idleServiceLifespan;
            return this;
        }

        public ServiceConfigBuilder setForegroundServiceEnabled(Boolean foregroundServiceEnabled){
            this.foregroundServiceEnabled = foregroundServiceEnabled;
            return this;
        }

        public ServiceConfigBuilder setLocationTrackingEnabled(Boolean locationTrackingEnabled) {
            this.locationTrackingEnabled = locationTrackingEnabled;
            return this;
        }

        public ServiceConfigBuilder setJobSchedulerEnabled(Boolean jobSchedulerEnabled) {
            this.jobSchedulerEnabled = jobSchedulerEnabled;
            return this;
        }

        /**
         * Creates a new ServiceConfig2 on each call, leaving the builder reusable.
         */
        public ServiceConfig2 build(){
            return new ServiceConfig2(this);
        }
    }
}
