package com.dorlavia.android.util.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>This is a helper class for putting a service in the foreground that is usable
 * for both new and old versions of the OS. When
 * {@link android.app.Service#startForeground(int, Notification)} is not available,
 * the deprecated {@link android.app.Service#setForeground(boolean)} is used and the
 * notification (id 1234) is managed explicitly.
 */
public final class ForegroundCompat {
    /**
     * Equivalent to <code>startForeground(int, Notification)</code>, will be
     * retrieved from the new api {@link android.app.Service#startForeground(int, Notification)}.
     * If is not available, will use the deprecated
     * {@link android.app.Service#setForeground(boolean)}.
     */

    private static Method startForegroundMethod;
    /**
     * Static state shared by every service in the process. A null notificationManager marks it as
     * not yet initialized.
     */
    private static Method stopForegroundMethod;
    private static Method setForegroundMethod;
    private static NotificationManager notificationManager;

    /**
     * Equivalent to <code>stopForeground(boolean)</code>, will be
     * retrieved from the new api {@link android.app.Service#stopForeground(boolean)}.
     * If is not available, will use the deprecated
     * {@link android.app.Service#setForeground(boolean)}.
     */

    public static void stopForeground(Service serviceContext)
    {
        // Lookups happen here too when no startForeground ran first. Passing TRUE also removes the
        // notification.
        ensureInitialized(serviceContext);
        if (stopForegroundMethod != null)
        {
            try {
                stopForegroundMethod.invoke(serviceContext, new Object[]  {Boolean.TRUE});
            }
            catch (InvocationTargetException error){
                Log.w("DorlaviaAndroidUtil", "Unable to invoke stopForeground", error);
            }
            catch (IllegalAccessException error) {
                Log.w("DorlaviaAndroidUtil", "Unable to invoke stopForeground", error);
            }
        } else
        {
            // The fallback path owns the notification, so it cancels id 1234, the same id that
            // startForeground posts.
            notificationManager.cancel(1234);
            try 
            {
                setForegroundMethod.invoke(serviceContext, new Object[] {Boolean.FALSE});
            }
            catch (InvocationTargetException error) 
            {
                Log.w("DorlaviaAndroidUtil", "Unable to invoke startForeground", error);
            }
            catch (IllegalAccessException error)
            {
                Log.w("DorlaviaAndroidUtil", "Unable to invoke startForeground", error);
            }
        }
    }

    /**
     * Puts the service in the foreground with the given notification.
     */
    public static void startForeground(Service serviceContext, Notification notification)
    {
        // Lookups happen only on the first call; later calls reuse the cached Methods.
        ensureInitialized(serviceContext);

        if (startForegroundMethod != null)
        {
            try 
            {
                // Id 1234 is shared with the fallback path and with stopForeground's cancel.
                startForegroundMethod.invoke(serviceContext, new Object[] {Integer.valueOf(1234), notification});
            }
            catch (InvocationTargetException error)
            {
                Log.w("DorlaviaAndroidUtil", "Unable to invoke startForeground", error);
            }
            catch (IllegalAccessException error)
            {
                Log.w("DorlaviaAndroidUtil", "Unable to invoke startForeground", error);
            }
        } else {
            try {
                setForegroundMethod.invoke(serviceContext, new Object[] {Boolean.TRUE});

            }
            catch (InvocationTargetException error)
            {
                Log.w("DorlaviaAndroidUtil", "Unable to invoke startForeground", error);
            }
            catch (IllegalAccessException error)
            {
                Log.w("DorlaviaAndroidUtil", "Unable to invoke startForeground", error);
            }

            notificationManager.notify(1234, notification);
        }
    }

    private static void ensureInitialized(Service serviceContext)
    {
        if (notificationManager == null)
        {
            notificationManager = (NotificationManager) serviceContext.getSystemService(Context.NOTIFICATION_SERVICE);
            try 
            {
                // Both methods are resolved together. If either is missing, both are nulled below,
                // so start and stop always take the same path.
                startForegroundMethod = Service.class.getMethod("startForeground", new Class[] {Integer.TYPE, Notification.class});
                stopForegroundMethod = Service.class.getMethod("stopForeground", new Class[] {Boolean.TYPE});
            }
            catch (NoSuchMethodException error)
            {
                startForegroundMethod = null;
                stopForegroundMethod = null;
                try
                {
                    // Null here leaves no foreground method at all.
                    setForegroundMethod = Service.class.getMethod("setForeground", new Class[] {Boolean.TYPE});
                }
                catch (NoSuchMethodException error2)
                {
                    setForegroundMethod = null;
                }
            }
        }
    }
}
