package com.nornera.android.location.private_;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import com.nornera.android.core.util.Validator;

/**
 * Puts a service in the foreground with a quiet notification and takes it out again.
 */
public class ForegroundHelper
{
    private static final String CHANNEL_ID = "com.nornera.android.location.service";
    private static final String CHANNEL_NAME = "Location";

    public static void startForeground(Service service, int id)
    {
        service.startForeground(id, buildNotification(service));
    }

    public static void stopForeground(Service service)
    {
        service.stopForeground(true);
    }

    /**
     * From API 26 a notification needs a channel; it is created once and kept by the platform.
     */
    private static Notification buildNotification(Service service)
    {
        Notification.Builder builder;
        if (Validator.isAboveOrEqualsAndroid26())
        {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(service, CHANNEL_ID);
        }
        else
        {
            builder = new Notification.Builder(service).setPriority(Notification.PRIORITY_MIN);
        }
        return builder.setSmallIcon(android.R.drawable.ic_menu_mylocation).build();
    }
}
