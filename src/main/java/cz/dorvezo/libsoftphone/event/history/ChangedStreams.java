package cz.dorvezo.libsoftphone.event.history;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

import java.util.Map;

/**
 * Keys of event streams that changed, and renamed keys (old key to new key). With {@link #many}
 * set, too many changed to list.
 */
public class ChangedStreams {

    @JNI
    @Nullable
    public String[] streamKeys;
    @JNI
    @Nullable
    public Map<String, String> streamKeyChanges;
    @JNI
    public boolean many;

    @JNI
    public ChangedStreams() {
    }
}
