/*
 * Banner ads share the plain ad lifecycle contract and add no methods of their own.
 */
package unnamed;

public interface AdBanner extends AdLifecycle {
}
