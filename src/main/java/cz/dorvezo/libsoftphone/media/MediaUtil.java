package cz.dorvezo.libsoftphone.media;

import android.media.MediaMetadataRetriever;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Helpers for media files.
 */
public final class MediaUtil {

    private MediaUtil() {
    }

    public interface RetrieverAction<T> {
        T apply(@NonNull MediaMetadataRetriever retriever) throws Exception;
    }

    /**
     * Runs {@code action} with a new retriever and releases it afterwards, also on failure.
     */
    public static <T> T useMediaMetadataRetriever(@NonNull RetrieverAction<T> action) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            return action.apply(retriever);
        } finally {
            retriever.release();
        }
    }

    /**
     * The file name of {@code path} with its extension replaced by {@code extension}, e.g.
     * "/a/b/clip.mov" and "mp4" give "clip.mp4". A name without extension gets one added.
     */
    @NonNull
    public static String generateFilenameWithExtension(@NonNull String path, @NonNull String extension) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return base + "." + extension;
    }
}
