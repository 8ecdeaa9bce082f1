/*
 * Request for one remote call, holding the service name, method signature, arguments and session
 * token.
 */
package com.dorlavia.srmi;

import java.util.Arrays;

public class SrmiCall implements SrmiObject {

	private static final long serialVersionUID = 8351138083386634902L;

	private final String rootPath;
	private final String path;
	private final Object[] content;

	private String token;

	private transient String cachedString;

	SrmiCall(String rootPath, String path, Object[] content) {
		this.rootPath = rootPath;
		this.path = path;
		this.content = content;
	}

	/**
	 * Sets the token and returns this same call, so it chains onto construction.
	 */
	public final SrmiCall withToken(String token) {
		this.token = token;
		return this;
	}

	@Override
	public String toString() {
		// Built once; e.g. service Svc, path m and arguments {1} give Svc.m[1].
		if (cachedString == null) {
			cachedString = rootPath + "." + path + (content == null ? "[]" : Arrays.toString(content));
		}
		return cachedString;
	}
}
