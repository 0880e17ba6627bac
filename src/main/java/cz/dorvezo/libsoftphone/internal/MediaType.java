package cz.dorvezo.libsoftphone.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Coarse kind of a file's content, taken from the top-level part of its MIME type.
 */
public enum MediaType {
    IMAGE,
    VIDEO,
    AUDIO,
    TEXT,
    APPLICATION,
    UNKNOWN;

    /**
     * Maps "image/png" to IMAGE, "video/*" to VIDEO and so on; null, empty or any other
     * top-level type gives UNKNOWN.
     */
    @NonNull
    public static MediaType fromMimeType(@Nullable String mimeType) {
        if (mimeType == null) {
            return UNKNOWN;
        }
        String type = mimeType.trim().toLowerCase(Locale.ROOT);
        int slash = type.indexOf('/');
        if (slash >= 0) {
            type = type.substring(0, slash);
        }
        switch (type) {
            case "image":
                return IMAGE;
            case "video":
                return VIDEO;
            case "audio":
                return AUDIO;
            case "text":
                return TEXT;
            case "application":
                return APPLICATION;
            default:
                return UNKNOWN;
        }
    }
}
