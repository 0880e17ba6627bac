package cz.dorvezo.libsoftphone.media.data;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

/**
 * A media file handed over by the engine for processing.
 *
 * DONT change the @JNI annotation, it is used in the binding code
 */
public class MediaInfoJNI {

    @JNI
    @NonNull
    public final SourceDescriptor sourceDescriptor;

    @JNI
    public MediaInfoJNI(@NonNull SourceDescriptor sourceDescriptor) {
        this.sourceDescriptor = sourceDescriptor;
    }

    /**
     * Where the source media is stored.
     */
    public static class SourceDescriptor {
        @JNI
        @NonNull
        public final String path;

        @JNI
        public SourceDescriptor(@NonNull String path) {
            this.path = path;
        }
    }
}
