package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes or reads one object graph per stream. readObject2 must understand exactly what
 * writeObject2 produced.
 */
public interface Serializer {
    public void writeObject2(Object object, OutputStream outputStream) throws IOException;

    public Object readObject2(InputStream inputStream) throws IOException, ClassNotFoundException;
}
