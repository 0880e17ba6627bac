/*
 * Describes one attachment of a message event; for stored attachments the engine fills the fields
 * through JNI. New attachments and thumbnails get their files from the engine's allocateFile.
 * copyAsNew clones an attachment for reuse on another event. getContentLength falls back to the
 * file's size on disk when the engine reported no length.
 */
package cz.dorvezo.libsoftphone.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One attachment of a message event. Content files live in the engine's file storage; the engine
 * names the files it allocates for new content and thumbnails.
 */
public class EventAttachment {

    @JNI
    private long id;
    @JNI
    private String contentType;
    @JNI
    private String originalFilename;
    @JNI
    private File content;
    @JNI
    private File localThumbnail;
    @JNI
    private File networkThumbnail;
    @JNI
    private long contentLength;
    @JNI
    private int status;
    @JNI
    private final Map<String, String> attributes = new HashMap<>();

    /**
     * Used by the engine when loading and by copyAsNew. It leaves id and status at 0, the files
     * null and the attribute map empty.
     */
    @JNI
    private EventAttachment() {
    }

    /**
     * A new attachment; the engine allocates a content file named after {@code filename}.
     */
    public EventAttachment(@NonNull String contentType, @NonNull String filename) {
        this.contentType = contentType;
        this.originalFilename = filename;
        // allocateFile may return null; then getContent returns null and isContentAvailable
        // reports false.
        this.content = allocateFile(filename);
    }

    @Nullable
    private static native File allocateFile(@NonNull String filename);

    /**
     * @return a copy without id and status, to be attached to another event.
     */
    @NonNull
    public EventAttachment copyAsNew() {
        // The content and thumbnail files are not duplicated on disk: both attachments hold the
        // same File paths. The attribute map, however, is copied into the new object's own map.
        final EventAttachment copy = new EventAttachment();
        copy.contentType = contentType;
        copy.originalFilename = originalFilename;
        copy.content = content;
        copy.localThumbnail = localThumbnail;
        copy.networkThumbnail = networkThumbnail;
        copy.contentLength = contentLength;
        copy.attributes.putAll(attributes);
        return copy;
    }

    public long getId() {
        return id;
    }

    @Nullable
    public String getContentType() {
        return contentType;
    }

    @Nullable
    public String getOriginalFilename() {
        return originalFilename;
    }

    public void setOriginalFilename(@Nullable String originalFilename) {
        this.originalFilename = originalFilename;
    }

    @Nullable
    public File getContent() {
        return content;
    }

    @Nullable
    public File getLocalThumbnail() {
        return localThumbnail;
    }

    @Nullable
    public File getNetworkThumbnail() {
        return networkThumbnail;
    }

    @Nullable
    public File createLocalThumbnail(@NonNull String filename) {
        // Replaces the earlier reference with a newly allocated file. If the engine returns null,
        // the attachment is left with no local thumbnail.
        localThumbnail = allocateFile(filename);
        return localThumbnail;
    }

    @Nullable
    public File createNetworkThumbnail(@NonNull String filename) {
        // Works like createLocalThumbnail, but sets the network thumbnail.
        networkThumbnail = allocateFile(filename);
        return networkThumbnail;
    }

    public long getContentLength() {
        // A length of 0 is treated as unknown, and the size of an existing content file is used
        // instead. For example, a 2048-byte file yields 2048; with no file the result stays 0.
        if (contentLength == 0 && content != null && content.exists()) {
            return content.length();
        }
        return contentLength;
    }

    /**
     * @return transfer status: 0 not downloaded, other values as set by the engine.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Nullable
    public String getAttribute(@NonNull String name) {
        return attributes.get(name);
    }

    public boolean isImage() {
        // Matches on the MIME prefix, so image/png and image/jpeg both count. A null content type
        // counts as neither image nor video.
        return contentType != null && contentType.startsWith("image/");
    }

    public boolean isVideo() {
        return contentType != null && contentType.startsWith("video/");
    }

    public boolean isContentAvailable() {
        // Checks the disk on every call, so the result turns false once the file no longer exists.
        return content != null && content.exists();
    }
}
