package com.dorlavia.srmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.dorlavia.android.util.infosapps.InfosAppsService;
import com.dorlavia.android.util.infosapps.InfosDef;
import com.dorlavia.android.util.register.RegisterKeys;
import com.dorlavia.android.util.register.RegisterService;
import com.dorlavia.srmi.auth.InvalidTokenException;
import com.dorlavia.srmi.server.SrmiServer;
import com.dorlavia.util.PropertyLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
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
		URI url = new URI(new PropertyLoader().load("/util-config.properties").getString("server.otherapps.url") + "test");
		SrmiServer.start(url.getPort(), SrmiServer.DEFAULT_CATALOGUE);
		client = new HttpSrmiClient(url);
		clearProxies();
	}

	@After
	public void tearDown() throws Exception {
		SrmiServer.stop();
		clearProxies();
	}

	/** SrmiProxyFactory caches one proxy per interface, whatever client it was made for. */
	private static void clearProxies() throws Exception {
		Field cache = SrmiProxyFactory.class.getDeclaredField("proxyCache");
		cache.setAccessible(true);
		((Map) cache.get(null)).clear();
	}

	private Object proxy(Class type) {
		return new SrmiProxyFactory(client, (byte) 0).getProxy(type);
	}

	@Test
	public void proxyCallReturnsTheServersAnswer() {
		BasicCredentials basic = new BasicCredentials();
		basic.login = "user";
		basic.password = "secret";
		assertEquals("Basic dXNlcjpzZWNyZXQ=", basic.buildAuthHeader());
		client.setCredentials(basic);

		Map infos = ((InfosAppsService) proxy(InfosAppsService.class)).getInfosAppsAsString(new HashMap());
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
}
