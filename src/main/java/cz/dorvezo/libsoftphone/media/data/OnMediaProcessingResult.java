package cz.dorvezo.libsoftphone.media.data;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

/**
 * Receives the outcome of a media processing job.
 */
@JNI
public interface OnMediaProcessingResult {
    @JNI
    void onResult(@NonNull MediaProcessingResultData result);
}
