/*
 * Captures microphone audio on a background thread in 256-byte chunks and hands each chunk to the
 * registered sinks, optionally also streaming it to a WAV file. startRecording() prepares the
 * output file, rebuilds the AudioRecord if needed, starts capture and spawns one daemon
 * RecordingThread. That thread loops over readAndProcess() until stopRecording() stops the
 * recorder or clears the thread field. When saving to file, a 44-byte header slot is written first
 * and rewritten with the final data length after the loop. stopRecording() also resets every
 * non-null sink, and release() frees the native recorder.
 */
package unnamed;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.dorlavia.android.util.sound.util.fft.FftProcessor;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecorder {

	private static final String LOG_TAG = LogUtils.getUtilTag(AudioRecorder.class);

	private final int chunkSize = 256;
	private final byte buffer[] = new byte[chunkSize];
	private AudioRecord audioRecord;

	private int bufferSize;
	private boolean recording;
	/**
	 * Volatile because the recording thread checks it on every loop pass while stopRecording()
	 * clears it from another thread.
	 */
	private volatile RecordingThread thread;

	private AudioSettings settings = new AudioSettings();
	private final boolean saveToFile;
	private final AudioSink[] processors;
	private final String filePath;
	private final ConfigSource[] configSources;

	public AudioRecorder(AudioSink... processors) {
		this.processors = processors;
		this.saveToFile = false;
		this.filePath = null;
		this.configSources = null;
		initRecorder();
	}

	/**
	 * An extension of Thread which handles the actual reading from the
	 * AudioRecord, and writing to a file.
	 */
	private final class RecordingThread extends Thread {
		@Override
		public final void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

			int dataWritten = 0;

			if (audioRecord != null) {
				DataOutputStream out = null;
				// Write headers
				if (saveToFile) {
					out = writeHeader();
				}
				// The loop ends once stop() takes the recorder out of the recording state or
				// stopRecording() clears this reader, which also lets the thread finish.
				while (thread == this && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					// The running total becomes the data length written into the WAV header
					// afterwards.
					dataWritten += readAndProcess(out);
				}

				// Update settings
				if (saveToFile && configSources != null) {
					// Each non-null source overwrites settings in turn, so the last non-null one
					// wins.
					for (ConfigSource configSource : configSources) {
						if (configSource != null) {
							settings = configSource.getSettings();
						}
					}
				}

				if (saveToFile && settings != null) {
					// Closing flushes the buffered stream so every recorded byte is on disk before
					// the header is rewritten.
					closeStream(out);

					// After recording is finished, update the WAV header.
					WaveWriter.writeWavHeader(dataWritten, outputFile, settings.getSampleRate());
				}
			}
		}

	}

	private int readAndProcess(DataOutputStream out) {
		int read = audioRecord.read(buffer, 0, chunkSize);
		if (read == AudioRecord.ERROR_INVALID_OPERATION) {
			Log.e(LOG_TAG, "read() returned AudioRecord.ERROR_INVALID_OPERATION");
		} else if (read == AudioRecord.ERROR_BAD_VALUE) {
			Log.e(LOG_TAG, "read() returned AudioRecord.ERROR_BAD_VALUE");
		} else if (read < 0) {
			Log.e(LOG_TAG, "read() returned error " + read);
		}

		if (saveToFile) {
			writeBytes(out, buffer, read);
		}

		if (processors != null && buffer != null) {
			for (AudioSink processor : processors) {
				if (processor != null) {
					// Sinks only receive chunks whose byte count halved is a power of two: a full
					// read of 256 gives 128 and is delivered, a short read of 200 gives 100 and is
					// skipped.
					if (FftProcessor.isPowerOfTwo(read / 2)) {
						processor.onAudioData(buffer, read);
					}
				}
			}
		}
		// Negative error codes are returned as well, since only a log entry is made for them.
		return read;
	}

	private void writeBytes(final DataOutputStream out, final byte[] buffer, int read) {
		if (out != null && buffer != null) {
			try {
				out.write(buffer, 0, read);
			} catch (IOException e) {
				LogUtils.logDebug(LOG_TAG, e);
				// A failed write discards the partial recording file.
				WaveWriter.deleteFile(filePath);
			}
		}
	}

	private void closeStream(DataOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				LogUtils.logDebug(LOG_TAG, e);
				WaveWriter.deleteFile(filePath);
			}
		}
	}

	private void initRecorder() {
		try {
			// The buffer is raised to at least the sample rate in bytes, e.g. a minimum of 3528 at
			// 44100 Hz becomes 44100.
			bufferSize = AudioRecord.getMinBufferSize(settings.getSampleRate(), settings.getChannelConfig(), settings.getAudioFormat());
			if (bufferSize < settings.getSampleRate()) {
				bufferSize = settings.getSampleRate();
			}
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, settings.getSampleRate(), settings.getChannelConfig(), settings.getAudioFormat(), bufferSize);
		} catch (Throwable e) {
			LogUtils.logError(LOG_TAG, e);
		}
	}

	private File outputFile;

	private void createOutputFile() {
		outputFile = new File(filePath);
		if (outputFile != null) {
			if (outputFile.exists()) {
				// An existing file is removed so each recording starts from an empty file.
				outputFile.delete();
			}
			try {
				outputFile.createNewFile();
			} catch (IOException e) {
				LogUtils.logError(LOG_TAG, e);
			}
			openOutputStream();
		}
	}

	private void openOutputStream() {
		// When no stream is opened, writeHeader() returns null and the thread skips all file
		// writes.
		if (outputFile != null && outputFile.exists() && outputFile.canRead() && outputFile.canWrite()) {
			outputStream = null;
			try {
				outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
			} catch (FileNotFoundException e) {
				LogUtils.logError(LOG_TAG, e);
			}
		}
	}

	private final byte[] header = new byte[44];
	private BufferedOutputStream outputStream;

	private DataOutputStream writeHeader() {
		DataOutputStream out = null;
		if (outputStream != null) {
			out = new DataOutputStream(outputStream);
			try {
				// Reserves the 44-byte WAV header slot, which is rewritten once the data length is
				// known.
				out.write(header, 0, 44);
			} catch (IOException e) {
				LogUtils.logError(LOG_TAG, e);
				WaveWriter.deleteFile(filePath);
			}
		}
		return out;
	}

	public final synchronized boolean startRecording() {
		if (audioRecord != null) {
			if (recording == false) {
				if (saveToFile) {
					createOutputFile();
				}
				// An uninitialized recorder is released and rebuilt before the start is attempted.
				if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
					audioRecord.release();
					initRecorder();
				}
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					audioRecord.startRecording();
					// A thread that is still set is reused rather than a second reader being
					// started.
					if (thread == null) {
						thread = new RecordingThread();
						thread.setDaemon(true);
						thread.start();
					}
					recording = true;
				}
			}
		}
		// True when capture started now or was already running.
		return recording;
	}

	public final void stopRecording() {
		if (audioRecord != null) {
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				audioRecord.stop();
			}
		}
		if (processors != null) {
			for (AudioSink processor : processors) {
				if (processor != null) {
					processor.reset();
				}
			}
		}
		// Clearing the field ends the reader loop at its next check.
		thread = null;
		recording = false;
	}

	public final void release() {
		if (audioRecord != null) {
			audioRecord.release();
		}
	}
}
