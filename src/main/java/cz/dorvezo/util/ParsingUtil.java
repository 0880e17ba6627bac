package cz.dorvezo.util;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Parsing helpers.
 */
public final class ParsingUtil {

	private ParsingUtil() {
	}

	/**
	 * Rewrites an opaque URI such as "tel:+420123" into the hierarchical form "tel://+420123" of
	 * RFC 2396, so its authority and path can be read. Hierarchical URIs are returned unchanged.
	 */
	@NonNull
	public static Uri convertToRFC2396(@NonNull Uri uri) {
		if (uri.isHierarchical() || uri.getScheme() == null)
			return uri;
		String specific = uri.getEncodedSchemeSpecificPart();
		String fragment = uri.getEncodedFragment();
		String rebuilt = uri.getScheme() + "://" + (specific != null ? specific : "")
				+ (fragment != null ? "#" + fragment : "");
		return Uri.parse(rebuilt);
	}
}
