/*
 * Checks that creating NotificationService posts the notification with id 0, and that destroying
 * the service cancels it and shows a "toast" toast. The service is only created, never started, so
 * posting the notification has to happen in onCreate.
 */
package com.dorlavia.android.util.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	@Test
	public void postsItsNotificationWhileRunningAndCancelsItOnDestroy() {
		ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();
		NotificationService service = controller.get();
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(manager).getNotification(0));

		controller.destroy();
		// The notification is gone once the service is destroyed, so onDestroy must cancel id 0.
		assertNull(shadowOf(manager).getNotification(0));
		assertEquals("toast", ShadowToast.getTextOfLatestToast());
	}
}
