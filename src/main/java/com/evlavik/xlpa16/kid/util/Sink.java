/*
 * Accepts any object and discards it; the body does nothing.
 */
package com.evlavik.xlpa16.kid.util;

public class Sink {
	public static void accept(Object obj) {
	}
}
