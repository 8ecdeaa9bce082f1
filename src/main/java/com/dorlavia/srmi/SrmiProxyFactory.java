/*
 * Creates and caches one dynamic proxy per interface. Each is backed by an SrmiProxy that names
 * the service after the interface's full class name and forwards calls to the shared invoker.
 */
package com.dorlavia.srmi;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public final class SrmiProxyFactory {

	private final SrmiInvoker invoker;
	/**
	 * Left null, so every proxy rethrows errors unwrapped and errorTemplate goes unused.
	 */
	private final Constructor exceptionConstructor = null;
	private final String errorTemplate = "An error has occured during call service : ${0}";

	private final Map proxyCache = new HashMap();

	private SrmiProxyFactory(SrmiInvoker invoker) {
		try {
			this.invoker = invoker;
		}
		catch (Exception ex)  {
			throw new RuntimeException(ex);
		}
	}

	// the byte argument is not used
	public SrmiProxyFactory(SrmiInvoker invoker, byte marker) {
		this(invoker);
	}

	private InvocationHandler newHandler(String serviceName) {
		return new SrmiProxy(serviceName, invoker, exceptionConstructor, errorTemplate);
	}

	private Object getCachedProxy(Class clazz) {
		return proxyCache.get(clazz);
	}

	/**
	 * Synchronized because the HashMap cache is not thread-safe; repeated calls for one interface
	 * return the same proxy.
	 */
	public final synchronized Object getProxy(Class clazz) {
		Object proxy = getCachedProxy(clazz);
		if (proxy == null) {
			proxy = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, newHandler(clazz.getName()));
			proxyCache.put(clazz, proxy);
		}
		return proxy;
	}
}
