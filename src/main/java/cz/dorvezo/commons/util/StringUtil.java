/*
 * Text helpers built on ByteUtil and the platform Html class. They decode a whole stream as UTF-8,
 * hex-encode bytes with lower- or upper-case digits, test text for tags or entities with a regex,
 * and turn HTML into styled text.
 */
package cz.dorvezo.commons.util;

import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public final class StringUtil {

	private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
	private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

	/**
	 * An opening or closing HTML tag, or an entity such as &amp;amp;.
	 */
	private static final Pattern HTML = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>|&(#\\d+|#x[0-9a-fA-F]+|[a-zA-Z]+);");

	private StringUtil() {
	}

	/**
	 * Reads the stream to its end as UTF-8 and closes it.
	 */
	@NonNull
	public static String readInputStreamToString(@NonNull InputStream stream) throws IOException {
		return new String(ByteUtil.readInputStreamToByteArray(stream), StandardCharsets.UTF_8);
	}

	@NonNull
	public static String toHexStringLower(@NonNull byte[] bytes) {
		return toHex(bytes, HEX_LOWER);
	}

	@NonNull
	public static String toHexStringUpper(@NonNull byte[] bytes) {
		return toHex(bytes, HEX_UPPER);
	}

	private static String toHex(byte[] bytes, char[] digits) {
		// Each byte gives two hex digits, so the output is twice the input length; an empty array
		// gives "".
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps a negative byte to 0-255. For example, -1 gives v = 255, so
			// both nibbles are 15 and the result is "ff".
			int v = bytes[i] & 0xFF;
			out[i * 2] = digits[v >>> 4];
			out[i * 2 + 1] = digits[v & 0x0F];
		}
		return new String(out);
	}

	/**
	 * True when the text contains HTML markup.
	 */
	public static boolean isHtmlString(@Nullable String text) {
		// find() matches markup anywhere in the text, so "a &amp; b" counts.
		return text != null && HTML.matcher(text).find();
	}

	@NonNull
	public static Spanned fromHtmlStringCompat(@NonNull String html) {
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
	}
}
