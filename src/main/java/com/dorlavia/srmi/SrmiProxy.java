/*
 * Dynamic-proxy handler that turns each interface method call into an invoker call keyed by
 * service name and built method signature.
 */
package com.dorlavia.srmi;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

class SrmiProxy implements Serializable, InvocationHandler {

	/**
	 * The fields are transient, so none of them is written when the handler is serialized.
	 */
	private final transient String serviceName;
	private final transient SrmiInvoker invoker;
	private final transient Constructor exceptionConstructor;
	private final transient String errorTemplate;

	SrmiProxy(String serviceName, SrmiInvoker invoker, Constructor exceptionConstructor, String errorTemplate) {
		this.serviceName = serviceName;
		this.invoker = invoker;
		this.exceptionConstructor = exceptionConstructor;
		this.errorTemplate = errorTemplate;
	}

	@Override
	@SneakyThrows
	public Object invoke(Object proxy, Method method, Object[] args) {
		try {
			return invoker.call(serviceName, MethodSignature.buildSignature(method.getName(), method.getParameterTypes()), args);
		}
		catch(Throwable e) {
			// Errors are rethrown unchanged when no wrapper constructor is set or they already
			// have its class; otherwise they are wrapped with a message whose ${0} becomes
			// service.method.
			if (exceptionConstructor == null || exceptionConstructor.getDeclaringClass().isAssignableFrom(e.getClass())) {
				throw e;
			}
			throw (Throwable) exceptionConstructor.newInstance(errorTemplate.replace("${0}", serviceName + "." + method.getName()), e);
		}
	}
}
