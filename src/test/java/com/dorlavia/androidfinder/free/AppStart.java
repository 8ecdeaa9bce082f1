/*
 * Walks through a launch as the system performs it: builds the launcher with a MAIN/LAUNCHER
 * intent and follows the intent it starts to the main screen. It then lets background loading
 * settle, lays the main screen's decor view out at 480 by 800, prints its visible texts and draws
 * it into a bitmap written as a PNG. The SRMI server is started first and stopped in the finally
 * block whatever happens.
 */
package com.dorlavia.androidfinder.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavia.srmi.server.SrmiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.TestSupport;

/**
 * The README's start: the launcher opened as the system opens it, followed to the main screen,
 * whose texts are printed and whose picture goes to target/main-screen.png. Not part of the test
 * run (its name doesn't end in Test): `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startServer(SrmiServer.DEFAULT_CATALOGUE);
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Activity launcher = Robolectric.buildActivity(Launcher.class, launch).setup().get();
			Intent next = shadowOf(launcher).getNextStartedActivity();
			System.out.println("launcher started " + next.getComponent().getClassName());
			Activity main = Robolectric.buildActivity(AndroidFinderActivity.class, next).setup().get();
			// the other apps' list and the promo banner load in the background
			for (int i = 0; i < 20; i++) {
				// Sleeping 100 ms and then idling the main looper, 20 times over, gives the
				// background loads about two seconds and runs whatever they post back.
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View screen = main.getWindow().getDecorView();
			// Exact measure specs fix the size without a real window, so layout and drawing
			// produce a 480 by 800 picture.
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
			System.out.println("main screen " + main.getClass().getName() + " shows:");
			printTexts(screen);
			Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			// The file goes to the directory named by the build.dir system property, or to target
			// when that property is unset.
			File file = new File(System.getProperty("build.dir", "target"), "main-screen.png");
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("picture: " + file.getAbsolutePath());
		} finally {
			SrmiServer.stop();
		}
	}

	private static void printTexts(View view) {
		// A view that isn't VISIBLE is skipped together with its whole subtree, so no text under a
		// GONE or INVISIBLE parent is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only TextViews and their subclasses with non-empty text are printed, each labelled with
		// its simple class name.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
