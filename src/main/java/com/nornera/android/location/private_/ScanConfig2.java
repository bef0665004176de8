/*
 * Holds eleven scan settings: timeouts in milliseconds for GPS, Wi-Fi, Bluetooth and
 * activity-recognition scans, plus on/off flags for each source and for foreground scanning. An
 * instance comes either from ScanConfigBuilder, which fills any unset value from a default, or
 * from the public no-arg constructor, which calls resetToDefaults. The two paths write out the
 * same defaults separately. A default changed in one place must be changed in the other, or the
 * two kinds of instance will stop comparing equal. The class has no setters, and equals, hashCode
 * and toString cover all eleven fields.
 */
package com.nornera.android.location.private_;

import java.util.concurrent.TimeUnit;

public final class ScanConfig2{

    /**
     * Default timeouts in milliseconds: 30 s gives 30000, 15 s gives 15000, 10 s gives 10000, and
     * activity recognition is also 30000.
     */
    public static final long DEFAULT_GPS_SCAN_TIMEOUT = TimeUnit.SECONDS.toMillis(30);
    public static final long DEFAULT_WIFI_SCAN_TIMEOUT =  TimeUnit.SECONDS.toMillis(15);
    public static final long DEFAULT_BLUETOOTH_SCAN_TIMEOUT = TimeUnit.SECONDS.toMillis(10);
    public static final long DEFAULT_ACTIVITY_RECOGNITION_SCAN_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

    private long gpsScanTimeout;
    private boolean gpsProviderEnabled;
    private boolean networkProviderEnabled;
    private long wifiScanTimeout;
    private long bluetoothScanTimeout;
    private boolean bluetoothEnabled;
    private boolean wifiLocationEnabled;
    private boolean activityRecognitionEnabled;
    private long activityRecognitionScanTimeout;
    private boolean fusedLocationEnabled;
    private boolean foregroundScanEnabled;

    /**
     * Each boxed builder value is unboxed when non-null and otherwise replaced by its default. Of
     * the six flags, only networkProviderEnabled and fusedLocationEnabled default to true.
     * Timeouts are not range-checked, so zero or negative values are stored as given.
     */
    private ScanConfig2(ScanConfigBuilder builder){
        gpsScanTimeout = builder.gpsScanTimeout != null ? builder.gpsScanTimeout : DEFAULT_GPS_SCAN_TIMEOUT;
        gpsProviderEnabled = builder.gpsProviderEnabled != null ? builder.gpsProviderEnabled : false;
        networkProviderEnabled = builder.networkProviderEnabled != null ? builder.networkProviderEnabled : true;
        wifiScanTimeout = builder.wifiScanTimeout != null ? builder.wifiScanTimeout : DEFAULT_WIFI_SCAN_TIMEOUT;
        bluetoothScanTimeout = builder.bluetoothScanTimeout != null ? builder.bluetoothScanTimeout : DEFAULT_BLUETOOTH_SCAN_TIMEOUT;
        bluetoothEnabled = builder.bluetoothEnabled != null ? builder.bluetoothEnabled : false;
        wifiLocationEnabled = builder.wifiLocationEnabled != null ? builder.wifiLocationEnabled : false;
        activityRecognitionEnabled = builder.activityRecognitionEnabled != null ? builder.activityRecognitionEnabled : false;
        activityRecognitionScanTimeout = builder.activityRecognitionScanTimeout != null ? builder.activityRecognitionScanTimeout : DEFAULT_ACTIVITY_RECOGNITION_SCAN_TIMEOUT;
        fusedLocationEnabled = builder.fusedLocationEnabled != null ? builder.fusedLocationEnabled : true;
        foregroundScanEnabled = builder.foregroundScanEnabled != null ? builder.foregroundScanEnabled : false;
    }

    /**
     * Produces the same values as a builder with nothing set, by way of resetToDefaults.
     */
    public ScanConfig2(){
        resetToDefaults();
    }

    public boolean isGpsProviderEnabled() {
        return gpsProviderEnabled;
    }

    public boolean isNetworkProviderEnabled() {
        return networkProviderEnabled;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public long getWifiScanTimeout() {
        return wifiScanTimeout;
    }

    public long getBluetoothScanTimeout() {
        return bluetoothScanTimeout;
    }

    public long getGpsScanTimeout() {
        return gpsScanTimeout;
    }

    public boolean isWifiLocationEnabled() {
        return wifiLocationEnabled;
    }

    public boolean isActivityRecognitionEnabled() {
        return activityRecognitionEnabled;
    }

    public long getActivityRecognitionScanTimeout() {
        return activityRecognitionScanTimeout;
    }

    public boolean isFusedLocationEnabled() {
        return fusedLocationEnabled;
    }

    public boolean isForegroundScanEnabled() {
        return foregroundScanEnabled;
    }

    /**
     * Overwrites all eleven fields, including values that came from a builder. Because it is
     * protected, it is callable from this package on a live instance, and every holder of that
     * instance sees the change.
     */
    protected void resetToDefaults(){
        wifiScanTimeout = DEFAULT_WIFI_SCAN_TIMEOUT;
        gpsScanTimeout = DEFAULT_GPS_SCAN_TIMEOUT;

        networkProviderEnabled = true;
        gpsProviderEnabled = false;
        activityRecognitionEnabled = false;

        bluetoothScanTimeout = DEFAULT_BLUETOOTH_SCAN_TIMEOUT;
        bluetoothEnabled = false;
        wifiLocationEnabled = false;

        activityRecognitionScanTimeout = DEFAULT_ACTIVITY_RECOGNITION_SCAN_TIMEOUT;
        fusedLocationEnabled = true;

        foregroundScanEnabled = false;
    }

    /**
     * The getClass comparison means only exact ScanConfig2 instances can match. It then compares
     * the eleven fields one by one and returns false at the first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ScanConfig2 that = (ScanConfig2) o;

        if (this.gpsScanTimeout != that.gpsScanTimeout) {
            return false;
        }
        if (this.gpsProviderEnabled != that.gpsProviderEnabled) {
            return false;
        }
        if (this.networkProviderEnabled != that.networkProviderEnabled) {
            return false;
        }
        if (this.wifiScanTimeout != that.wifiScanTimeout) {
            return false;
        }
        if (this.bluetoothScanTimeout != that.bluetoothScanTimeout) {
            return false;
        }
        if (this.bluetoothEnabled != that.bluetoothEnabled) {
            return false;
        }
        if (this.wifiLocationEnabled != that.wifiLocationEnabled) {
            return false;
        }
        if (this.activityRecognitionEnabled != that.activityRecognitionEnabled) {
            return false;
        }
        if (this.activityRecognitionScanTimeout != that.activityRecognitionScanTimeout) {
            return false;
        }
        if (this.fusedLocationEnabled != that.fusedLocationEnabled) {
            return false;
        }
        return this.foregroundScanEnabled == that.foregroundScanEnabled;
    }

    /**
     * Long timeouts are folded to an int by XOR-ing their high and low 32-bit halves. Example:
     * 30000 has zero high bits, so it contributes 30000 unchanged. Each boolean adds 1 or 0 after
     * the running result is multiplied by 31.
     */
    @Override
    public int hashCode() {
        int result = (int) (gpsScanTimeout ^ (gpsScanTimeout >>> 32));
        result = 31 * result + (gpsProviderEnabled ? 1 : 0);
        result = 31 * result + (networkProviderEnabled ? 1 : 0);
        result = 31 * result + (int) (wifiScanTimeout ^ (wifiScanTimeout >>> 32));
        result = 31 * result + (int) (bluetoothScanTimeout ^ (bluetoothScanTimeout >>> 32));
        result = 31 * result + (bluetoothEnabled ? 1 : 0);
        result = 31 * result + (wifiLocationEnabled ? 1 : 0);
        result = 31 * result + (activityRecognitionEnabled ? 1 : 0);
        // The operands are swapped compared with the other timeouts. Because >>> binds tighter
        // than ^ and XOR is commutative, the value is the same as x ^ (x >>> 32).
        result = 31 * result + (int) (activityRecognitionScanTimeout >>> 32 ^ (activityRecognitionScanTimeout));
        result = 31 * result + (fusedLocationEnabled ? 1 : 0);
        result = 31 * result + (foregroundScanEnabled ? 1 : 0);
        return result;
    }

    /**
     * The text is labelled ScanConfig rather than with the class name, and the fields appear in
     * declaration order.
     */
    @Override
    public String toString() {
        return "ScanConfig{" +
                "gpsScanTimeout=" + gpsScanTimeout +
                ", gpsProviderEnabled=" + gpsProviderEnabled +
                ", networkProviderEnabled=" + networkProviderEnabled +
                ", wifiScanTimeout=" + wifiScanTimeout +
                ", bluetoothScanTimeout=" + bluetoothScanTimeout +
                ", bluetoothEnabled=" + bluetoothEnabled +
                ", wifiLocationEnabled=" + wifiLocationEnabled +
                ", activityRecognitionEnabled=" + activityRecognitionEnabled +
                ", activityRecognitionScanTimeout=" + activityRecognitionScanTimeout +
                ", fusedLocationEnabled=" + fusedLocationEnabled +
                ", foregroundScanEnabled=" + foregroundScanEnabled +
                '}';
    }

    /**
     * Boxed fields let null mean "unset". Any field left null, or set back to null, takes its
     * default when build runs.
     */
    public static class ScanConfigBuilder {
        private Long gpsScanTimeout;
        private Boolean gpsProviderEnabled;
        private Boolean networkProviderEnabled;
        private Long wifiScanTimeout;
        private Long bluetoothScanTimeout;
        private Boolean bluetoothEnabled;
        private Boolean wifiLocationEnabled;
        private Boolean activityRecognitionEnabled;
        private Long activityRecognitionScanTimeout;
        private Boolean fusedLocationEnabled;
        private Boolean foregroundScanEnabled;

        public ScanConfigBuilder(){}

        public ScanConfigBuilder setGpsScanTimeout(Long gpsScanTimeout){
            this.gpsScanTimeout = gpsScanTimeout;
            return this;
        }

        public ScanConfigBuilder setGpsProviderEnabled(Boolean gpsProviderEnabled){
            this.gpsProviderEnabled = gpsProviderEnabled;
            return this;
        }

        public ScanConfigBuilder setNetworkProviderEnabled(Boolean networkProviderEnabled){
            this.networkProviderEnabled = networkProviderEnabled;
            return  this;
        }

        public ScanConfigBuilder setWifiScanTimeout(Long wifiScanTimeout){
            this.wifiScanTimeout = wifiScanTimeout;
            return this;
        }

        public ScanConfigBuilder setBluetoothScanTimeout(Long bluetoothScanTimeout) {
            this.bluetoothScanTimeout = bluetoothScanTimeout;
            return this;
        }

        public ScanConfigBuilder setBluetoothEnabled(Boolean bluetoothEnabled){
            this.bluetoothEnabled = bluetoothEnabled;
            return this;
        }

        public ScanConfigBuilder setWifiLocationEnabled(Boolean wifiLocationEnabled){
            this.wifiLocationEnabled = wifiLocationEnabled;
            return this;
        }

        public ScanConfigBuilder setActivityRecognitionEnabled(Boolean activityRecognitionEnabled){
            this.activityRecognitionEnabled = activityRecognitionEnabled;
            return this;
        }

        public ScanConfigBuilder setActivityRecognitionScanTimeout(Long activityRecognitionScanTimeout){
            this.activityRecognitionScanTimeout = activityRecognitionScanTimeout;
            return this;
        }

        public ScanConfigBuilder setFusedLocationEnabled(Boolean fusedLocationEnabled) {
            this.fusedLocationEnabled = fusedLocationEnabled;
            return this;
        }

        public ScanConfigBuilder setForegroundScanEnabled(Boolean foregroundScanEnabled) {
            this.foregroundScanEnabled = foregroundScanEnabled;
            return this;
        }

        /**
         * Creates a new ScanConfig2 on each call. Values are copied into primitive fields, so
         * later builder changes do not affect configs already built.
         */
        public ScanConfig2 build(){
            return new ScanConfig2(this);
        }
    }
}
