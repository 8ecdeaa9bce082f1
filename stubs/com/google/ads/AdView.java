// Stand-in for the Google AdMob SDK's com.google.ads.AdView.
// It never has an ad: every load reports a failure to the listener.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * An empty banner view.
 */
public class AdView extends View {
	private AdListener listener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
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

	public void destroy() {
		listener = null;
	}

	public boolean isReady() {
		return false;
	}
}
