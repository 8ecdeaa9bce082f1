// Stand-in for the Google AdMob SDK's com.google.ads.InterstitialAd.
// It never has an ad: every load reports a failure to the listener.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad.
 */
public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId, boolean shortTimeout) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The failure is posted on the main looper, so it arrives after the caller's own code has run.
	 */
	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFailedToReceiveAd(AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	public void show() {
	}
}
