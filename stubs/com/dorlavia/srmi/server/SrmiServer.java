// Stand-in for the remote SRMI server that util-config.properties' server.otherapps.url names
// (http://HOST:PORT/srmi/ + the calling app's package name). It runs on this machine with the JDK's
// HTTP server and speaks the client's wire format: a POST of a gzip'd Java-serialized SrmiCall or
// SrmiCallAuth in, a gzip'd SrmiResult or the thrown exception object out. It serves
// InfosAppsService.getInfosAppsAsString from an app catalogue (catalogue.txt beside this file) and
// RegisterService.register, issues tokens and answers an unknown token with InvalidTokenException.
// Start: java -cp target/classes com.dorlavia.srmi.server.SrmiServer [port [catalogue]]
package com.dorlavia.srmi.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.dorlavia.android.util.infosapps.InfosAppsService;
import com.dorlavia.android.util.infosapps.InfosDef;
import com.dorlavia.android.util.moreapps.App;
import com.dorlavia.android.util.register.RegisterKeys;
import com.dorlavia.android.util.register.RegisterService;
import com.dorlavia.srmi.SrmiCallAuth;
import com.dorlavia.srmi.SrmiConstants;
import com.dorlavia.srmi.SrmiResult;
import com.dorlavia.srmi.auth.InvalidTokenException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.Serializer;
import unnamed.Serializers;

public final class SrmiServer {

	/** The catalogue served when none is named: a class path resource. */
	public static final String DEFAULT_CATALOGUE = "/com/dorlavia/srmi/server/catalogue.txt";

	private static final Pattern mailPattern = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	private static HttpServer server;
	private static Map catalogue;
	private static final Set tokens = Collections.synchronizedSet(new HashSet());
	private static final List registered = Collections.synchronizedList(new ArrayList());

	/** Services by name, as SrmiProxyFactory names them: the interface's class name. */
	private static final Map services = new HashMap();

	static {
		services.put(InfosAppsService.class.getName(), new InfosAppsService() {

			public EnumMap getInfosApps(EnumMap infosAppsByEnum) {
				throw new UnsupportedOperationException("getInfosApps is not served, use getInfosAppsAsString");
			}

			public Map getInfosAppsAsString(Map infosAppsByEnum) {
				return new HashMap(catalogue);
			}
		});
		services.put(RegisterService.class.getName(), new RegisterService() {

			public List register(Map parameters) {
				List errors = new ArrayList();
				Object mail = parameters.get(RegisterKeys.mail);
				if (mail == null || mail.toString().trim().length() == 0) {
					errors.add(RegisterKeys.errorMailMandatory);
				} else if (!mailPattern.matcher(mail.toString()).matches()) {
					errors.add(RegisterKeys.errorMailIncorrect);
				} else {
					registered.add(new HashMap(parameters));
				}
				return errors;
			}
		});
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? args[1] : DEFAULT_CATALOGUE);
		System.out.println("SRMI server on http://127.0.0.1:" + server.getAddress().getPort() + "/srmi/");
	}

	/**
	 * Serves the catalogue (a class path resource, else a file) on 127.0.0.1:port. Tokens issued
	 * before are forgotten.
	 */
	public static synchronized void start(int port, String catalogueName) throws IOException {
		stop();
		catalogue = readCatalogue(catalogueName);
		tokens.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/srmi/", new HttpHandler() {

			public void handle(HttpExchange exchange) throws IOException {
				respond(exchange);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The parameter maps of the accepted registrations. */
	public static List getRegistered() {
		return registered;
	}

	private static void respond(HttpExchange exchange) throws IOException {
		Serializer serializer = Serializers.getSerializer();
		byte[] bytes;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			serializer.writeObject(answer(serializer.readObject(exchange.getRequestBody())), out);
			bytes = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream body = exchange.getResponseBody();
		body.write(bytes);
		body.close();
	}

	/** The SrmiResult for the request, or the exception to throw at the caller. */
	private static Object answer(Object request) throws Exception {
		if (request instanceof SrmiCallAuth) {
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			return result(null, token);
		}
		String token = (String) get(request, "token");
		if (token != null && !tokens.contains(token)) {
			return new InvalidTokenException("unknown token " + token);
		}
		String serviceName = (String) get(request, "rootPath");
		String signature = (String) get(request, "path");
		Object service = services.get(serviceName);
		if (service != null) {
			for (Class type : service.getClass().getInterfaces()) {
				for (Method method : type.getMethods()) {
					if (signature(method).equals(signature)) {
						try {
							return result(method.invoke(service, (Object[]) get(request, "content")), null);
						} catch (InvocationTargetException e) {
							return e.getCause();
						}
					}
				}
			}
		}
		return new UnsupportedOperationException(serviceName + "." + signature + " is not served");
	}

	/** As MethodSignature builds it on the client side. */
	private static String signature(Method method) {
		StringBuilder signature = new StringBuilder(method.getName()).append(SrmiConstants.separator);
		Class[] types = method.getParameterTypes();
		for (int i = 0; i < types.length; i++) {
			signature.append(i > 0 ? "," : "").append(types[i].getName());
		}
		return signature.toString();
	}

	private static SrmiResult result(Object value, String token) throws ReflectiveOperationException {
		SrmiResult result = new SrmiResult();
		set(result, "result", value);
		set(result, "token", token);
		return result;
	}

	/**
	 * Lines "KEY=value" give InfosDef entries (true/false as a Boolean, other values as text);
	 * lines "name | package | flags | minimum Android version | icon colour rrggbb | link" give
	 * the apps of LIST_APPS; "#" starts a comment.
	 */
	private static Map readCatalogue(String name) throws IOException {
		Map infos = new HashMap();
		List apps = new ArrayList();
		infos.put(InfosDef.LIST_APPS.toString(), apps);
		InputStream in = SrmiServer.class.getResourceAsStream(name);
		if (in == null) {
			in = new FileInputStream(name);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				if (line.contains("|")) {
					apps.add(readApp(line.split("\\s*\\|\\s*")));
				} else {
					String[] pair = line.split("\\s*=\\s*", 2);
					Object value = pair[1].equals("true") || pair[1].equals("false") ? Boolean.valueOf(pair[1]) : pair[1];
					infos.put(pair[0], value);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		} finally {
			reader.close();
		}
		return infos;
	}

	private static App readApp(String[] fields) throws ReflectiveOperationException, IOException {
		App app = new App();
		set(app, "name", fields[0]);
		set(app, "packageName", fields[1]);
		set(app, "share", fields[2].contains("share"));
		set(app, "ad", fields[2].contains("ad"));
		set(app, "minimumAndroidVersion", Integer.parseInt(fields[3]));
		set(app, "icon", icon(new Color(Integer.parseInt(fields[4], 16))));
		set(app, "downloadUrl", fields[5]);
		return app;
	}

	/** A small square PNG of one colour. */
	private static byte[] icon(Color color) throws IOException {
		BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 24; x++) {
			for (int y = 0; y < 24; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Object get(Object object, String name) throws ReflectiveOperationException {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	private static void set(Object object, String name, Object value) throws ReflectiveOperationException {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(object, value);
	}
}
