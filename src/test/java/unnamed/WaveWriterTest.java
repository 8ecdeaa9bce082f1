/*
 * Reserves 44 bytes of header plus 1000 data bytes, has WaveWriter write the header for 1000 bytes
 * at 8000 Hz, and parses the file with javax.sound. At 2 bytes per 16-bit mono frame that gives
 * 500 frames, and the length stays 1044, so the header is written in place.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class WaveWriterTest {

	@Test
	public void headerDescribesLengthAndRate() throws Exception {
		File file = File.createTempFile("record", ".wav");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[44 + 1000]);
		out.close();

		WaveWriter.writeWavHeader(1000, file, 8000);

		AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
		assertEquals(AudioFileFormat.Type.WAVE, format.getType());
		assertEquals(500, format.getFrameLength());
		assertEquals(new AudioFormat(8000, 16, 1, true, false).toString(), format.getFormat().toString());
		assertEquals(1044, file.length());
	}
}
