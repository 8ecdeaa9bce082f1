/*
 * Package-private marker for full-screen ads that adds nothing to the lifecycle methods.
 */
package unnamed;

interface FullscreenAd extends AdLifecycle {
}
