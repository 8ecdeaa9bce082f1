package unnamed;

import android.media.AudioFormat;

/**
 * The recording format: 8000 Hz mono 16-bit PCM.
 */
public class AudioSettings {

	public int getSampleRate() {
		return 8000;
	}

	public int getChannelConfig() {
		return AudioFormat.CHANNEL_IN_MONO;
	}

	public int getAudioFormat() {
		return AudioFormat.ENCODING_PCM_16BIT;
	}
}
