package com.dorlavia.srmi;

import java.util.Base64;

public final class Base64Encoder {

	/**
	 * Standard Base64 on one line, as an HTTP Basic header wants it.
	 */
	public static String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
