/*
 * Builds PActivity under Robolectric, triggers its menu items by id or calls AppLinks directly,
 * and reads the intents started from the shadow activity. The share intents are checked inside the
 * chooser that wraps them. Registering a resolver with the shadow package manager changes what
 * shareImage offers, which shows that it queries the package manager before building the chooser.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.androidfinder.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Sharing the app, sharing an image and the store page, as PActivity's menu and the gallery call
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {
	/**
	 * The free package's store web link, which should end every share text.
	 */
	private static final String LINK = "https://play.google.com/store/apps/details?id=com.dorlavia.androidfinder.free";

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void shareItemBuildsChooserWithAppNameAndLink() {
		PActivity activity = Robolectric.buildActivity(PActivity.class).setup().get();
		// 102 is the share item's id.
		activity.onOptionsItemSelected(new RoboMenuItem(102));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the real share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String name = app.getString(R.string.app_name_free);
		assertEquals("Try " + name, share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I use " + name + " to find my phone. Get it here: " + LINK, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareImageOffersSendMsgOnlyWhenSomethingHandlesIt() {
		PActivity activity = Robolectric.buildActivity(PActivity.class).setup().get();
		Uri image = Uri.parse("content://media/external/images/media/1");
		AppLinks.shareImage(activity, image);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// With nothing able to handle SEND_MSG, the extra is absent (null), not an empty array.
		assertNull(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(image, share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("My picture", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Look at this picture\n\n" + LINK, share.getStringExtra(Intent.EXTRA_TEXT));

		ResolveInfo messenger = new ResolveInfo();
		messenger.activityInfo = new ActivityInfo();
		messenger.activityInfo.packageName = "com.example.messenger";
		messenger.activityInfo.name = "com.example.messenger.Send";
		// Makes SEND_MSG with type image/jpeg resolvable, so the next shareImage call should add
		// it as an initial intent.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent("android.intent.action.SEND_MSG").setType("image/jpeg"), messenger);
		AppLinks.shareImage(activity, image);
		Parcelable[] initial = shadowOf(activity).getNextStartedActivity().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, initial.length);
		assertEquals("android.intent.action.SEND_MSG", ((Intent) initial[0]).getAction());
		// The message text is also put in sms_body, so messaging apps can fill it in.
		assertEquals("Look at this picture\n\n" + LINK, ((Intent) initial[0]).getStringExtra("sms_body"));
	}

	@Test
	public void paidItemOpensTheMarketUrlOfThePaidPackage() {
		PActivity activity = Robolectric.buildActivity(PActivity.class).setup().get();
		// true means that PActivity handled item 104.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(104)));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The market link uses the paid package id, which is the free id without ".free".
		assertEquals("market://details?id=com.dorlavia.androidfinder", store.getDataString());
	}
}
