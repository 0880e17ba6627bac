/*
 * Exposes the video-related preference key and typed access to the app-wide preferences object,
 * which is cast to this class; peekInstance returns null until Instance reports it is initialized.
 */
package cz.dorvezo.preferences;

import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Preferences;

public class VideoPreferences extends Preferences {

    public Key<Boolean> enableExtendedVideoDebug = new Key<>("enableExtendedVideoDebug");


    public static VideoPreferences instance() {
        return (VideoPreferences) Instance.preferences;
    }

    @Nullable
    public static VideoPreferences peekInstance() {
        if (!Instance.isInitialized())
            return null;
        return instance();
    }
}
