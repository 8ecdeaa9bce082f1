// Stand-in for the Google AdMob SDK's com.google.ads.AdListener (obfuscated names as the callers use them).
package com.google.ads;

/**
 * Ad events: a() received, a(ErrorCode) failed to receive, b() presented, c() left application,
 * d() dismissed.
 */
public interface AdListener {
	void a();

	void a(AdRequest.ErrorCode errorCode);

	void b();

	void c();

	void d();
}
