package cz.dorvezo.softphone.util;

import android.text.Layout;

import androidx.annotation.Nullable;

/**
 * Text layout helpers.
 */
public final class LayoutUtil {

	private LayoutUtil() {
	}

	/**
	 * True when some line of the laid-out text was cut with an ellipsis.
	 */
	public static boolean ifEllipsisFound(@Nullable Layout layout) {
		if (layout == null)
			return false;
		for (int line = 0; line < layout.getLineCount(); line++) {
			if (layout.getEllipsisCount(line) > 0)
				return true;
		}
		return false;
	}
}
