package cz.dorvezo.libsoftphone.compat;

import android.content.Context;
import android.content.res.Resources;
import android.os.LocaleList;

import androidx.core.app.LocaleManagerCompat;
import androidx.core.os.LocaleListCompat;

import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.ref.Lazy;

import java.util.List;
import java.util.Locale;
import java.util.stream.IntStream;

/**
 * Commons {@link android.content.res.Resources} functionality fixes.
 * <p>
 * The goal of this interface is to provide a set of methods,
 * which are specific for newer versions of Android,
 * but provide an alternative support for older platforms.
 */
public interface ResourcesCompat {
    /**
     * Returns the list of current locales reported by a {@link Resources} of current app context
     */
    List<Locale> getCurrentLocales(Resources resources);

    /**
     * Returns a list of system settings preferred locales of current user
     */
    List<Locale> getSystemLocales(Context context);

    /**
     * Singleton
     */
    Lazy<ResourcesCompat> sInstance = Lazy.of(Api26::new);

    /**
     * Returns the shared instance held by sInstance, which is always an Api26 implementation.
     */
    static ResourcesCompat getInstance() {
        return sInstance.get();
    }

    /**
     * {@link ResourcesCompat} implementation for {@link android.os.Build.VERSION_CODES#O Android O}
     */
    class Api26 implements ResourcesCompat {
        private static final Log LOG = new Log(Api26.class);

        @Override
        public List<Locale> getCurrentLocales(Resources resources) {
            LocaleList localeList = resources.getConfiguration().getLocales();
            // Copies the configuration's LocaleList, in its order, into an unmodifiable list.
            return IntStream.range(0, localeList.size())
                    .mapToObj(localeList::get)
                    .toList();
        }

        @Override
        public List<Locale> getSystemLocales(Context context) {
            LocaleListCompat localeList = LocaleManagerCompat.getSystemLocales(context);
            // An empty system list falls back to the locales of Resources.getSystem(), so callers
            // still get a non-empty list in the normal case.
            if (localeList.isEmpty()) {
                // This basically shouldn't happen; fall back to the system resources locales.
                LOG.fail("No system locales reported");
                return ResourcesCompat.Api26.this.getCurrentLocales(Resources.getSystem());
            }
            return IntStream.range(0, localeList.size())
                    .mapToObj(localeList::get)
                    .toList();
        }
    }
}
