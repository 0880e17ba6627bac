package cz.dorvezo.libsoftphone.translations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.commons.collections.LazyMap;
import cz.dorvezo.libsoftphone.data.TranslationRequest;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * StringsLoader backed by NativeTranslations. Texts are cached per thread. reset() drops the
 * caches of every thread, then notifies listeners.
 */
public class StringsHolder implements StringsLoader {
    // Lazily loaded caches of strings and plurals, kept per thread.
    // Plurals of each name are cached with a small least-recently-used capacity.
    private final Storage<Map<String, String>> mSingulars =
            Storage.of(() -> LazyMap.empty(NativeTranslations::get));

    private final Storage<Map<String, Map<Integer, String>>> mPlurals =
            Storage.of(() -> LazyMap.empty((String name) -> LazyMap.leastRecentlyUsed(10, (Integer quantity) -> NativeTranslations.getQuantity(name, quantity))));


    /**
     * Listeners run in the order they were added, and adding the same listener twice keeps one
     * entry.
     */
    private final Set<StringsLoaderResetListener> mOnResetListeners =
            Collections.synchronizedSet(new LinkedHashSet<>());


    @Override
    public List<Locale> getSupportedLocales() {
        final List<Locale> result = NativeTranslations.getSupportedLocales();
        // Falls back to the single JVM default locale when native code is not loaded or reports no
        // list.
        return result == null ? Collections.singletonList(Locale.getDefault()) : result;
    }

    @Override
    public void reset() {
        // Both caches are replaced before listeners run, so a listener that reads texts gets
        // freshly loaded values.
        mSingulars.reset();
        mPlurals.reset();
        dispatchOnReset();
    }

    public StringsHolder() {
    }

    /**
     * Returns text for the name, or null if it cannot be loaded.
     *
     * @param name non-null name of the string resource
     *
     * @return The resolved text, or null when it cannot be loaded.
     * @throws NullPointerException iff {@code name} is null
     */
    @Override
    @Nullable
    public String getText(String name) {
        Objects.requireNonNull(name, "name is null");

        final Map<String, String> texts = Objects.requireNonNull(mSingulars.get());

        try {
            // A failure while lazily loading from native code is returned as null instead of being
            // thrown.
            return texts.get(name);
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Returns text for a translation request.
     * <p>
     * The supplied {@code translationRequest} must not be null.
     * </p>
     *
     * @param translationRequest request to resolve
     * @return the translation string or null if it cannot be resolved.
     * @throws NullPointerException iff {@code translationRequest} is null
     */
    @Override
    public @Nullable String resolveTranslationRequest(@NonNull TranslationRequest translationRequest) {
        Objects.requireNonNull(translationRequest, "translationRequest is null");

        try {
            return NativeTranslations.resolveTranslationRequest(translationRequest);
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Returns formatted text for the plural resource name and quantity,
     * or null if it is not known.
     *
     * @param name     non-null name of the plural resource
     * @param quantity any integer quantity.
     * @return formatted text, or null if not known
     */
    @Override
    @Nullable
    public String getQuantityText(String name, int quantity) {
        Objects.requireNonNull(name, "name is null");

        final Map<String, Map<Integer, String>> texts = Objects.requireNonNull(mPlurals.get());

        try {
            final Map<Integer, String> quantities = texts.get(name);
            // No per-name map means the plural is unknown.
            if (quantities == null) return null;

            return quantities.get(quantity);
        } catch (Throwable ignore) {
            return null;
        }
    }

    @Override
    public Disposable addOnResetListener(StringsLoaderResetListener listener) {
        mOnResetListeners.add(listener);
        // Disposing removes the listener. Disposing again has no effect, since removing an absent
        // element does nothing.
        return Disposable.fromRunnable(() -> mOnResetListeners.remove(listener));
    }

    private void dispatchOnReset() {
        // listeners may dispose themselves while being notified,
        // so iterate over a copy
        final Set<StringsLoader.StringsLoaderResetListener> set;
        synchronized (mOnResetListeners) {
            set = new LinkedHashSet<>(mOnResetListeners);
        }

        for (final StringsLoader.StringsLoaderResetListener listener : set) {
            listener.onStringsLoaderReset();
        }
    }

    /**
     * Thread-local, lazily loaded value that can be reset by swapping
     * the underlying {@link ThreadLocal} for a new one.
     *
     * @param <T> the type of the value to store
     */
    private static final class Storage<T> {
        private final Supplier<T> mLoader;
        private final AtomicReference<ThreadLocal<T>> mStorage;

        public Storage(Supplier<T> loader) {
            mLoader = loader;
            mStorage = new AtomicReference<>(ThreadLocal.withInitial(loader));
        }

        public static <T> Storage<T> of(Supplier<T> loader) {
            return new Storage<>(loader);
        }

        /**
         * The ThreadLocal is read anew on each call, so after reset() every thread loads a fresh
         * value on its next get.
         */
        public T get() {
            return Objects.requireNonNull(mStorage.get()).get();
        }

        public void reset() {
            // remove() clears only the calling thread's old value. Values of other threads stay
            // with the old ThreadLocal, which this Storage no longer reaches.
            mStorage.getAndSet(ThreadLocal.withInitial(mLoader)).remove();
        }
    }
}
