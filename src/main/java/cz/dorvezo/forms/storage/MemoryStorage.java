package cz.dorvezo.forms.storage;

import androidx.annotation.Nullable;

import cz.dorvezo.util.Types;

import java.util.HashMap;
import java.util.Map;

/**
 * Storage that keeps the form's values on the screen only, for values that must not reach the
 * preferences (a pass phrase, a picked file). The index is not used.
 */
public class MemoryStorage implements Storage
{
    private final Map<String, Object> mValues = new HashMap<>();

    public MemoryStorage(Map<String, ?> initial)
    {
        mValues.putAll(initial);
    }

    @Nullable
    @Override
    public String loadStringValue(String key)
    {
        return Types.toString(mValues.get(key));
    }

    @Override
    public void save(String key, @Nullable Object value, @Nullable Integer index)
    {
        mValues.put(key, value);
    }

    @Override
    public boolean canSave(String key, @Nullable Integer index)
    {
        return key != null && !key.isEmpty();
    }

    @Override
    public void reset(String key)
    {
        mValues.remove(key);
    }
}
