package com.dorlavia.android.util.sound.util.fft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FftProcessorTest {

	@Test
	public void peakBinRingIndexAndPowerOfTwo() {
		assertTrue(FftProcessor.isPowerOfTwo(128));
		assertFalse(FftProcessor.isPowerOfTwo(100));
		assertFalse(FftProcessor.isPowerOfTwo(0));
		// A short read's error code halved (-3 / 2) is no chunk either
		assertFalse(FftProcessor.isPowerOfTwo(-1));

		// 1530 Hz lies in bin 24 (62.5 Hz a bin); a louder 500 Hz tone (bin 8) is in this frame only
		short[] samples = new short[128];
		FftProcessor fft = new FftProcessor();
		float[] magnitudes = new float[64];
		float[][] history = new float[64][12];
		int[] peakBins = new int[2];
		int index = 11;
		for (int frame = 0; frame < 12; frame++) {
			for (int i = 0; i < 128; i++) {
				int n = frame * 128 + i;
				samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 1530 * n / 8000) + (frame == 11 ? 20000 * Math.sin(2 * Math.PI * 500 * n / 8000) : 0));
			}
			fft.loadSamples(samples, 128);
			fft.transform();
			index = fft.updateSpectrum(magnitudes, new float[2], peakBins, history, index);
			assertEquals(frame, index);
		}
		assertEquals(8, peakBins[0]);
		assertEquals(24, peakBins[1]);
		float sum = 0;
		for (float level : history[24]) {
			sum += level;
		}
		assertEquals(sum / 12, magnitudes[24], 0.01f);
		// 20 * log10(1 + |X|): the tone's bin is far louder than a bin away from it
		assertTrue(magnitudes[24] > 90 && magnitudes[60] < magnitudes[24] - 20);
	}
}
