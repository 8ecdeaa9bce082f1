package com.dorlavia.srmi.auth;

/**
 * Thrown back by the server when a call carries a token it does not know.
 */
public class InvalidTokenException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidTokenException(String message) {
		super(message);
	}
}
