/*
 * Builds a banner that promotes one of the apps listed by InfosAppsManager, picked at random.
 * getView creates the container once and starts a background AndroidWorker on every call.
 * doInBackground fetches the app list, and onPostExecute picks an app, builds or rebinds the item
 * view inside the container, and reports the outcome to the optional callback. The item view is
 * created on the first success and reused afterwards, and the index of the last app shown is
 * static, so all instances share it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.android.util.infosapps.InfosAppsManager;
import com.dorlavia.android.util.moreapps.App;
import com.dorlavia.android.util.widget.AndroidWorker;
import com.dorlavia.android.util.widget.FiveSectionLayout;
import com.dorlavia.android.util.widget.list.ImageTextItemView;

import java.util.List;
import java.util.Random;
import java.util.concurrent.RejectedExecutionException;

public class AppPromoBanner implements AdBanner {
    private static final String TAG = LogUtils.getUtilTag(AppPromoBanner.class);

    private static final Random random= new Random();
    /**
     * Index of the previous pick, shared across instances; -1 means no app has been shown yet.
     */
    private static int lastIndex = -1;

    private final Activity activity;
    private final AdCallback callback;

    /**
     * Null until the first app is shown; later loads rebind this same view.
     */
    private ImageTextItemView appItem;
    private LinearLayout container;

    public AppPromoBanner(Activity activity, AdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private void loadAppAd(final boolean onTop) {
        final AndroidWorker worker = new AndroidWorker() {
            @Override
            protected void onPostExecute() {
                try {
                    // Any failure here, including a bad cast of the result, is caught below and
                    // reported as onAdFailed.
                    final List<App> myApps = (List<App>) getResult();
                    if (myApps != null) {
                        final int size = myApps.size();
                        if (size > 0) {

                            // avoid showing the same app twice in a row
                            int appAdIndex = random.nextInt(size);
                            // Steps one index away from a repeat. With size 3, last 1 and a draw
                            // of 1, the pick becomes 0. With last 0 and a draw of 0, it becomes 1.
                            // With size 1, a repeat of 0 cannot be avoided.
                            if(appAdIndex == lastIndex){
                                if(appAdIndex > 0){
                                    appAdIndex--;
                                } else if(appAdIndex + 1 < size){
                                    appAdIndex++;
                                }
                            }
                            lastIndex = appAdIndex;
                            App app = myApps.get(appAdIndex);

                            if (app != null) {
                                if (appItem == null) {
                                    // On the first build, onTop fixes where the divider goes.
                                    // Later calls only rebind, so a different onTop then has no
                                    // effect.
                                    appItem = buildItem(app, appItem);

                                    FiveSectionLayout layout = new FiveSectionLayout(activity);
                                    if(onTop){
                                        layout.setTopView(createDivider());
                                    } else {
                                        layout.setBottomView(createDivider());
                                    }
                                    layout.setCenterView(appItem);

                                    // getView sets container before this load starts, so it is not
                                    // null here.
                                    container.removeAllViews();
                                    container.addView(layout);
                                } else {
                                    // Rebinding reuses the existing view; the returned reference
                                    // is the same object, so it is not needed.
                                    buildItem(app, appItem);
                                }
                                if (callback != null) {
                                    callback.onAdLoaded();
                                }
                            } else {
                                if (AppPromoBanner.this.callback != null) {
                                    callback.onAdFailed();
                                }
                            }
                            return;
                        } // else no app to display
                    }
                    // Reached when the list is null or empty.
                    if (callback != null) {
                        Log.d(TAG, "no app for ad");
                        callback.onAdFailed();
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, e);
                    if (callback != null) {
                        callback.onAdFailed();
                    }
                }
            }

            private ImageTextItemView buildItem(final App app, ImageTextItemView item) {
                if (item == null) {
                    // The subclass restyles the text as bold, centered, dark gray on white.
                    item = new ImageTextItemView(activity) {
                        @Override
                        protected void styleText(TextView text) {
                            super.styleText(text);
                            text.setBackgroundColor(Color.WHITE);
                            text.setTextColor(Color.rgb(57,60, 57));
                            text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                            text.setGravity(Gravity.CENTER);
                        }
                    };
                    item.setBackgroundColor(Color.WHITE);
                    // The minimum size is 320 by 50 density-independent pixels, converted to
                    // pixels for this screen.
                    item.setMinimumWidth(GraphicsUtil.dpToPx(activity, 320));
                    item.setMinimumHeight(GraphicsUtil.dpToPx(activity, 50));
                }

                byte[] icon = app.getIcon();
                Bitmap bitmap = null;
                if (icon != null) {
                    // A missing icon leaves bitmap null, and bind receives it as is.
                    bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                }
                item.bind(app, bitmap);

                // The listener is replaced on every bind, so a click opens the app now shown,
                // tagged "banner", and then reports onAdDismissed.
                item.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        AppLinks.openUrl(activity, InfosAppsManager.buildAppUrl(activity, app, "banner"));
                        if (callback != null) {
                            callback.onAdDismissed();
                        }
                    }
                });
                item.setBaselineAligned(false);
                return item;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected Object doInBackground() {
                return loadApps();
            }

            private List<App> loadApps() {
                return InfosAppsManager.getApps(activity, false, true);
            }
        };
        try {
            // A rejected task is logged and reported as a failure.
            worker.execute();
        } catch (RejectedExecutionException e) {
            LogUtils.logError(TAG, e);
            if (callback != null) {
                callback.onAdFailed();
            }
        }
    }

    private View createDivider() {
        TextView line = new TextView(this.activity);
        // A gray TextView capped at 2 pixels high serves as a thin divider line.
        line.setBackgroundColor(Color.GRAY);
        line.setMaxHeight(2);
        return line;
    }

    /**
     * Each call starts a new load, even when the container already exists; onTop places the
     * divider above or below the item.
     */
    public final View getView(final boolean onTop) {
        if (container == null) {
            container = new LinearLayout(activity);
            container.setGravity(Gravity.CENTER);
        }
        loadAppAd(onTop);
        return container;
    }

    @Override
    public final void pause() {
        // no action required
    }

    @Override
    public final void resume() {
        // no action required
    }

    @Override
    public final void destroy() {
        // no action required
    }

    /**
     * Null until getView has been called.
     */
    public final View getAdView() {
        return container;
    }
}
