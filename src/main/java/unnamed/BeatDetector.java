/*
 * Checks 256-byte audio frames, read as 128 16-bit samples, for a whistle-like tone and reports
 * each frame's result through onWhistleDetected. A frame passes only when it is not quiet and loud
 * enough after the FFT. Its peak bin must also have stayed within one bin for more than minHold
 * frames, rise and fall steadily around the peak, and leave both spectrum ends flat. Sensitivity
 * and the enabled flag are static and shared by all instances. Per-instance buffers are only
 * touched under the synchronized reset and onAudioData.
 */
package unnamed;

import java.util.Arrays;

import com.dorlavia.android.util.sound.util.fft.FftProcessor;

public class BeatDetector implements AudioSink {

	private final FftProcessor fft = new FftProcessor();
	private final float[] magnitudes = new float[64];

	/**
	 * 64 bins by 12 slots of spectrum history. The FFT helper fills it at the index it returns.
	 */
	private final float[][] history = new float[64][12];

	private final float[] energy = new float[2];
	private final int[] peakBins = new int[2];

	private final short[] pcm = new short[128];

	/**
	 * Tuning values written by setSensitivity. Being static, they are shared by every detector.
	 */
	private static int halfWindow;
	private static int window;
	private static float lowRatio;
	private static float highRatio;

	private static int minHold;

	private static boolean enabled = true;

	private int historyIndex = 0;

	private int stableCount = 0;
	private int lastPeakBin = 0;

	/**
	 * Each new detector resets the shared sensitivity to 0.5, replacing any earlier setSensitivity
	 * value.
	 */
	public BeatDetector() {
		setSensitivity(0.5f);
	}

	public static void setSensitivity(float sensitivity) {
		// Input is clamped to 0..1. At 0.5: scale 1.25, halfWindow 5, window 10, minHold 7, ratios
		// 0.7 and 1.3. At 1: halfWindow 8, window 16, minHold 12, ratios 0.9 and 1.1, which is a
		// tighter flatness band.
		float clamped = Math.max(0f, Math.min(sensitivity, 1f));
		float scale = 0.50f + 1.50f * clamped;
		float ratGap = 0.40f;
		float offset = -0.20f;
		float ratioShift = ratGap * clamped + offset;
		halfWindow = (int) (4f * scale);
		window = (int) (8f * scale);
		minHold = (int) (6f * scale);
		lowRatio = 0.7f + ratioShift;
		highRatio = 1.3f - ratioShift;
	}

	// Copies the buffer into the PCM samples and reports whether its average amplitude is low.
	private boolean isSilent(final byte[] buffer) {
		// Convert to PCM
		float avg = 0;
		for (int i = 0, j = 0; i < 256; i += 2, j += 1) {
			short value = AudioUtils.readShortAt(buffer, i);
			avg += Math.abs(value);

			pcm[j] = value;
		}
		avg /= 128f;
		return (avg < 30);
	}

	private boolean isWhistlePeak() {
		int peak = peakBins[1];
		// Only peaks in bins 13..43 qualify. This keeps indexes from peak - halfWindow to peak +
		// window + 1 inside the 64 bins at any sensitivity.
		if (peak > 12 && peak < 44) {
			int risingSteps = 0;
			// Counts non-falling steps from halfWindow bins below up to the peak. At a true
			// maximum, the step past the peak breaks the loop, leaving exactly halfWindow counted.
			for (int i = peak - halfWindow; i <= peak; i++) {
				if (magnitudes[i] > magnitudes[i + 1]) {
					break;
				} else {
					risingSteps++;
				}
			}
			if (risingSteps >= halfWindow) {
				int fallingSteps = 0;
				// From the peak, counts non-rising steps; window of the window + 1 positions must
				// pass.
				for (int i = peak; i <= peak + window; i++) {
					if (magnitudes[i] < magnitudes[i + 1]) {
						break;
					} else {
						fallingSteps++;
					}
				}
				return fallingSteps >= window;
			}
		}
		return false;
	}

	private boolean detectBeat(final byte[] buffer, final int size) {
		// Only full 256-byte frames are analysed. isSilent also fills pcm, so the FFT below sees
		// this frame's samples.
		if (size != 256 || isSilent(buffer)) {
			return false;
		}

		if (pcm.length == 128) {
			fft.loadSamples(pcm, pcm.length);
			fft.transform();
			// Fills magnitudes, energy, peakBins and history in place. The returned index is kept
			// for the next frame.
			historyIndex = fft.updateSpectrum(magnitudes, energy, peakBins, history, historyIndex);
			double avgPower = AudioUtils.measureLoudness(pcm, pcm.length);

			// Frames at or below -40 reset the stability count, so a whistle has to persist
			// through consecutive loud frames.
			if (magnitudes.length > 0 && avgPower > -40.0) {
				// isStablePeak runs first, so it updates its count on every loud frame. The later
				// checks run only once the peak is stable.
				return isStablePeak() && isWhistlePeak() && isSpectrumFlat() && isWhistlePeak();
			} else {
				stableCount = 0;
			}
		}
		return false;
	}
	private boolean isStablePeak() {
		// A peak within one bin of the last one counts as stable. With last 20, a peak of 21
		// increments the count and a peak of 23 resets it.
		if (peakBins[1] >= lastPeakBin - 1 && peakBins[1] <= lastPeakBin + 1) {
			stableCount++;
		} else {
			stableCount = 0;
		}
		lastPeakBin = peakBins[1];

		// Strictly greater: with minHold 7, eight consecutive stable frames are needed.
		return (stableCount>minHold);
	}

	private boolean isSpectrumFlat() {
		// Bins 1..11 must each lie within lowRatio..highRatio of bin 0, for example 0.7 to 1.3
		// times at sensitivity 0.5.
		float bass = magnitudes[0];

		for (int i = 1; i < 12; i++) {
			float spike = magnitudes[i];
			if (spike < bass*lowRatio || spike > bass*highRatio) {
				return false;
			}
		}

		// Same band test for bins 45..63 against bin 44.
		float mid = magnitudes[44];
		for (int i = 45; i < magnitudes.length; i++) {
			float value = magnitudes[i];
			if (value < mid*lowRatio || value > mid*highRatio) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Static like the sensitivity: while false, no whistle is reported.
	 */
	public static void setEnabled(boolean enabled) {
		BeatDetector.enabled = enabled;
	}

	public void onWhistleDetected(boolean detected) {
		// Receives each frame's result; subclasses act on a whistle.
	}

	@Override
	public final synchronized void reset() {
		Arrays.fill(energy, 0);
		Arrays.fill(magnitudes, 0);
		Arrays.fill(pcm, (short) 0);
		for (float[] row : history) {
			Arrays.fill(row, 0);
		}
		historyIndex = 0;
		stableCount = 0;
		lastPeakBin = 0;
	}

	@Override
	public final synchronized void onAudioData(byte[] buffer, int size) {
		boolean detected = detectBeat(buffer, size);
		// Every frame reports a result, false while disabled, so subclasses also see
		// non-detections.
		onWhistleDetected(detected && enabled);
	}
}
