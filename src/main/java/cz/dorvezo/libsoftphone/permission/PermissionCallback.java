package cz.dorvezo.libsoftphone.permission;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

import java.util.function.Consumer;

/**
 * Callback through which the engine receives the result of a permission it asked for.
 */
public abstract class PermissionCallback {

    @JNI
    public abstract void onResult(@NonNull Permission.Status status);

    /**
     * Wraps a consumer as a callback.
     */
    @NonNull
    public static PermissionCallback create(@NonNull Consumer<Permission.Status> consumer) {
        return new PermissionCallback() {
            @Override
            public void onResult(@NonNull Permission.Status status) {
                consumer.accept(status);
            }
        };
    }
}
