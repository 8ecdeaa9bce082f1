/*
 * Wraps an ad view from the Mobclix SDK as a banner and forwards its load, failure and click
 * events to the given AdCallback. The constructor only creates the view and registers the
 * listener; it requests no load. pause, resume and destroy pass straight through to the view, and
 * destroy also recycles it.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class MobclixBanner implements AdBanner {
    private static final String TAG = LogUtils.getUtilTag(MobclixBanner.class);

    private final Activity activity;
    private final MobclixMMABannerXLAdView mobclixView;
    private final MobclixAdViewListener listener;

    public MobclixBanner(Activity activity,final AdCallback callback) {
        this.activity = activity;
        mobclixView = new MobclixMMABannerXLAdView(activity);
        listener = new MobclixAdViewListener() {

            @Override
            public String keywords() {
                // No targeting keywords or query are supplied to the SDK.
                return null;
            }

            @Override
            public void onAdClick(final MobclixAdView ad) {
                // A click on the ad is reported to the callback as a dismissal.
                callback.onAdDismissed();
            }

            @Override
            public void onCustomAdTouchThrough(final MobclixAdView view, final String eventUrl) {
            }

            @Override
            public void onFailedLoad(final MobclixAdView ad, final int errorCode) {
                callback.onAdFailed();
                Log.d(TAG, "error code: " + errorCode);
            }

            @Override
            public boolean onOpenAllocationLoad(final MobclixAdView ad, final int allocationId) {
            	final boolean result;
                // Only allocation id -1006 returns true; -750 and every other id return false.
                if (allocationId == -750) {
                    result = false;
                } else if (allocationId == -1006) {
                    Log.d(TAG, "notify mobclix that show ad");
                    result = true;
                } else {
                    result = false;
                }
            	return result;
            }

            @Override
            public void onSuccessfulLoad(final MobclixAdView ad) {
                callback.onAdLoaded();
            }

            @Override
            public String query() {
                return null;
            }

        };
        // The listener is kept in a field as well as being registered on the view.
        mobclixView.addMobclixAdViewListener(listener);
    }

    @Override
    public final void pause() {
        mobclixView.pause();
    }

    @Override
    public final void resume() {
        mobclixView.resume();
    }

    @Override
    public final void destroy() {
        mobclixView.destroy();
        // The view is destroyed before its listeners and drawables are cleared.
        ViewCleaner.recycleView(mobclixView);
    }

    public final View getAdView() {
        return mobclixView;
    }

    /**
     * Returns the same view as getAdView.
     */
    public final View getBannerView() {
        return mobclixView;
    }
}
