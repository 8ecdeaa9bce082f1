package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class WaveWriter {

	private static final String LOG_TAG = LogUtils.getUtilTag(WaveWriter.class);

	/**
	 * Rewrites the 44-byte header at the start of the file for dataLength bytes of mono 16-bit PCM.
	 */
	public static void writeWavHeader(int dataLength, File file, int sampleRate) {
		byte[] header = new byte[44];
		putText(header, 0, "RIFF");
		putInt(header, 4, 36 + dataLength);
		putText(header, 8, "WAVE");
		putText(header, 12, "fmt ");
		putInt(header, 16, 16);
		// PCM, one channel
		putShort(header, 20, 1);
		putShort(header, 22, 1);
		putInt(header, 24, sampleRate);
		// Byte rate and block align for 2 bytes a sample, then 16 bits a sample
		putInt(header, 28, sampleRate * 2);
		putShort(header, 32, 2);
		putShort(header, 34, 16);
		putText(header, 36, "data");
		putInt(header, 40, dataLength);
		try {
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			try {
				out.write(header);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtils.logError(LOG_TAG, e);
		}
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	private static void putText(byte[] header, int offset, String text) {
		for (int i = 0; i < 4; i++) {
			header[offset + i] = (byte) text.charAt(i);
		}
	}

	private static void putInt(byte[] header, int offset, int value) {
		putShort(header, offset, value);
		putShort(header, offset + 2, value >> 16);
	}

	private static void putShort(byte[] header, int offset, int value) {
		header[offset] = (byte) value;
		header[offset + 1] = (byte) (value >> 8);
	}
}
