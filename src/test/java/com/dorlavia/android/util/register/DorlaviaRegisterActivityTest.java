/*
 * Tests the register screen against a local SRMI server. A valid mail is sent with the app's
 * package name, after which the activity finishes with a success toast. An invalid mail shows the
 * inline error without contacting the server, and a stopped server produces a connection error
 * dialog while the screen stays open. register finds views by type and text under the decor view,
 * so the label strings from PrefixedKeys must match what the screen shows.
 */
package com.dorlavia.android.util.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.srmi.server.SrmiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import unnamed.TestSupport;

/**
 * The register screen sends the mail to the register service of the SRMI server.
 */
@RunWith(RobolectricTestRunner.class)
public class DorlaviaRegisterActivityTest {

	private DorlaviaRegisterActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer(SrmiServer.DEFAULT_CATALOGUE);
		activity = Robolectric.buildActivity(DorlaviaRegisterActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		SrmiServer.stop();
	}

	/**
	 * Depth-first search returning the first view of the given type whose text equals text, or the
	 * first of that type when text is null; when text is given, the type must be a TextView
	 * subclass because of the cast.
	 */
	private static View find(View view, Class type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types the mail, taps register and waits for the answer; returns the mail error text. */
	private View register(String mail) throws InterruptedException {
		// Searching from the decor view also covers views outside the content area.
		View root = activity.getWindow().getDecorView();
		((EditText) find(root, EditText.class, null)).setText(mail);
		find(root, Button.class, PrefixedKeys.getString("dorlavia.register")).performClick();
		// The error label is found by its text even while it is hidden.
		View error = find(root, TextView.class, PrefixedKeys.getString("dorlavia.register.mail.error"));
		// Waits at most about 10 seconds for success (finishing) or the inline error. With the
		// server down and a valid mail neither happens, so the loop runs its full length while the
		// idling shows the dialog.
		for (int i = 0; i < 1000 && !activity.isFinishing() && error.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return error;
	}

	@Test
	public void goodMailIsRegistered() throws Exception {
		// The size taken before registering is the index of the entry this test adds.
		int before = SrmiServer.getRegistered().size();
		register("someone@mail-example.com");
		assertTrue(activity.isFinishing());
		assertEquals(PrefixedKeys.getString("dorlavia.register.ok"), ShadowToast.getTextOfLatestToast());
		Map sent = (Map) SrmiServer.getRegistered().get(before);
		assertEquals("someone@mail-example.com", sent.get(RegisterKeys.mail));
		assertEquals(activity.getPackageName(), sent.get(RegisterKeys.app));
	}

	@Test
	public void badMailOrServerDownShowsErrors() throws Exception {
		int before = SrmiServer.getRegistered().size();
		// A mail without a dot in its domain is rejected locally, so the server's count stays the
		// same.
		assertEquals(View.VISIBLE, register("someone@example").getVisibility());
		assertFalse(activity.isFinishing());
		assertEquals(before, SrmiServer.getRegistered().size());

		SrmiServer.stop();
		register("someone@example.com");
		assertFalse(activity.isFinishing());
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(PrefixedKeys.getString("error.connection.server"), shadowOf(error).getMessage().toString());
	}
}
