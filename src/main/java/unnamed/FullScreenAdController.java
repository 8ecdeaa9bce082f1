/*
 * Wraps a full-screen ad view for one activity. showAd requests and displays an ad, and the
 * listener turns a failed load or a presented ad into AdCallback calls. When the activity is a
 * PActivity with a tracker, each outcome is first recorded as a tracker event. Dismiss,
 * finish-load and the lifecycle methods do nothing, and query and keywords return null.
 */
package unnamed;

import android.app.Activity;

import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.dorlavia.android.util.app.PActivity;

public final class FullScreenAdController implements FullscreenAd
{
  private final Activity                activity;

  private final MobclixFullScreenAdView adView;

  public FullScreenAdController(final Activity activity, final AdCallback callback)
  {
    this.activity = activity;

    this.adView = new MobclixFullScreenAdView(activity);

    adView.addMobclixAdViewListener(new MobclixFullScreenAdViewListener()
    {

      @Override
      public final String query()
      {

        return null;
      }

      @Override
      public final String keywords()
      {

        return null;
      }

      @Override
      public final void onDismissAd(MobclixFullScreenAdView view)
      {

      }

      @Override
      public final void onFailedLoad(MobclixFullScreenAdView view, int error)
      {

        // The event is tracked only for PActivity hosts with a non-null tracker. The callback runs
        // either way.
        if (activity instanceof PActivity)
        {

          if (((PActivity) activity).getTracker() != null)
          {

            ((PActivity) activity).getTracker().trackEvent("No ad fullscreen Start Other Apps");
          }
        }

        callback.onAdFailed();
      }

      @Override
      public final void onFinishLoad(MobclixFullScreenAdView view)
      {

      }

      // onAdLoaded is reported when the ad is presented, not when loading finishes.
      @Override
      public final void onPresentAd(MobclixFullScreenAdView view)
      {

        if (activity instanceof PActivity)
        {

          if (((PActivity) activity).getTracker() != null)
          {

            ((PActivity) activity).getTracker().trackEvent("Moblcix Fullscreen Ad");
          }
        }

        callback.onAdLoaded();
      }

    });
  }

  public final void showAd()
  {

    // The outcome comes back through the listener registered in the constructor.
    adView.requestAndDisplayAd();
  }

  @Override
  public final void resume()
  {

  }

  @Override
  public final void pause()
  {

  }

  @Override
  public final void destroy()
  {

  }
}
