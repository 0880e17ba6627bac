/*
 * Resolves typefaces for the three font faces. Each face maps to a font resource name, which is
 * looked up in the app package. If no such resource exists, a system sans-serif family is used
 * instead. The three named getters all delegate to getFont.
 */
package cz.dorvezo.softphone.font;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import cz.dorvezo.font.FontService;
import cz.dorvezo.startup.ApplicationServices;

public class FontServiceImpl extends ApplicationServices.ServiceImpl implements FontService {
	@Override
	public Typeface getDefaultFont() {
		return getFont(FontFace.REGULAR);
	}

	@Override
	public Typeface getLightFont() {
		return getFont(FontFace.LIGHT);
	}

	@Override
	public Typeface getMediumFont() {
		return getFont(FontFace.MEDIUM);
	}

	@Override
	public Typeface getFont(FontFace style) {
		final String fontName;
		switch (style) {
			// MEDIUM maps to the "font_bold" resource; REGULAR and any other face use
			// "font_regular".
			case MEDIUM: fontName = "font_bold"; break;
			case LIGHT: fontName = "font_light"; break;
			case REGULAR:
			default: fontName = "font_regular"; break;
		}
		// getIdentifier returns 0 when no resource by that name exists, so only a positive id
		// loads the bundled font.
		int fontID = getResources().getIdentifier(fontName, "font", getPackageName());
		if (fontID > 0) {
			return ResourcesCompat.getFont(this, fontID);
		}

		return getSansSerifFont(style);
	}

	/**
	 * Fallback for apps with no fonts declared. See {@link Typeface}
	 */
	private Typeface getSansSerifFont(FontFace style) {
		switch (style) {
			// These are system family names, all created with the NORMAL style; the weight comes
			// from the family name itself.
			case MEDIUM: return Typeface.create("sans-serif-medium", Typeface.NORMAL);
			case LIGHT: return Typeface.create("sans-serif-light", Typeface.NORMAL);
			case REGULAR:
			default: return Typeface.create("sans-serif", Typeface.NORMAL);
		}
	}
}
