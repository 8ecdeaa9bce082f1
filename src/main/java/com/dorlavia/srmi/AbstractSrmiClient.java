/*
 * Sends remote calls through a subclass's send, stamping each SrmiCall with the current token and
 * getting that token by sending an SrmiCallAuth built from the stored credentials.
 */
package com.dorlavia.srmi;

import com.dorlavia.srmi.auth.InvalidTokenException;

public abstract class AbstractSrmiClient implements SrmiInvoker {

	protected Credentials credentials;
	
	protected String token = null;

	@Override
	public final Object call(String serviceName, String methodSignature, Object... args) {
		Object result;
		try {
			result = send(new SrmiCall(serviceName, methodSignature, args).withToken(token)).getResult();
		}
		catch(InvalidTokenException ex) {
			// With stored credentials it logs in again and retries once; a second failure
			// propagates.
			if (credentials != null) {
				setCredentials(credentials);
				result = send(new SrmiCall(serviceName, methodSignature, args).withToken(token)).getResult();				
			}
			else {
				throw ex;
			}
		}
		return result;
	}
	
	protected abstract SrmiResult send(SrmiObject request);

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
		String login = null;
		String password = null;
		if (credentials != null) {
			login = credentials.getLogin();
			password = credentials.getPassword();
		}			
		try {
			token = send(new SrmiCallAuth(login, password)).getToken();		
		}
		catch(Throwable ex) {
			// A failed login clears the token before rethrowing, while the credentials stay
			// stored.
			token = null;
			throw ex;
		}
	}
}
