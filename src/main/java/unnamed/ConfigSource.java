/*
 * Supplies audio settings that the recorder adopts once a file recording finishes.
 */
package unnamed;

public interface ConfigSource {

	public AudioSettings getSettings();

}
