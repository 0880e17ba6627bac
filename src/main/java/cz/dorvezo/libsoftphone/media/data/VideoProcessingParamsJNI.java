package cz.dorvezo.libsoftphone.media.data;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

/**
 * How the engine wants a video processed.
 *
 * DONT change the @JNI annotation, it is used in the binding code
 */
public class VideoProcessingParamsJNI {

    @JNI
    public enum VideoQuality {
        Low,
        Medium,
        High,
        Original,
    }

    @JNI
    @NonNull
    public final VideoQuality videoQuality;

    @JNI
    public VideoProcessingParamsJNI(@NonNull VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }
}
