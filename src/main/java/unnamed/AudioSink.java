/*
 * Sink for raw audio: onAudioData receives bytes and a count, and reset clears state.
 */
package unnamed;

public interface AudioSink
{

	public void reset();

	public void onAudioData(final byte[] buffer, final int size);

}
