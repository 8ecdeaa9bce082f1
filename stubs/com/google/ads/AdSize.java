// Stand-in for the Google AdMob SDK's com.google.ads.AdSize.
package com.google.ads;

/**
 * Banner sizes: BANNER is the 320x50 banner.
 */
public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
