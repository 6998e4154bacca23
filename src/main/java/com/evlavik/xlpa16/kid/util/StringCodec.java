package com.evlavik.xlpa16.kid.util;

/**
 * The constants' texts are kept hidden: decode hands back what it is given.
 */
public class StringCodec {
	public static String decode(String text) {
		// The same reference comes back, and null gives null.
		return text;
	}
}
