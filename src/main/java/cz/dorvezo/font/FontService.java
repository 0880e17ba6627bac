package cz.dorvezo.font;

import android.graphics.Typeface;

import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.ServiceRuntimeLevel;

/**
 * Typefaces of the app, taken from its font resources when it declares them.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
public interface FontService extends ApplicationServices.Service {

    enum FontFace {
        REGULAR,
        LIGHT,
        MEDIUM,
    }

    Typeface getDefaultFont();

    Typeface getLightFont();

    Typeface getMediumFont();

    Typeface getFont(FontFace style);
}
