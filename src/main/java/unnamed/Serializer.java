package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes or reads one object graph per stream. readObject must understand exactly what
 * writeObject produced.
 */
public interface Serializer {
    public void writeObject(Object object, OutputStream outputStream) throws IOException;

    public Object readObject(InputStream inputStream) throws IOException, ClassNotFoundException;
}
