package cz.dorvezo.softphone.util;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.TooltipCompat;

/**
 * Shows a view's description as a tooltip on long press (and mouse hover), for icon-only
 * buttons.
 */
public final class CheatSheet {

	private CheatSheet() {
	}

	/**
	 * Uses the view's content description as the text.
	 */
	public static void setup(@NonNull View view) {
		setup(view, view.getContentDescription());
	}

	public static void setup(@NonNull View view, @Nullable CharSequence text) {
		TooltipCompat.setTooltipText(view, TextUtils.isEmpty(text) ? null : text);
	}
}
