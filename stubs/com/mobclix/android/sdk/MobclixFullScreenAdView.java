// Stand-in for the Mobclix SDK's com.mobclix.android.sdk.MobclixFullScreenAdView.
// It never has an ad: every request reports a failure to its listeners.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen ad; requestAndDisplayAd posts the failure on the main looper.
 */
public class MobclixFullScreenAdView {
	private final List<MobclixFullScreenAdViewListener> listeners = new ArrayList<MobclixFullScreenAdViewListener>();

	public MobclixFullScreenAdView(Activity activity) {
	}

	public boolean addMobclixAdViewListener(MobclixFullScreenAdViewListener listener) {
		return listeners.add(listener);
	}

	public void requestAndDisplayAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (MobclixFullScreenAdViewListener listener : listeners) {
					listener.onFailedLoad(MobclixFullScreenAdView.this, MobclixAdView.UNAVAILABLE);
				}
			}
		});
	}
}
