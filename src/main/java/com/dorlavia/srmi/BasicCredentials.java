/*
 * Credentials that render login and password as an HTTP Basic Authorization value.
 */
package com.dorlavia.srmi;

public final class BasicCredentials extends SimpleCredentials {

	public final String buildAuthHeader() {
		return "Basic " + Base64Encoder.encode((login + ":" + password).getBytes());
	}
}
