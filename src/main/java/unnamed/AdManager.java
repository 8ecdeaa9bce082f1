package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.android.util.infosapps.InfosAppsManager;
import com.dorlavia.android.util.infosapps.InfosDef;

/**
 * Shows a banner at the bottom of an activity's content: the first enabled of AdMob, Mobclix and
 * the app's own promo banner, in that order. A banner that fails hands the slot to the next
 * enabled one. Also serves the full-screen ad behind the partners menu item.
 */
public class AdManager {
    private static final String TAG = LogUtils.getUtilTag(AdManager.class);

    /**
     * The banners in the order they are tried.
     */
    private static final InfosDef[] BANNERS = { InfosDef.ADMOB, InfosDef.MOBCLIX, InfosDef.DORLAVIA };

    private final Activity activity;
    private final LinearLayout slot;

    private int bannerIndex = -1;
    private AdBanner banner;
    private FullscreenAd fullscreenAd;

    /**
     * A full-screen ad that fails opens the other apps instead.
     */
    private final AdCallback fullscreenCallback = new AdCallback() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailed() {
            showOtherApps();
        }

        @Override
        public void onAdDismissed() {
        }
    };

    public AdManager(Activity activity) {
        this.activity = activity;
        slot = new LinearLayout(activity);
        slot.setGravity(Gravity.CENTER_HORIZONTAL);
        activity.addContentView(slot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        showNextBanner();
    }

    /**
     * Replaces the current banner with the next enabled one; after the last one the slot stays
     * empty.
     */
    private void showNextBanner() {
        destroyBanner();
        while (++bannerIndex < BANNERS.length) {
            if (InfosAppsManager.getBooleanInfo(BANNERS[bannerIndex])) {
                slot.addView(createBanner(BANNERS[bannerIndex], new BannerCallback(bannerIndex)));
                return;
            }
        }
    }

    private View createBanner(InfosDef infosDef, AdCallback callback) {
        if (infosDef == InfosDef.ADMOB) {
            AdMobBanner adMobBanner = new AdMobBanner(activity, callback);
            banner = adMobBanner;
            return adMobBanner.getBannerView();
        } else if (infosDef == InfosDef.MOBCLIX) {
            MobclixBanner mobclixBanner = new MobclixBanner(activity, callback);
            banner = mobclixBanner;
            return mobclixBanner.getBannerView();
        }
        AppPromoBanner appPromoBanner = new AppPromoBanner(activity, callback);
        banner = appPromoBanner;
        // the banner sits at the bottom, so its divider goes on top
        return appPromoBanner.getView(true);
    }

    private void destroyBanner() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        slot.removeAllViews();
    }

    public final boolean hasFullscreenAd() {
        return InfosAppsManager.getBooleanInfo(InfosDef.MOBCLIX_FULLSCREEN_PARTNERS)
                || InfosAppsManager.getBooleanInfo(InfosDef.ADMOB_FULLSCREEN_PARTNERS)
                || InfosAppsManager.getBooleanInfo(InfosDef.OTHER_APP_FULLSCREEN_PARTNERS);
    }

    /**
     * Shows the first enabled full-screen partner; a full-screen ad that fails opens the other
     * apps instead.
     */
    public final void showFullscreenAd() {
        if (fullscreenAd != null) {
            fullscreenAd.destroy();
            fullscreenAd = null;
        }
        if (InfosAppsManager.getBooleanInfo(InfosDef.MOBCLIX_FULLSCREEN_PARTNERS)) {
            FullScreenAdController controller = new FullScreenAdController(activity, fullscreenCallback);
            fullscreenAd = controller;
            controller.showAd();
        } else if (InfosAppsManager.getBooleanInfo(InfosDef.ADMOB_FULLSCREEN_PARTNERS)) {
            AdMobFullscreen adMobFullscreen = new AdMobFullscreen(activity, fullscreenCallback);
            fullscreenAd = adMobFullscreen;
            adMobFullscreen.loadAd();
        } else if (InfosAppsManager.getBooleanInfo(InfosDef.OTHER_APP_FULLSCREEN_PARTNERS)) {
            showOtherApps();
        }
    }

    private void showOtherApps() {
        ((PActivity) activity).getMoreAppsHelper().show();
    }

    /**
     * The banner views follow the content's new size, so the banner stays as it is.
     */
    public final void onConfigurationChanged(Configuration newConfig) {
    }

    public final void onPause() {
        if (banner != null) {
            banner.pause();
        }
        if (fullscreenAd != null) {
            fullscreenAd.pause();
        }
    }

    public final void onResume() {
        if (banner != null) {
            banner.resume();
        }
        if (fullscreenAd != null) {
            fullscreenAd.resume();
        }
    }

    /**
     * Releases the ads; reports that come later are ignored.
     */
    public final void onDestroy() {
        destroyBanner();
        bannerIndex = BANNERS.length;
        if (fullscreenAd != null) {
            fullscreenAd.destroy();
            fullscreenAd = null;
        }
    }

    /**
     * Moves on to the next banner when the banner it belongs to is still shown and fails.
     */
    private final class BannerCallback implements AdCallback {
        private final int index;

        BannerCallback(int index) {
            this.index = index;
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailed() {
            if (index == bannerIndex) {
                Log.d(TAG, BANNERS[index] + " has no ad");
                showNextBanner();
            }
        }

        @Override
        public void onAdDismissed() {
        }
    }
}
