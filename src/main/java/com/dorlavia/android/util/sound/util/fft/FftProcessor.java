package com.dorlavia.android.util.sound.util.fft;

/**
 * Real radix-2 FFT of 128 samples giving 64 bins; at 8000 Hz each bin is 62.5 Hz wide.
 */
public class FftProcessor {

	private static final int SIZE = 128;
	private static final int BINS = SIZE / 2;

	private final float[] re = new float[SIZE];
	private final float[] im = new float[SIZE];

	public static boolean isPowerOfTwo(int n) {
		return n > 0 && (n & (n - 1)) == 0;
	}

	/**
	 * Copies count samples (at most 128) as the real input; the rest stays zero.
	 */
	public void loadSamples(short[] samples, int count) {
		for (int i = 0; i < SIZE; i++) {
			re[i] = i < count ? samples[i] : 0;
			im[i] = 0;
		}
	}

	/**
	 * In-place iterative transform: bit-reversal order, then butterflies.
	 */
	public void transform() {
		for (int i = 1, j = 0; i < SIZE; i++) {
			int bit = SIZE >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j ^= bit;
			if (i < j) {
				float t = re[i];
				re[i] = re[j];
				re[j] = t;
			}
		}
		for (int len = 2; len <= SIZE; len <<= 1) {
			double angle = -2 * Math.PI / len;
			for (int start = 0; start < SIZE; start += len) {
				for (int k = 0; k < len / 2; k++) {
					float cos = (float) Math.cos(angle * k);
					float sin = (float) Math.sin(angle * k);
					int a = start + k;
					int b = a + len / 2;
					float tr = re[b] * cos - im[b] * sin;
					float ti = re[b] * sin + im[b] * cos;
					re[b] = re[a] - tr;
					im[b] = im[a] - ti;
					re[a] += tr;
					im[a] += ti;
				}
			}
		}
	}

	/**
	 * Stores this frame's level of each bin, 20 * log10(1 + |X|), in history[bin][index] and puts
	 * each bin's level averaged over the history frames in magnitudes. peakBins and energy hold,
	 * at 0, the loudest bin and the summed levels of this frame and, at 1, those of the averages.
	 * Returns the ring index for the next frame.
	 */
	public int updateSpectrum(float[] magnitudes, float[] energy, int[] peakBins, float[][] history, int index) {
		energy[0] = 0;
		energy[1] = 0;
		peakBins[0] = 0;
		peakBins[1] = 0;
		for (int bin = 0; bin < BINS; bin++) {
			float level = (float) (20 * Math.log10(1 + Math.hypot(re[bin], im[bin])));
			history[bin][index] = level;
			float sum = 0;
			for (float value : history[bin]) {
				sum += value;
			}
			magnitudes[bin] = sum / history[bin].length;
			energy[0] += level;
			energy[1] += magnitudes[bin];
			if (level > history[peakBins[0]][index]) {
				peakBins[0] = bin;
			}
			if (magnitudes[bin] > magnitudes[peakBins[1]]) {
				peakBins[1] = bin;
			}
		}
		return (index + 1) % history[0].length;
	}
}
