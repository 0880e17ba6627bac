package cz.dorvezo.libsoftphone.callback;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.event.AttachmentProgressInfo;

/**
 * Receives progress of attachment uploads or downloads from the engine.
 */
@FunctionalInterface
public interface ContentProgressCallback {
    @JNI
    void onContentProgress(@NonNull AttachmentProgressInfo info);
}
