// Stand-in for the Google AdMob SDK's com.google.ads.AdRequest (obfuscated names as the callers use them).
package com.google.ads;

/**
 * An ad request: a(String) adds a test device.
 */
public class AdRequest {

	/**
	 * Why no ad came.
	 */
	public enum ErrorCode {
		NO_FILL
	}

	public void a(String testDevice) {
	}
}
