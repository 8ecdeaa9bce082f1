// Stand-in for the Google AdMob SDK's com.google.ads.AdRequest.
package com.google.ads;

/**
 * An ad request.
 */
public class AdRequest {

	/**
	 * Why no ad came.
	 */
	public enum ErrorCode {
		NO_FILL
	}

	public void addTestDevice(String testDevice) {
	}
}
