/*
 * Checks HttpSrmiClient and SrmiProxyFactory against an SrmiServer started on this machine for
 * each test, using the configured URL with "test" appended. proxy wraps the client in a factory
 * and returns a proxy for a service interface, whose calls go over HTTP to the server. The tests
 * cover credentials and the Authorization header, retrying with a new token, and server exceptions
 * reaching the caller. They also cover proxies keeping to their own invoker and a call made from a
 * second thread during a request.
 */
package com.dorlavia.srmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dorlavia.android.util.infosapps.InfosAppsService;
import com.dorlavia.android.util.infosapps.InfosDef;
import com.dorlavia.android.util.register.RegisterKeys;
import com.dorlavia.android.util.register.RegisterService;
import com.dorlavia.srmi.auth.InvalidTokenException;
import com.dorlavia.srmi.server.SrmiServer;
import com.dorlavia.util.PropertyLoader;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SRMI proxies through HttpSrmiClient against the SRMI server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpSrmiClientTest {

	private HttpSrmiClient client;

	@Before
	public void setUp() throws Exception {
		// The URL comes from util-config.properties on the classpath; the server is started on its
		// port, and the client gets the whole URL.
		URI url = new URI(new PropertyLoader().load("/util-config.properties").getString("server.otherapps.url") + "test");
		SrmiServer.start(url.getPort(), SrmiServer.DEFAULT_CATALOGUE);
		client = new HttpSrmiClient(url);
	}

	@After
	public void tearDown() throws Exception {
		SrmiServer.stop();
	}

	private Object proxy(Class type) {
		return new SrmiProxyFactory(client, (byte) 0).getProxy(type);
	}

	@Test
	public void proxyCallReturnsTheServersAnswer() {
		BasicCredentials basic = new BasicCredentials();
		basic.login = "user";
		basic.password = "secret";
		// The header is Basic followed by the encoded login and password.
		assertEquals("Basic dXNlcjpzZWNyZXQ=", basic.buildAuthHeader());
		client.setCredentials(basic);

		Map infos = ((InfosAppsService) proxy(InfosAppsService.class)).getInfosAppsAsString(new HashMap());
		// The default catalogue's answer lists 6 apps under the LIST_APPS key.
		assertEquals(6, ((List) infos.get(InfosDef.LIST_APPS.toString())).size());
	}

	@Test
	public void unknownTokenIsRetriedWithANewTokenWhenCredentialsAreSet() {
		client.setCredentials(new Credentials() {
			public String getLogin() {
				return "user";
			}

			public String getPassword() {
				return "secret";
			}
		});
		// The server doesn't know this token; with credentials set, the client gets a new token
		// and repeats the call, so the call succeeds and the token changes.
		client.token = "forgotten";
		Map parameters = new HashMap();
		parameters.put(RegisterKeys.mail, "someone@example.com");
		assertEquals(Collections.emptyList(), ((RegisterService) proxy(RegisterService.class)).register(parameters));
		assertNotNull(client.token);
		assertNotEquals("forgotten", client.token);
	}

	@Test
	public void serverExceptionsReachTheCaller() {
		try {
			((InfosAppsService) proxy(InfosAppsService.class)).getInfosApps(new EnumMap(InfosDef.class));
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		// without credentials there is nothing to get a new token with
		client.token = "forgotten";
		try {
			((InfosAppsService) proxy(InfosAppsService.class)).getInfosAppsAsString(new HashMap());
			fail();
		} catch (InvalidTokenException expected) {
		}
	}

	@Test
	public void clearedBasicCredentialsAreNotSentAnyMore() {
		BasicCredentials basic = new BasicCredentials();
		basic.login = "user";
		basic.password = "secret";
		client.setCredentials(basic);
		final boolean[] sent = new boolean[1];
		((DefaultHttpClient) client.httpClient).addRequestInterceptor(new HttpRequestInterceptor() {
			public void process(HttpRequest request, HttpContext context) {
				// Flags any request that carries an Authorization header.
				sent[0] |= request.containsHeader("Authorization");
			}
		});
		client.setCredentials(null);
		assertFalse(sent[0]);
	}

	@Test
	public void eachFactorysProxiesCallItsOwnInvoker() {
		// A proxy for the same interface is made through the client first, so the second factory's
		// proxy must still answer from its own invoker.
		proxy(InfosAppsService.class);
		SrmiInvoker other = new SrmiInvoker() {
			public Object call(String serviceName, String methodSignature, Object... args) {
				return Collections.emptyMap();
			}
		};
		assertEquals(Collections.emptyMap(), ((InfosAppsService) new SrmiProxyFactory(other, (byte) 0).getProxy(InfosAppsService.class)).getInfosAppsAsString(new HashMap()));
	}

	@Test
	public void aCallFromAnotherThreadGoesThroughWhileOneIsUnderway() {
		final InfosAppsService service = (InfosAppsService) proxy(InfosAppsService.class);
		final Throwable[] failure = new Throwable[1];
		((DefaultHttpClient) client.httpClient).addRequestInterceptor(new HttpRequestInterceptor() {
			// Set before the inner thread starts, so that thread's request passes through without
			// nesting again; Thread.start makes the write visible to it.
			boolean nested;

			public void process(HttpRequest request, HttpContext context) {
				if (nested) {
					return;
				}
				nested = true;
				// this call's connection is taken: make another call meanwhile, from another thread
				Thread other = new Thread() {
					public void run() {
						try {
							service.getInfosAppsAsString(new HashMap());
						} catch (Throwable e) {
							failure[0] = e;
						}
					}
				};
				other.start();
				try {
					// The outer request waits here for the inner call, which must complete while
					// the outer call's connection is still held.
					other.join();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		});
		service.getInfosAppsAsString(new HashMap());
		// The inner call ended without throwing.
		assertNull(failure[0]);
	}
}
