/*
 * Hands out one shared serializer that gzips standard Java object serialization.
 */
package unnamed;

public final class Serializers {
	private static final Serializer serializer = new GzipSerializer(new ObjectSerializer());
	
	public static Serializer getSerializer(){
		return serializer;
	}
}
