package cz.dorvezo.forms.storage;

import androidx.annotation.Nullable;

/**
 * Where form widgets read and write their values, by key.
 * The index selects one entry of a keyed list value, or is null for the whole value.
 */
public interface Storage
{
    @Nullable
    String loadStringValue(String key);

    void save(String key, @Nullable Object value, @Nullable Integer index);

    boolean canSave(String key, @Nullable Integer index);

    /**
     * Returns the value under the key to its default.
     */
    void reset(String key);
}
