/*
 * Receives the events an ad reports: loaded, failed to load, and dismissed.
 */
package unnamed;

public interface AdCallback {
    void onAdLoaded();
    void onAdFailed();
    void onAdDismissed();
}
