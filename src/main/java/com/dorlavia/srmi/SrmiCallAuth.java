/*
 * Login request carrying a login and password; the issued token comes back in SrmiResult.
 */
package com.dorlavia.srmi;

public class SrmiCallAuth implements SrmiObject {

	private static final long serialVersionUID = 3899999995270000099L;
	
	private String login;
	private String password;
	private String token;

	public SrmiCallAuth(String login, String password) {
		this.login = login;
		this.password = password;
	}
}
