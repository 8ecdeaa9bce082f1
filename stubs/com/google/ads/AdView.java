// Stand-in for the Google AdMob SDK's com.google.ads.AdView (obfuscated names as the callers use them).
// It never has an ad: every load reports a failure to the listener.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * An empty banner view. a(AdListener) sets the listener, a(AdRequest) loads, a() destroys,
 * b() tells whether an ad is ready.
 */
public class AdView extends View {
	private AdListener listener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void a(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The failure is posted on the main looper, so it arrives after the caller's own code has run.
	 */
	public void a(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.a(AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	public void a() {
		listener = null;
	}

	public boolean b() {
		return false;
	}
}
