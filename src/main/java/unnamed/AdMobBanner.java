/*
 * Shows a Google Mobile Ads banner whose ad unit id comes from the "google.ads.id" property, and
 * forwards its receive, failure and dismiss events to the AdCallback. The constructor builds the
 * view, attaches the listener and requests the first ad at once, so events can arrive without any
 * further call. pause and resume only toggle the view's enabled state, and destroy releases the
 * view and then recycles it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.dorlavia.util.PropertyLoader;

public class AdMobBanner implements AdBanner {
    private static final String TAG = LogUtils.getUtilTag(AdMobBanner.class);

    private final Activity activity;
    private final AdView adView;

    public AdMobBanner(Activity activity, final AdCallback callback) {
        this.activity = activity;
        this.callback = callback;

        adView = new AdView(activity, AdSize.BANNER, PropertyLoader.getInstance().getString("google.ads.id"));
        adView.setAdListener(new AdListener() {

            @Override
            public final void onReceiveAd() {
                callback.onAdLoaded();
            }

            @Override
            public final void onFailedToReceiveAd(AdRequest.ErrorCode errorCode) {
                notifyFailed();
            }

            @Override
            public final void onPresentScreen() {

            }

            @Override
            public final void onLeaveApplication() {

            }

            @Override
            public final void onDismissScreen() {
                callback.onAdDismissed();
            }
        });
        loadAd();
    }

    /**
     * Synchronized on this banner, which is the same lock that loadAd holds.
     */
    private synchronized void notifyFailed() {
        callback.onAdFailed();
    }

    private final AdCallback callback;

    @Override
    public final void pause() {
        adView.setEnabled(false);
    }

    @Override
    public final void resume() {
        adView.setEnabled(true);
    }

    @Override
    public final void destroy() {
        // Any error from the SDK's destroy is only logged, so the view is still recycled below.
        try {
            adView.destroy();
        } catch (Throwable e) {
            LogUtils.logDebug(TAG, e);
        }
        ViewCleaner.recycleView(adView);
    }

    public final View getAdView() {
        return adView;
    }

    public final synchronized void loadAd() {
        final AdRequest adRequest = new AdRequest();

        PropertyLoader propertyLoader = PropertyLoader.getInstance();

        // In debug mode each configured test-device id is trimmed and added to the request, so
        // those devices receive test ads.
        if (propertyLoader.getBoolean("debug")) {
            for (String deviceId : propertyLoader.getStringArray("google.ads.testdevices")) {
                adRequest.addTestDevice(deviceId.trim());
            }
        }
        adView.loadAd(adRequest);
    }
    public final boolean isReady() {
        return adView.isReady();
    }

    public final View getBannerView() {
        return adView;
    }
}
