/*
 * Reads a whole input stream into a byte array by copying it through a fixed buffer.
 */
package cz.dorvezo.commons.util;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Byte helpers.
 */
public final class ByteUtil {

	private ByteUtil() {
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	@NonNull
	public static byte[] readInputStreamToByteArray(@NonNull InputStream stream) throws IOException {
		// The stream is a try resource, so it is closed even when a read throws.
		try (InputStream in = stream; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			byte[] buffer = new byte[8192];
			int read;
			// Only -1 ends the loop; a short read copies just the bytes read.
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
			return out.toByteArray();
		}
	}
}
