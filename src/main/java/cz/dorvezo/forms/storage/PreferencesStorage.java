package cz.dorvezo.forms.storage;

import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.Preferences;
import cz.dorvezo.util.Types;

/**
 * Storage over the application preferences: each key is the name of a preference.
 * The index is not used (a preference holds one value).
 */
public class PreferencesStorage implements Storage
{
    @Nullable
    @Override
    public String loadStringValue(String key)
    {
        return Types.toString(new Preferences.Key<Object>(key).get());
    }

    @Override
    public void save(String key, @Nullable Object value, @Nullable Integer index)
    {
        new Preferences.Key<Object>(key).set(value);
    }

    @Override
    public boolean canSave(String key, @Nullable Integer index)
    {
        return key != null && !key.isEmpty();
    }

    @Override
    public void reset(String key)
    {
        new Preferences.Key<Object>(key).reset();
    }
}
