// Stand-in for the Google AdMob SDK's com.google.ads.AdSize (obfuscated names as the callers use them).
package com.google.ads;

/**
 * Banner sizes: a is the 320x50 banner.
 */
public final class AdSize {
	public static final AdSize a = new AdSize();

	private AdSize() {
	}
}
