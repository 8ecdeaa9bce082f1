/*
 * Requests a Google Mobile Ads interstitial and shows it as soon as one arrives. The constructor
 * only registers the listener, so loadAd must be called to start. When the activity is a PActivity
 * with a tracker, a page view is recorded on both success and failure before the callback fires.
 * The lifecycle methods do nothing.
 */
package unnamed;

import android.app.Activity;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.util.PropertyLoader;

public final class AdMobFullscreen implements FullscreenAd {

    private final Activity activity;
    private final InterstitialAd interstitialAd;

    public AdMobFullscreen(Activity activity, final AdCallback callback) {
        this.activity = activity;
        interstitialAd = new InterstitialAd(activity, PropertyLoader.getInstance().getString("google.ads.id"), true);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public final void onReceiveAd() {
                // The interstitial is shown before onAdLoaded is called, so the callback runs
                // after the show has been requested.
                interstitialAd.show();
                if(activity instanceof PActivity){
                    if(((PActivity) activity).getTracker() != null){
                        ((PActivity)activity).getTracker().trackPageView("Admob Fullscreen Ad");
                    }
                }
                callback.onAdLoaded();
            }

            @Override
            public final void onFailedToReceiveAd(AdRequest.ErrorCode e) {
                if(activity instanceof PActivity){
                    if(((PActivity) activity).getTracker() != null){
                        ((PActivity)activity).getTracker().trackPageView("No ad fullscreen Start Other Apps");
                    }
                }
                callback.onAdFailed();
            }

            @Override
            public final void onPresentScreen() {

            }

            @Override
            public final void onLeaveApplication() {

            }

            // Dismissal is not forwarded to the callback in this class.
            @Override
            public final void onDismissScreen() {
            }
        });
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void destroy() {
    }

    public final void loadAd() {
        // Each call sends a plain request with no test devices.
        interstitialAd.loadAd(new AdRequest());
    }
}
