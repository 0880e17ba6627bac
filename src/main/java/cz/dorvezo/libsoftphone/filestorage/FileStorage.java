package cz.dorvezo.libsoftphone.filestorage;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.libsoftphone.internal.MediaType;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Saving, caching and sharing of files.
 * <p>
 * Directory types: 0 chosen by media type, 1 recordings, 2 ringtones, 3 notifications,
 * 4 downloads, 5 backup, 6 pictures, 7 logs. Storage types: 0 shared root, 1 application
 * external, 2 internal.
 */
public interface FileStorage {

    /**
     * A content uri other apps can be granted to read the file, or null when it can't be shared.
     */
    @Nullable
    Uri getUri(@Nullable File file);

    /**
     * Like {@link #getUri(File)}, for a file that is yet to be written: its parent directories
     * are created first.
     */
    @Nullable
    Uri createUri(@Nullable File file);

    @Nullable
    InputStream getInputStream(@NonNull Uri uri);

    @Nullable
    OutputStream getOutputStream(@NonNull Uri uri);

    /**
     * A file in the cache directory; neither the file nor its directories are created.
     */
    @NonNull
    File getCacheFile(@NonNull String fileName);

    @NonNull
    File getCacheFile(@NonNull String directory, @NonNull String fileName);

    /**
     * A file in the cache directory whose parent directories exist.
     */
    @NonNull
    File createCacheFile(@NonNull String fileName);

    @NonNull
    File createCacheFile(@NonNull String directory, @NonNull String fileName);

    /**
     * The saved file in the given directory, or null when there is none.
     */
    @Nullable
    File getFile(@NonNull String fileName, int directoryType, int storageType);

    @NonNull
    String getStorageDirectory(int directoryType, @Nullable MediaType mediaType, int storageType);

    @NonNull
    String getExpandableRecordingPath(boolean isStoreExternal);

    @Nullable
    Uri save(@NonNull File file, int directoryType, int storageType);

    @Nullable
    Uri save(@NonNull Uri uri, @NonNull String fileName, int directoryType, int storageType);

    @Nullable
    Uri save(@NonNull byte[] data, @NonNull String fileName, int directoryType, int storageType);

    @Nullable
    Uri save(@NonNull InputStream inputStream, @NonNull String fileName, int directoryType, int storageType);

    /**
     * Saves the bitmap to the directory chosen by its media type in the given storage.
     */
    @Nullable
    Uri save(@NonNull Bitmap bitmap, @NonNull String fileName, int storageType);

    /**
     * Copies the content of the uri into the stream and closes the stream.
     */
    boolean save(@NonNull Uri uri, @Nullable OutputStream outputStream);

    /**
     * Like {@link #save(Uri, OutputStream)} for a virtual document, copied in the first type it
     * can be converted to.
     */
    boolean saveVirtualFile(@NonNull Uri uri, @Nullable OutputStream outputStream);

    @Nullable
    Uri saveToCache(@NonNull byte[] data, @NonNull String fileName);

    @Nullable
    Uri saveToCache(@NonNull File file, @NonNull String fileName);

    @Nullable
    Uri saveToCache(@NonNull InputStream inputStream, @NonNull String fileName);

    @Nullable
    Uri saveToCache(@NonNull Bitmap bitmap, @NonNull String fileName);

    @Nullable
    Uri saveToCache(@NonNull Uri uri, @NonNull String fileName);

    @Nullable
    Uri saveToCache(@NonNull Uri uri, @NonNull String directory, @NonNull String fileName);

    /**
     * Moves the file into the cache under the name, copying when it can't be renamed.
     */
    @Nullable
    Uri moveToCache(@NonNull File file, @NonNull String fileName);

    /**
     * Deletes the file, or the directory with everything in it.
     */
    boolean delete(@Nullable File file);

    /**
     * Size in bytes, -1 when unknown.
     */
    long getFileSize(@NonNull Uri uri);

    long getVirtualFileSize(@NonNull Uri uri);

    void takePersistableUriPermission(@NonNull List<Uri> uris, int modeFlags);
}
