package cz.dorvezo.libsoftphone.media;

import androidx.annotation.NonNull;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.media.data.MediaInfoJNI;
import cz.dorvezo.libsoftphone.media.data.OnMediaProcessingResult;
import cz.dorvezo.libsoftphone.media.data.VideoProcessingParamsJNI;
import cz.dorvezo.libsoftphone.support.SDKServices;

/**
 * SDK service that compresses videos before they are sent. The app registers its implementation
 * with {@link SDKServices#registerServices}.
 */
public interface VideoProcessorService extends SDKServices.Service {

    /**
     * Compresses the video described by {@code mediaInfo} as {@code params} ask. The outcome is
     * reported once through {@code onResult}; disposing the result cancels a running job.
     */
    Disposable compressVideo(@NonNull MediaInfoJNI mediaInfo,
                             @NonNull VideoProcessingParamsJNI params,
                             @NonNull OnMediaProcessingResult onResult);
}
