/*
 * Draws the view once per simulated millisecond over 1000 ms, advancing the shadow clock by 1 ms
 * after each draw, and records the drawable's level each time. Every level must be a frame index
 * from 0 to 11 with a current frame. The fixed points set the direction: 0 at the start, 11 at
 * both 499 and 500 ms, so the last frame is held across the turn, and back to 0 at 999 ms.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The wake-up screen's bugdroid animation: 12 frames in 500 ms, forward then back.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimatedImageViewTest {

	@Test
	public void everyMomentOfBothPassesShowsAFrame() {
		Application app = RuntimeEnvironment.getApplication();
		AnimatedImageView view = new AnimatedImageView(app, "bugdroid_anim", new LevelDrawableCache(app));
		// A 10×10 bitmap only gives draw a target; its pixels are never checked.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		int[] levels = new int[1000];
		for (int ms = 0; ms < 1000; ms++) {
			view.draw(canvas);
			levels[ms] = view.getDrawable().getLevel();
			assertTrue("level " + levels[ms] + " at " + ms + " ms", levels[ms] >= 0 && levels[ms] < 12);
			assertNotNull("frame at " + ms + " ms", view.getDrawable().getCurrent());
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
		assertEquals(0, levels[0]);
		assertEquals(11, levels[499]);
		assertEquals(11, levels[500]);
		assertEquals(0, levels[999]);
	}
}
