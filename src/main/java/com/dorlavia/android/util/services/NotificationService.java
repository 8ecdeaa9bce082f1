package com.dorlavia.android.util.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

/**
 * Service that shows a notification while it is running.
 */
public class NotificationService extends Service {
    private NotificationManager notificationManager;

    /**
     * Binder handed to clients.
     */
    private final class LocalBinder extends Binder {
    }

    /**
     * The manager must be fetched before showNotification, which uses it.
     */
    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        showNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancel the persistent notification.
        notificationManager.cancel(0);

        // Tell the user we stopped.
        Toast.makeText(this, "toast", Toast.LENGTH_SHORT).show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // LocalBinder adds no methods, so bound clients get only a plain Binder.
        return mBinder;
    }

    // This is the object that receives interactions from clients.
    private final LocalBinder mBinder = new LocalBinder();

    /**
     * Show a notification while this service is running.
     */
    private void showNotification() {
        // Notification id 0 here must match the cancel(0) in onDestroy, or the notification stays
        // after the service stops.
        CharSequence text = "notification";

        // Set the icon, scrolling text and timestamp
        Notification notification = new Notification(android.R.drawable.status_bar_item_background, text,
                System.currentTimeMillis());

        // The PendingIntent sent if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getService(this, 0,
                new Intent(this, NotificationService.class), 0);

        // Set the info for the views that show in the notification panel.
        notification.setLatestEventInfo(this, "title", "text", contentIntent);

        // Send the notification; the id is used later to cancel it.
        notificationManager.notify(0, notification);
    }
}
