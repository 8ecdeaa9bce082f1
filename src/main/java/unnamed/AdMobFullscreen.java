package unnamed;

import android.app.Activity;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.util.PropertyLoader;

/**
 * Interstitial that uses the same "google.ads.id" property as the banner. Nothing loads until
 * loadAd is called.
 */
public final class AdMobFullscreen implements FullscreenAd {

    private final Activity activity;
    private final InterstitialAd interstitialAd;

    public AdMobFullscreen(Activity activity, final AdCallback callback) {
        this.activity = activity;
        interstitialAd = new InterstitialAd(activity, PropertyLoader.getInstance().getString("google.ads.id"), true);
        interstitialAd.a(new AdListener() {

            @Override
            public final void a() {
                interstitialAd.a();
                // Tracking happens only when the activity is a PActivity with a non-null tracker.
                if(activity instanceof PActivity){
                    if(((PActivity) activity).getTracker() != null){
                        ((PActivity)activity).getTracker().a("Admob Fullscreen Ad");
                    }
                }
                callback.onAdLoaded();
            }

            @Override
            public final void a(AdRequest.ErrorCode e) {
                // A failed load is tracked under the same condition before the callback is told.
                if(activity instanceof PActivity){
                    if(((PActivity) activity).getTracker() != null){
                        ((PActivity)activity).getTracker().a("No ad fullscreen Start Other Apps");
                    }
                }
                callback.onAdFailed();
            }

            @Override
            public final void b() {

            }

            @Override
            public final void c() {

            }

            @Override
            public final void d() {
            }
        });
    }

    /**
     * The lifecycle methods are no-ops; the interstitial holds nothing that needs pausing or
     * releasing here.
     */
    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void destroy() {
    }

    /**
     * Each call sends a fresh request and adds no test devices.
     */
    public final void loadAd() {
        final AdRequest adRequest = new AdRequest();
        interstitialAd.a(adRequest);
    }
}
