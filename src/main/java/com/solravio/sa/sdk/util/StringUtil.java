/*
 * uncode returns its argument unchanged, the same reference, null included.
 */
package com.solravio.sa.sdk.util;

public class StringUtil {
	// The hidden string is not decoded here: it is handed back as given.
	public static String uncode(String s) {
		return s;
	}
}
