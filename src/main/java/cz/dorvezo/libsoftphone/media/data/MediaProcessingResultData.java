package cz.dorvezo.libsoftphone.media.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import cz.dorvezo.ali.JNI;

/**
 * Outcome of a media processing job: on success the processed file and the name it should be
 * sent under, on failure neither.
 *
 * DONT change the @JNI annotation, it is used in the binding code
 */
public class MediaProcessingResultData {

    @JNI
    public final boolean success;

    @JNI
    @Nullable
    public final String resultPath;

    @JNI
    @Nullable
    public final String fileName;

    private MediaProcessingResultData(boolean success, @Nullable String resultPath, @Nullable String fileName) {
        this.success = success;
        this.resultPath = resultPath;
        this.fileName = fileName;
    }

    @NonNull
    public static MediaProcessingResultData success(@NonNull File resultFile, @NonNull String fileName) {
        return new MediaProcessingResultData(true, resultFile.getAbsolutePath(), fileName);
    }

    @NonNull
    public static MediaProcessingResultData failure() {
        return new MediaProcessingResultData(false, null, null);
    }
}
