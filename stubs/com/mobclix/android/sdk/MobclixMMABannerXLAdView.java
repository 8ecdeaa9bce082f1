// Stand-in for the Mobclix SDK's com.mobclix.android.sdk.MobclixMMABannerXLAdView (the 300x50 banner).
package com.mobclix.android.sdk;

import android.content.Context;

/**
 * The XL banner; it behaves as MobclixAdView.
 */
public class MobclixMMABannerXLAdView extends MobclixAdView {
	public MobclixMMABannerXLAdView(Context context) {
		super(context);
	}
}
