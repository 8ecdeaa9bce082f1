/*
 * Single entry point: service name, method signature and arguments in, remote result out.
 */
package com.dorlavia.srmi;

public interface SrmiInvoker {
	
	public Object call(String serviceName, String methodSignature, Object... args);
}
