/*
 * Feeds one second of synthetic 8000 Hz 16-bit mono audio to a BeatDetector in 256-byte chunks and
 * counts the positive reports. Silence, noise and tones outside the whistle band must give none,
 * and a 1530 Hz tone must give at least one, even when every sample's low byte has its top bit
 * set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class BeatDetectorTest {

	/** A second of 8000 Hz 16-bit little-endian PCM of a sine of the given frequency and amplitude. */
	public static byte[] tone(double hz, double amplitude) {
		// 16000 bytes hold 8000 samples of 2 bytes each.
		byte[] audio = new byte[16000];
		for (int i = 0; i < 8000; i++) {
			put(audio, i, amplitude * Math.sin(2 * Math.PI * hz * i / 8000));
		}
		return audio;
	}

	private static void put(byte[] audio, int i, double sample) {
		short value = (short) Math.round(sample);
		// Low byte first, then the high byte from the shift: little-endian order.
		audio[2 * i] = (byte) value;
		audio[2 * i + 1] = (byte) (value >> 8);
	}

	private static int whistles(byte[] audio) {
		final int[] count = new int[1];
		BeatDetector detector = new BeatDetector() {
			@Override
			public void onWhistleDetected(boolean detected) {
				count[0] += detected ? 1 : 0;
			}
		};
		// 16000 / 256 = 62.5, so 62 full chunks of 128 samples are fed and the last 128 bytes are
		// dropped.
		for (int offset = 0; offset + 256 <= audio.length; offset += 256) {
			byte[] buffer = new byte[256];
			System.arraycopy(audio, offset, buffer, 0, 256);
			detector.onAudioData(buffer, 256);
		}
		return count[0];
	}

	@Test
	public void onlyASteadyToneInTheWhistleBandIsReported() {
		byte[] noise = new byte[16000];
		Random random = new Random(1);
		for (int i = 0; i < 8000; i++) {
			put(noise, i, 6000 * random.nextGaussian());
		}
		assertEquals(0, whistles(new byte[16000]));
		assertEquals(0, whistles(noise));
		// 300 Hz lies below the band and 3500 Hz above it; only the 1530 Hz tone lies inside.
		assertEquals(0, whistles(tone(300, 8000)));
		assertEquals(0, whistles(tone(3500, 8000)));
		assertTrue(whistles(tone(1530, 8000)) > 0);
	}

	@Test
	public void aToneIsReportedWhenItsSamplesLowBytesHaveTheTopBitSet() {
		byte[] audio = tone(1530, 8000);
		for (int i = 0; i < audio.length; i += 2) {
			// 0xff is negative as a Java byte; the tone must still be found, so the detector has
			// to combine the low byte as unsigned.
			audio[i] = (byte) 0xff;
		}
		assertTrue(whistles(audio) > 0);
	}
}
