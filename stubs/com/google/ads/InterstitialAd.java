// Stand-in for the Google AdMob SDK's com.google.ads.InterstitialAd (obfuscated names as the callers use them).
// It never has an ad: every load reports a failure to the listener.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. a(AdListener) sets the listener, a(AdRequest) loads, a() shows the loaded ad.
 */
public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId, boolean shortTimeout) {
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
	}
}
