package cz.dorvezo.libsoftphone.internal.service.device;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import cz.dorvezo.commons.ref.Eventual;

/**
 * Keeps the device type the user picked (phone or tablet layout) across runs.
 * The preferences are read off the calling thread; {@link #create(Context)} hands the storage out
 * once they are loaded.
 */
public class UserDeviceTypeSelectionStorage {

    private static final String PREFERENCES_NAME = "device_characteristics";
    private static final String KEY_USER_SET_DEVICE_TYPE = "user_set_device_type";

    public enum StoredDeviceType {
        Unselected,
        Phone,
        Tablet
    }

    private final SharedPreferences mPreferences;

    protected UserDeviceTypeSelectionStorage(@NonNull SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /**
     * The storage, once its preferences file has been loaded on a background thread.
     */
    @NonNull
    public static Eventual<UserDeviceTypeSelectionStorage> create(@NonNull Context context) {
        Eventual<UserDeviceTypeSelectionStorage> result = new Eventual<>();
        Thread loader = new Thread(() -> {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Touching a value waits for the file to be read.
            preferences.contains(KEY_USER_SET_DEVICE_TYPE);
            result.set(new UserDeviceTypeSelectionStorage(preferences));
        }, "DeviceTypeStorageLoader");
        loader.setDaemon(true);
        loader.start();
        return result;
    }

    /**
     * The stored choice; {@link StoredDeviceType#Unselected} when none is stored or the stored
     * value is not known.
     */
    @NonNull
    public StoredDeviceType getUserSetDeviceType() {
        String stored = mPreferences.getString(KEY_USER_SET_DEVICE_TYPE, null);
        if (stored == null)
            return StoredDeviceType.Unselected;
        try {
            return StoredDeviceType.valueOf(stored);
        } catch (IllegalArgumentException e) {
            return StoredDeviceType.Unselected;
        }
    }

    public void setUserSetDeviceType(@NonNull StoredDeviceType type) {
        if (type == StoredDeviceType.Unselected) {
            mPreferences.edit().remove(KEY_USER_SET_DEVICE_TYPE).apply();
        } else {
            mPreferences.edit().putString(KEY_USER_SET_DEVICE_TYPE, type.name()).apply();
        }
    }
}
