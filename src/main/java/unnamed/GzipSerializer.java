/*
 * Wraps another serializer so that its bytes are gzip-compressed on write and decompressed on
 * read; the delegate only ever sees the uncompressed stream. Both methods close the stream passed
 * in once the delegate returns.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipSerializer implements Serializer {
	protected final Serializer delegate;

	public GzipSerializer(Serializer delegate) {
		super();
		this.delegate = delegate;
	}

	@Override
	public final Object readObject(InputStream inputStream) throws IOException, ClassNotFoundException {
		
		InputStream zippedInputStream = new GZIPInputStream(inputStream);
		try {
			return delegate.readObject(zippedInputStream);
		} finally {
			// Closing the gzip stream, even when reading fails, also closes the caller's inputStream.
			zippedInputStream.close();
		}
	}

	@Override
	public final void writeObject(Object object, OutputStream outputStream) throws IOException {
		OutputStream zippedOutputStream = new GZIPOutputStream(outputStream);
		delegate.writeObject(object, zippedOutputStream);
		// Closing writes the gzip trailer; data read back without it would hit an unexpected end
		// of stream.
		zippedOutputStream.close();
		
	}

}
