// Stand-in for the Mobclix SDK's com.mobclix.android.sdk.MobclixAdView.
// It never has an ad: the load it starts by itself reports a failure to its listeners.
package com.mobclix.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An empty banner view. Like the SDK's, it requests an ad by itself once made; the failure is
 * posted on the main looper, so the listeners added right after construction get it.
 */
public class MobclixAdView extends FrameLayout {
	/** Error code of a request that found no ad. */
	public static final int UNAVAILABLE = -503;

	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();

	public MobclixAdView(Context context) {
		super(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (MobclixAdViewListener listener : new ArrayList<MobclixAdViewListener>(listeners)) {
					listener.onFailedLoad(MobclixAdView.this, UNAVAILABLE);
				}
			}
		});
	}

	public boolean addMobclixAdViewListener(MobclixAdViewListener listener) {
		return listeners.add(listener);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		listeners.clear();
	}
}
