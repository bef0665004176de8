package com.nornera.android.location.private_;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.util.Validator;

/**
 * WifiInfo through the platform WifiManager.
 */
public class DefaultWifiInfo implements WifiInfo
{
    private final WifiManager wifiManager;

    public DefaultWifiInfo(Context context)
    {
        AppContext.init(context);
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The results arrive later through the platform; this only starts the scan.
     */
    @Override
    public void requestWifiScan()
    {
        wifiManager.startScan();
        DevLogger.i("Wi-Fi scan requested");
    }

    @Override
    public boolean isWifiEnabled()
    {
        return wifiManager.isWifiEnabled();
    }

    @Override
    public boolean canCheckScanAvailability()
    {
        // isScanAlwaysAvailable exists from API 18.
        return Validator.isAboveOrEqualsToAndroid18();
    }

    @Override
    public boolean isScanAlwaysAvailable()
    {
        return wifiManager.isScanAlwaysAvailable();
    }
}
