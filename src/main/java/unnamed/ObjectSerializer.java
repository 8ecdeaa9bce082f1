/*
 * Adapts standard Java serialization to the Serializer interface. Each call creates a fresh object
 * stream with its own header, and neither method closes the stream it is given.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public final class ObjectSerializer implements Serializer {
	@Override
	public final Object readObject(InputStream inputStream) throws IOException, ClassNotFoundException {
		return new ObjectInputStream(inputStream).readObject();
	}

	@Override
	public final void writeObject(Object object, OutputStream outputStream) throws IOException {
		new ObjectOutputStream(outputStream).writeObject(object);
	}
}
