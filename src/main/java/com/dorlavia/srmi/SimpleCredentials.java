/*
 * Plain Credentials holder whose protected fields have no setters here, so subclasses fill them.
 */
package com.dorlavia.srmi;

public class SimpleCredentials implements Credentials {
	
	protected String login;
	protected String password;
	
	@Override
	public final String getLogin() {
		return login;
	}
	
	@Override
	public final String getPassword() {
		return password;
	}	

}
