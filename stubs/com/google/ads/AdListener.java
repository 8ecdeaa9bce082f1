// Stand-in for the Google AdMob SDK's com.google.ads.AdListener.
package com.google.ads;

/**
 * Ad events.
 */
public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(AdRequest.ErrorCode errorCode);

	void onPresentScreen();

	void onLeaveApplication();

	void onDismissScreen();
}
