// Stand-in for the Mobclix SDK's com.mobclix.android.sdk.MobclixFullScreenAdViewListener.
package com.mobclix.android.sdk;

/**
 * Full-screen ad events and the request's keywords and query.
 */
public interface MobclixFullScreenAdViewListener {
	String query();

	String keywords();

	void onDismissAd(MobclixFullScreenAdView view);

	void onFailedLoad(MobclixFullScreenAdView view, int error);

	void onFinishLoad(MobclixFullScreenAdView view);

	void onPresentAd(MobclixFullScreenAdView view);
}
