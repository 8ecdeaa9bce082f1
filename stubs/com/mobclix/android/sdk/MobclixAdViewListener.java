// Stand-in for the Mobclix SDK's com.mobclix.android.sdk.MobclixAdViewListener.
package com.mobclix.android.sdk;

/**
 * Banner events and the request's keywords and query.
 */
public interface MobclixAdViewListener {
	String keywords();

	void onAdClick(MobclixAdView ad);

	void onCustomAdTouchThrough(MobclixAdView view, String eventUrl);

	void onFailedLoad(MobclixAdView ad, int errorCode);

	boolean onOpenAllocationLoad(MobclixAdView ad, int allocationId);

	void onSuccessfulLoad(MobclixAdView ad);

	String query();
}
