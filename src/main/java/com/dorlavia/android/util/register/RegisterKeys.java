/*
 * Parameter keys and error codes shared with the register service. The activity sends only the
 * mail and app keys.
 */
package com.dorlavia.android.util.register;

public final class RegisterKeys {
	public static String firstName = "FIRST_NAME";
	public static String lastName = "LAST_NAME";
	public static String mail = "MAIL";
	public static String app = "APP";
	
	public static String errorMailMandatory = "ERROR_MAIL_MANDATORY";
	public static String errorMailIncorrect = "ERROR_MAIL_INCORRECT";
}
