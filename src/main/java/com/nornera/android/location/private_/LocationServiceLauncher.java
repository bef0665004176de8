/*
 * Lazily created, process-wide singleton that sends the service started and stopped broadcasts and
 * starts ScanService, either plainly or with a scan info string as an extra. The nested
 * ServiceBroadcaster and ScanStarter give static entry points that go through getInstance. Scan
 * starts go through the analytics component's startService rather than straight to the Context.
 */
package com.nornera.android.location.private_;

import android.content.Context;
import android.content.Intent;

import com.nornera.android.core.annotations.InstanceHolder;
import com.nornera.android.location.ScanService;

import java.util.concurrent.atomic.AtomicReference;

public class LocationServiceLauncher
{
    @InstanceHolder
    private static AtomicReference<LocationServiceLauncher> instance = new AtomicReference<>();

    public static LocationServiceLauncher getInstance()
    {
        // Lock-free lazy setup: if two threads race, both may build an instance, but compareAndSet
        // keeps only the first and both return the stored one.
        LocationServiceLauncher current = instance.get();
        if (current == null)
        {
            instance.compareAndSet(null, new LocationServiceLauncher());
            current = instance.get();
        }
        return current;
    }

    private void sendStartedBroadcast(Context context)
    {
        // The intent names only an action and no component, so it goes out as an implicit
        // broadcast to receivers registered for that action.
        Intent intent = new Intent();
        intent.setAction("com.nornera.android.location.service_started");
        context.sendBroadcast(intent);
    }

    private void sendStoppedBroadcast(Context context)
    {
        Intent intent = new Intent();
        intent.setAction("com.nornera.android.location.service_stopped");
        context.sendBroadcast(intent);
    }

    public void startScan(Context context)
    {
        Intent intent = new Intent(context, ScanService.class);
        intent.setAction("com.nornera.android.6T201287QG4NYM8489DO");
        LocationComponentsHolder.getAnalytics().startService(context, intent);
    }

    public void startScanWithExtra(Context context, String scanInfo)
    {
        Intent intent = new Intent(context, ScanService.class);
        intent.setAction("com.nornera.android.GVAWFFKB1OKC96ERUP83");
        // scanInfo travels under its own extra key alongside the action.
        intent.putExtra("com.nornera.android.88X1REHONT0JCNNXQ3F2", scanInfo);
        LocationComponentsHolder.getAnalytics().startService(context, intent);
    }

    public static class ServiceBroadcaster
    {
        public static void sendStarted(Context context)
        {
            LocationServiceLauncher.getInstance().sendStartedBroadcast(context);
        }

        public static void sendStopped(Context context)
        {
            LocationServiceLauncher.getInstance().sendStoppedBroadcast(context);
        }
    }

    public static class ScanStarter
    {
        public static void startScan(Context context)
        {
            LocationServiceLauncher.getInstance().startScan(context);
        }

        public static void startScanWithExtra(Context context, String scanInfo)
        {
            LocationServiceLauncher.getInstance().startScanWithExtra(context, scanInfo);
        }
    }
}
