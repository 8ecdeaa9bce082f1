package unnamed;

public final class AudioUtils {

	/**
	 * The 16-bit little-endian sample at offset.
	 */
	public static short readShortAt(byte[] buffer, int offset) {
		return (short) ((buffer[offset] & 0xff) | (buffer[offset + 1] << 8));
	}

	/**
	 * Root mean square of the first count samples in dB of full scale (0 is the loudest).
	 */
	public static double measureLoudness(short[] samples, int count) {
		double sum = 0;
		for (int i = 0; i < count; i++) {
			sum += samples[i] * samples[i];
		}
		return 20 * Math.log10(Math.sqrt(sum / count) / 32768);
	}
}
