package cz.dorvezo.libsoftphone.support.service;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import cz.dorvezo.libsoftphone.data.TranslationRequest;
import cz.dorvezo.libsoftphone.support.SDKServices;

import java.util.List;
import java.util.Locale;

/**
 * Locales in effect for the SDK and translation of engine requests.
 */
public interface LocaleService extends SDKServices.Service {

    /**
     * The locales in effect: the app locales when set, otherwise the system ones.
     */
    @NonNull
    LiveData<List<Locale>> getCurrentLocales();

    /**
     * Sets the app locales; an empty list follows the system locales.
     */
    void appLocaleChanged(@NonNull List<Locale> appLocales);

    /**
     * The translated text, empty when it can't be resolved.
     */
    @NonNull
    String resolveTranslationRequest(@NonNull TranslationRequest request);

    boolean is24HourFormat();
}
