/*
 * Carries remote calls over HTTP: each request object is serialized into the body of a POST to one
 * base URI, and the response body is deserialized into an SrmiResult. One pooled Apache HttpClient
 * is built in the constructor and shared by every call. Basic credentials go out as an
 * Authorization header on each request, and any other credentials use the parent's token login.
 */
package com.dorlavia.srmi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import unnamed.Serializer;
import unnamed.Serializers;

public final class HttpSrmiClient extends AbstractSrmiClient {

	protected final HttpClient httpClient;
	protected final URI uri;
	protected final Serializer serializer;
	protected final Logger logger = Logger.getLogger(SrmiInvoker.class.getName());

	protected BasicCredentials basicCredentials;

	/**
	 * The port defaults to 80, or to 443 when the scheme starts with https, because the second
	 * check overrides the first.
	 */
	public HttpSrmiClient(URI target) {
		int port = target.getPort();
		if (port == -1) {
			if (target.getScheme().startsWith("http")) {
				port = 80;
			}
			if (target.getScheme().startsWith("https")) {
				port = 443;
			}
		}

		// A trailing slash is appended to the base URI; if rebuilding fails, the unmodified URI is
		// kept.
		if (!target.toString().endsWith("/")) {
			try {
				target = new URI(target + "/");
			} catch (URISyntaxException ex) {
				Logger.getLogger(SrmiInvoker.class.getName())
						.log(Level.SEVERE, null, ex);
			}
		}
		// uri must be assigned before createHttpClient, since createSchemeRegistry reads it to
		// choose between http and https.
		this.uri = target;

		this.httpClient = createHttpClient(port);

		this.serializer = Serializers.getSerializer();
	}

	private HttpClient createHttpClient(int port) {
		HttpParams params = createParams();
		// Connect and read timeouts are both 20000 ms, and the thread-safe pool allows at most 20
		// connections in total.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);

		ConnManagerParams.setMaxTotalConnections(params, 20);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				createSchemeRegistry(port));

		return new DefaultHttpClient(cm, params);
	}

	private static HttpParams createParams() {
		return new BasicHttpParams();
	}

	private void addAuthHeader(HttpEntityEnclosingRequestBase request) {
		if (basicCredentials != null)
			request.addHeader("Authorization", basicCredentials.buildAuthHeader());
	}

	private SchemeRegistry createSchemeRegistry(int port) {
		SchemeRegistry schemeRegistry = null;
		try {
			schemeRegistry = new SchemeRegistry();
			if (uri.getScheme().startsWith("https")) {
				SSLSocketFactoryUtil.initHttpsSchemeRegistry(schemeRegistry,
						false, port);
			} else {
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), port));
			}
		} catch (Exception ex) {
			Logger.getLogger(SrmiInvoker.class.getName()).log(Level.SEVERE,
					null, ex);
			schemeRegistry = null;
		}
		return schemeRegistry;
	}

	private void shutdownClient() {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	@SneakyThrows
	protected final SrmiResult send(SrmiObject request) {
		HttpPost post = new HttpPost(this.uri);

		// calls made from the AWT event thread are reported as a warning
		if (Thread.currentThread().getName().contains("AWT")) {
			// The attached exception records the caller's stack without being thrown.
			logger.log(Level.WARNING, "CLIENT SIDE -- " + request + " -- " + Thread.currentThread(), new IllegalStateException("!!! BAD THREAD !!!"));
		} else if (logger.isLoggable(Level.CONFIG)) {
			logger.info("CLIENT SIDE -- " + request + " -- " + Thread.currentThread());
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		serializer.writeObject(request, bos);

		byte[] bytes = bos.toByteArray();
		bos.close();

		post.setEntity(new ByteArrayEntity(bytes));

		// The header is added only for Basic credentials; token sessions carry the token inside
		// the serialized request.
		addAuthHeader(post);
		HttpResponse response = httpClient.execute(post);
		HttpEntity he = response.getEntity();

		try {
			// Any status other than 200 becomes an IOException, so a 503 gives "HTTP error code =
			// 503" followed by the reason phrase.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				int httpErrorCode = response.getStatusLine().getStatusCode();
				String httpErrorDescription = new String(response
						.getStatusLine().getReasonPhrase().getBytes(), "UTF-8");
				throw new IOException("HTTP error code = " + httpErrorCode + " "
						+ httpErrorDescription);
			}
			Object result = serializer.readObject(he
					.getContent());
			// A deserialized Throwable is thrown as is, which lets an InvalidTokenException
			// returned in the body reach the retry in call.
			if (result != null && result instanceof Throwable) {
				throw (Throwable) result;
			}
			return (SrmiResult) result;
		} finally {
			// Consuming the entity releases the pooled connection, even after an error.
			if (he != null)
				he.consumeContent();
		}
	}

	@Override
	public final void setCredentials(Credentials credentials) {
		// Basic credentials skip the login call and leave the token unchanged; any other value,
		// null included, clears them and logs in through the parent.
		if (credentials instanceof BasicCredentials) {
			this.basicCredentials = (BasicCredentials) credentials;
		} else {
			this.basicCredentials = null;
			super.setCredentials(credentials);
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		shutdownClient();
	}
}
