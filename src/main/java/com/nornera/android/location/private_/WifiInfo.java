/*
 * Wraps the device's Wi-Fi for callers; isScanAlwaysAvailable has meaning only when
 * canCheckScanAvailability returns true.
 */
package com.nornera.android.location.private_;

/**
 * The device's Wi-Fi, as the scans and the state monitor use it.
 */
public interface WifiInfo
{
    void requestWifiScan();

    boolean isWifiEnabled();

    /**
     * False where the platform can't tell whether scanning is always available.
     */
    boolean canCheckScanAvailability();

    boolean isScanAlwaysAvailable();
}
