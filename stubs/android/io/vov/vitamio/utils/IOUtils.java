/*
 * Stand-in for the one helper the app takes from Vitamio: closes a stream, ignoring errors.
 */
package io.vov.vitamio.utils;

import java.io.Closeable;

public class IOUtils {

	public static void closeSilently(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			// closing quietly is the point
		}
	}
}
