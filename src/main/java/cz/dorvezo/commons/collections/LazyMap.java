package cz.dorvezo.commons.collections;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

/**
 * A map that computes the value of a key on its first get() and remembers it (null values too).
 * Not thread-safe.
 */
public class LazyMap<K, V> extends AbstractMap<K, V> {
    private final Map<K, V> mStorage;
    private final Function<? super K, ? extends V> mLoader;

    protected LazyMap(@NonNull Map<K, V> storage, @NonNull Function<? super K, ? extends V> loader) {
        mStorage = storage;
        mLoader = Objects.requireNonNull(loader, "loader is null");
    }

    /**
     * An empty map that loads values with loader and keeps all of them.
     */
    @NonNull
    public static <K, V> Map<K, V> empty(@NonNull Function<? super K, ? extends V> loader) {
        return new LazyMap<>(new LinkedHashMap<>(), loader);
    }

    /**
     * An empty map that loads values with loader and keeps at most capacity of them, dropping the
     * least recently used.
     */
    @NonNull
    public static <K, V> Map<K, V> leastRecentlyUsed(int capacity, @NonNull Function<? super K, ? extends V> loader) {
        if (capacity <= 0) throw new IllegalArgumentException("capacity must be positive");
        final Map<K, V> storage = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > capacity;
            }
        };
        return new LazyMap<>(storage, loader);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public V get(@Nullable Object key) {
        if (mStorage.containsKey(key)) {
            return mStorage.get(key);
        }
        final K k = (K) key;
        final V value = mLoader.apply(k);
        mStorage.put(k, value);
        return value;
    }

    /**
     * True for keys loaded so far.
     */
    @Override
    public boolean containsKey(@Nullable Object key) {
        return mStorage.containsKey(key);
    }

    @Override
    public V put(K key, V value) {
        return mStorage.put(key, value);
    }

    @Override
    public V remove(@Nullable Object key) {
        return mStorage.remove(key);
    }

    @Override
    public void clear() {
        mStorage.clear();
    }

    @NonNull
    @Override
    public Set<Entry<K, V>> entrySet() {
        return mStorage.entrySet();
    }
}
