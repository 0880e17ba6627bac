package cz.dorvezo.libsoftphone.translations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.data.TranslationRequest;

import java.util.List;
import java.util.Locale;

/**
 * Source of translated texts, looked up by resource name. Texts may be cached; {@link #reset()}
 * drops the cached texts and tells the registered listeners.
 */
public interface StringsLoader {

    /**
     * Called after the loader dropped its cached texts.
     */
    interface StringsLoaderResetListener {
        void onStringsLoaderReset();
    }

    @NonNull
    List<Locale> getSupportedLocales();

    void reset();

    /**
     * @return the text for the name, or null when it cannot be loaded
     */
    @Nullable
    String getText(String name);

    @Nullable
    String resolveTranslationRequest(@NonNull TranslationRequest translationRequest);

    /**
     * @return the plural form of the name for the quantity, or null when it cannot be loaded
     */
    @Nullable
    String getQuantityText(String name, int quantity);

    /**
     * Disposing the result removes the listener.
     */
    Disposable addOnResetListener(StringsLoaderResetListener listener);
}
