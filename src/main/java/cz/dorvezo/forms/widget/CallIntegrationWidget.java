package cz.dorvezo.forms.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.storage.Storage;

/**
 * Switch widget that saves its value to the loaded storage whenever the value changes.
 */
public class CallIntegrationWidget extends SwitchWidget {

    private Storage mStorage;

    public CallIntegrationWidget(@NonNull Context context, Json.Dict dict) {
        super(context, dict);
    }

    /**
     * Keep the storage so that later value changes can be saved without an explicit save call.
     */
    @Override
    public void load(@NonNull Storage storage) {
        super.load(storage);
        mStorage = storage;
    }

    /**
     * Each change is written straight to the storage from the last load(); before any load nothing
     * is saved.
     */
    @Override
    protected void valueChanged(Object value) {
        super.valueChanged(value);
        if (mStorage != null) {
            save(mStorage);
        }
    }
}
