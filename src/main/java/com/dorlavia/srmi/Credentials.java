/*
 * Login and password pair that clients read when authenticating a session.
 */
package com.dorlavia.srmi;

public interface Credentials {
	
	public String getLogin();
	public String getPassword();
}
