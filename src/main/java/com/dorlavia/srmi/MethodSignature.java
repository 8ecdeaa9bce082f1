/*
 * Builds the text key for a method: its name, the separator, then the comma-joined class names, so
 * find(String, int) gives find, the separator and java.lang.String,int, and a null type gives
 * null.
 */
package com.dorlavia.srmi;

final class MethodSignature {

	public static String buildSignature(String methodName, Class[] parameterTypes) {
		StringBuilder signature = new StringBuilder(methodName);
		signature.append(SrmiConstants.separator);
		int len=parameterTypes.length;
		for (int i=0; i<len; i++) {
			Class cl = parameterTypes[i];
			if (cl==null) {
				return null;
			} else {
				signature.append(cl.getName());
				if (i<len-1) {
					signature.append(",");
				}
			}
		}
		return signature.toString();
	}
}
