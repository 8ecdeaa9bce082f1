/*
 * Response payload holding a call's return value, or for a login the issued token; neither field
 * has a setter here, so both come from deserialization.
 */
package com.dorlavia.srmi;

import java.io.Serializable;

public class SrmiResult implements Serializable {

	private static final long serialVersionUID = 7194152603208359484L;
	
	private Object result;
	private String token;
	
	public final Object getResult() {
		return result;
	}
	
	public final String getToken() {
		return token;
	}
}
