/*
 * Java object serialization wrapped in gzip compression.
 */
package com.dorlavia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipSerializer {

	public static Object deserialize(InputStream is) throws IOException, ClassNotFoundException {
		GZIPInputStream gis = new GZIPInputStream(is);
		ObjectInputStream ois = new ObjectInputStream(gis);
		// Reads exactly one object and leaves the stream open.
		return ois.readObject();
	}

	public static void serialize(Object object, OutputStream os) throws IOException {
		GZIPOutputStream gos = new GZIPOutputStream(os);
		ObjectOutputStream oos = new ObjectOutputStream(gos);
		oos.writeObject(object);
		// finish writes the gzip trailer without closing os, so the caller still owns the stream.
		gos.finish();
	}
}
