package com.dorlavia.srmi;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

public final class SSLSocketFactoryUtil {

	/**
	 * Registers "https" on the given port. Certificates are always checked; with allowAllHostnames
	 * the host name is not compared with the certificate's.
	 */
	public static void initHttpsSchemeRegistry(SchemeRegistry schemeRegistry, boolean allowAllHostnames, int port) throws GeneralSecurityException {
		SSLSocketFactory socketFactory;
		if (allowAllHostnames) {
			socketFactory = new SSLSocketFactory((KeyStore) null);
			socketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		} else {
			socketFactory = SSLSocketFactory.getSocketFactory();
		}
		schemeRegistry.register(new Scheme("https", socketFactory, port));
	}
}
