package cz.dorvezo.libsoftphone.translations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.TranslationRequest;
import cz.dorvezo.libsoftphone.support.LocaleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Static bridge to the native translation code. Every public lookup returns null, without calling
 * native code, while the native library is not loaded.
 */
public final class NativeTranslations {
    private NativeTranslations() {
    }

    /**
     * Returns text for the resource name, or null if the native library is not loaded.
     * 
     * @param name non-null name of the resource
     * 
     * @return text, or null if not available.
     */
    @Nullable
    public static String get(String name) {
        if (!Instance.isLibraryLoaded())
            return null;

        return AndroidUtil.<String>callNativeAnyThreadSafe(() -> getNative(name));
    }

    /**
     * Returns text for a translation request.
     * <p>
     *     The supplied {@code translationRequest} must not be null.
     * </p>
     * @param translationRequest request to resolve
     * @return resolved translation, or null if the native library is not loaded
     * @throws NullPointerException if the {@code translationRequest} is null.
     */
    public static @Nullable String resolveTranslationRequest(@NonNull TranslationRequest translationRequest){
        // The null check comes before the library check, so a null request throws even when the
        // native library is absent.
        Objects.requireNonNull(translationRequest, "request is null");

        if (!Instance.isLibraryLoaded())
            return null;

        return AndroidUtil.<String>callNativeAnyThreadSafe(() -> resolveTranslationRequestNative(translationRequest));

    }

    /**
     * Returns formatted text for the plural resource name and quantity.
     *
     * @param name non-null name of the plural resource
     * @return formatted text, or null if not known
     */
    public static String getQuantity(String name, int quantity) {
        if (!Instance.isLibraryLoaded())
            return null;

        return AndroidUtil.<String>callNativeAnyThreadSafe(() -> getQuantityNative(name, quantity));
    }

    @Nullable
    public static List<Locale> getSupportedLocales() {
        if (!Instance.isLibraryLoaded())
            return null;

        // A null list from native code is returned as null. Otherwise each tag is mapped back to a
        // Locale, and Stream.toList makes the result unmodifiable.
        return AndroidUtil.callNativeSafe(() -> {
            final ArrayList<String> locales = getSupportedLocalesNative();
            if (locales == null) {
                return null;
            }
            return locales.stream().map(NativeTranslations::localeFromNative).toList();
        });
    }

    /**
     * Converts the {@code locales} to language tags the native code understands.
     * @param locales to be sent to the native code
     * @return converted language tags
     * @throws NullPointerException if {@code locales} is null
     */
    private static String[] localesToNative(@NonNull List<Locale> locales){
        Objects.requireNonNull(locales, "locale is null");
        // Each locale becomes a BCP 47 tag; for example, English as used in the US becomes
        // "en-US".
        return locales.stream().map(Locale::toLanguageTag).toArray(String[]::new);
    }

    private static Locale localeFromNative(@NonNull String locale) {
        Objects.requireNonNull(locale, "locale is null");
        // Ill-formed tags do not throw. Locale.forLanguageTag keeps the well-formed part, or
        // yields the root locale for an empty tag.
        return Locale.forLanguageTag(locale);
    }

    /**
     * Notifies the native code that the locales have changed.
     * Failures of the native call are ignored.
     */
    public static void localesChanged(@NonNull List<Locale> locales){
        Objects.requireNonNull(locales, "locale is null");
        // The conversion runs outside the try, so a null element in the list throws to the caller.
        // Only failures of the native call itself are ignored.
        final String[] nativeLocales = localesToNative(locales);
        try {
            AndroidUtil.callNativeAnyThreadSafe(() -> localeChangedNative(nativeLocales));
        } catch (Throwable e){
            // No-op, failures of the native call are ignored.
        }
    }

    /**
     * Called from native code. It returns an empty array, never null, when no locales are known or
     * LocaleObserver throws IllegalStateException.
     */
    @NonNull
    @JNI
    private static String[] getCurrentLocalesNative() {
        try {
            final List<Locale> locales = LocaleObserver.getInstance().getCurrentLocales().getValue();
            return (locales == null || locales.isEmpty())
                    ? new String[0]
                    : localesToNative(locales);
        } catch (IllegalStateException ignore) {
            return new String[0];
        }
    }

    /**
     * Called from native code when translations change. Every failure is swallowed so that nothing
     * is thrown back into the native caller.
     */
    @JNI
    private static void notifyTranslationsChanged() {
        try {
            AndroidUtil.stringsLoader.reset();
        } catch (Throwable ignore) {
        }
    }



    /**
     * Gets whether the translations mode is enabled.
     *
     * @return Translations mode, or false if the native call fails
     *
     * @see #setTranslationsModeEnabled(boolean)
     */
    static boolean getTranslationsModeEnabled() {
        try {
            // A null result from the native call counts as false.
            return Boolean.TRUE.equals(AndroidUtil.callNativeSafe(NativeTranslations::getTranslationsModeEnabledNative));
        } catch (Throwable thr) {
            return false;
        }
    }

    /**
     * Enables or disables the translations mode. Failures of the native call are ignored.
     *
     * @param enable if True, the translation mode is enabled, if False it's disabled.
     *
     * @see #getTranslationsModeEnabled()
     */
    static void setTranslationsModeEnabled(boolean enable) {
        try {
            AndroidUtil.callNativeSafe(() -> setTranslationsModeEnabledNative(enable));
        } catch (Throwable ignore) {
        }
    }

    @JNI
    private static native String getNative(String name);

    @JNI
    private static native String resolveTranslationRequestNative(TranslationRequest translationRequest);

    @JNI
    private static native String getQuantityNative(String name, int quantity);

    @JNI
    private static native ArrayList<String> getSupportedLocalesNative();

    @JNI
    private static native void localeChangedNative(@NonNull String[] nativeLocales);

    @JNI
    private static native boolean getTranslationsModeEnabledNative();

    @JNI
    private static native void setTranslationsModeEnabledNative(boolean enable);
}
