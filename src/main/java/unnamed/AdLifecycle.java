package unnamed;

/**
 * Lifecycle of an ad, driven by the activity that shows it.
 */
public interface AdLifecycle {
    void pause();

    void resume();

    void destroy();
}
