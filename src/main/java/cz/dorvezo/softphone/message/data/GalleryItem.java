/*
 * Holds a picked URI and an optional MIME type. The media type is derived once in the constructor
 * and stored. Equality and hashing use the URI and MIME type but not the derived media type.
 */
package cz.dorvezo.softphone.message.data;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import cz.dorvezo.libsoftphone.internal.MediaType;

/**
 * A media file picked to be attached to a message. Without a MIME type its media type is
 * {@link MediaType#UNKNOWN}.
 */
public class GalleryItem {

    @NonNull
    private final Uri mUri;
    @Nullable
    private final String mMimeType;
    @NonNull
    private final MediaType mMediaType;

    public GalleryItem(@NonNull Uri uri) {
        this(uri, null);
    }

    public GalleryItem(@NonNull Uri uri, @Nullable String mimeType) {
        mUri = uri;
        mMimeType = mimeType;
        // The one-argument constructor passes null here.
        mMediaType = MediaType.fromMimeType(mimeType);
    }

    @NonNull
    public Uri getUri() {
        return mUri;
    }

    @Nullable
    public String getMimeType() {
        return mMimeType;
    }

    @NonNull
    public MediaType getMediaType() {
        return mMediaType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GalleryItem)) return false;
        GalleryItem that = (GalleryItem) o;
        // Objects.equals treats two null MIME types as equal, so two items with the same URI and
        // no type match.
        return mUri.equals(that.mUri) && Objects.equals(mMimeType, that.mMimeType);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hash(mUri, mMimeType);
    }
}
