package cz.dorvezo.libsoftphone.data.push;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

/**
 * Action of a notification request: the in-app path (deep link) opened when it is tapped.
 */
public final class ActionRequest {

    @NonNull
    private final String appPath;

    @JNI
    public ActionRequest(@NonNull String appPath) {
        this.appPath = appPath;
    }

    @NonNull
    public String getAppPath() {
        return appPath;
    }
}
