/*
 * Capitalizes a string's first character and lowercases the rest, so "hELLO" becomes "Hello".
 */
package com.drabevik.utils;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class StrUtils {
	public static String toUpperFirst(final String str) {
		// Null returns null and empty returns unchanged, before any substring call.
		if (str == null) {
			return null;
		}
		
		final int length = str.length();
		if (length == 0) {
			return str;
		}
		
		final StringBuffer buffer = new StringBuffer(length);
		buffer.append(str.substring(0, 1).toUpperCase());
		
		if (length > 1) {
			buffer.append(str.substring(1).toLowerCase());
		}
		
		return buffer.toString();
	}
}
