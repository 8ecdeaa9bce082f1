package com.dorlavia.srmi;

public final class SrmiConstants {
	
	// do not change the separator
	public static String separator = "!3";

}
