package com.dorlavia.srmi;

final class MethodSignature {

	public static String buildSignature(String methodName, Class[] parameterTypes) {
		StringBuilder mName = new StringBuilder(methodName);
		mName.append(SrmiConstants.separator);
		int len=parameterTypes.length;
		for (int i=0; i<len; i++) {
			Class cl = parameterTypes[i];
			if (cl==null) {
				return null;
			} else {
				mName.append(cl.getName());
				if (i<len-1) {
					mName.append(",");
				}
			}
		}
		return mName.toString();
	}
}
