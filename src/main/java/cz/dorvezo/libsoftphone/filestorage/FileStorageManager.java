/*
 * Implements file storage on Android through a lazily created singleton that resolves directories
 * with a path manager and moves bytes between streams, files, content uris and MediaStore. Every
 * save overload for files, uris, byte arrays and bitmaps ends in the stream save, which either
 * inserts a pending MediaStore row or writes a plain file in the resolved directory. The cache
 * methods write under the cache directory instead. Results come back as FileProvider uris, or as
 * file uris for shared-root files before API 29. Read and write failures are logged and reported
 * as null, false or -1.
 */
package cz.dorvezo.libsoftphone.filestorage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.MediaType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * The {@link FileStorage} of the application. Directories come from {@link FilePathManager};
 * shared files go through MediaStore from API 29 and are shared through the app's FileProvider
 * otherwise.
 */
public final class FileStorageManager implements FileStorage {
    private static final Log LOG = new Log(FileStorageManager.class);

    /**
     * Appended to the application id to form the FileProvider authority, which must match the
     * authority the provider is registered under.
     */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile FileStorageManager sInstance;

    /**
     * Owns directory resolution for cache and storage paths; getStorageDirectory refreshes it
     * before each lookup.
     */
    private final FilePathManager mPathManager;

    private FileStorageManager() {
        mPathManager = new FilePathManager();
    }

    /**
     * The field is read once into a local and read again under the lock, so two threads racing on
     * the first call still create only one instance.
     */
    @NonNull
    public static FileStorage getInstance() {
        FileStorageManager instance = sInstance;
        if (instance == null) {
            synchronized (FileStorageManager.class) {
                instance = sInstance;
                if (instance == null) {
                    instance = new FileStorageManager();
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    private static Context context() {
        return AndroidUtil.getContext();
    }

    private static ContentResolver resolver() {
        return context().getContentResolver();
    }

    // ---- uris and streams

    @Nullable
    @Override
    public Uri getUri(@Nullable File file) {
        if (file == null) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(context(),
                    AndroidUtil.getApplicationId() + FILE_PROVIDER_SUFFIX, file);
        } catch (IllegalArgumentException e) {
            // Outside the paths the provider serves.
            LOG.warning("File %s can't be shared: %s", file, e.getMessage());
            // Null tells callers the file exists but has no shareable uri.
            return null;
        }
    }

    @Nullable
    @Override
    public Uri createUri(@Nullable File file) {
        if (file == null) {
            return null;
        }
        // Only the parent directories are made, so a writer opening the returned uri finds its
        // directory; the file itself is not created.
        FileUtil.makeParentDirs(file);
        return getUri(file);
    }

    @Nullable
    @Override
    public InputStream getInputStream(@NonNull Uri uri) {
        try {
            // File uris are opened directly from their path, and a file uri without a path falls
            // through to the content resolver like any other scheme.
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
                return new FileInputStream(uri.getPath());
            }
            return resolver().openInputStream(uri);
        } catch (FileNotFoundException | SecurityException e) {
            LOG.warning("Can't read %s: %s", uri, e.getMessage());
            return null;
        }
    }

    @Nullable
    @Override
    public OutputStream getOutputStream(@NonNull Uri uri) {
        try {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
                // Unlike reading, writing a file uri creates the missing parent directories first;
                // an existing file is truncated by FileOutputStream.
                final File file = new File(uri.getPath());
                FileUtil.makeParentDirs(file);
                return new FileOutputStream(file);
            }
            return resolver().openOutputStream(uri);
        } catch (FileNotFoundException | SecurityException e) {
            LOG.warning("Can't write %s: %s", uri, e.getMessage());
            return null;
        }
    }

    // ---- cache

    @NonNull
    @Override
    public File getCacheFile(@NonNull String fileName) {
        // The name is normalized by the path manager, so the returned file may carry a different
        // name than the one passed in.
        return new File(mPathManager.getCacheDirectory(), FilePathManager.normalizeFileName(fileName));
    }

    @NonNull
    @Override
    public File getCacheFile(@NonNull String directory, @NonNull String fileName) {
        return new File(FilePathManager.constructPath(mPathManager.getCacheDirectory(), directory),
                FilePathManager.normalizeFileName(fileName));
    }

    @NonNull
    @Override
    public File createCacheFile(@NonNull String fileName) {
        final File file = getCacheFile(fileName);
        FileUtil.makeParentDirs(file);
        return file;
    }

    @NonNull
    @Override
    public File createCacheFile(@NonNull String directory, @NonNull String fileName) {
        final File file = getCacheFile(directory, fileName);
        FileUtil.makeParentDirs(file);
        return file;
    }

    @Nullable
    @Override
    public Uri saveToCache(@NonNull byte[] data, @NonNull String fileName) {
        return saveToCache(new ByteArrayInputStream(data), fileName);
    }

    @Nullable
    @Override
    public Uri saveToCache(@NonNull File file, @NonNull String fileName) {
        try {
            // The stream opened here is closed by the copy inside writeToFile, or by writeToFile's
            // failure path.
            return saveToCache(new FileInputStream(file), fileName);
        } catch (FileNotFoundException e) {
            LOG.warning("Can't read %s: %s", file, e.getMessage());
            return null;
        }
    }

    @Nullable
    @Override
    public Uri saveToCache(@NonNull InputStream inputStream, @NonNull String fileName) {
        // Reuses a cache file of the same name, overwriting its content.
        return writeToFile(inputStream, createCacheFile(fileName));
    }

    @Nullable
    @Override
    public Uri saveToCache(@NonNull Bitmap bitmap, @NonNull String fileName) {
        final File file = createCacheFile(fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is used whatever the format; when compress reports failure the partly
            // written file is removed so no broken image is left in the cache.
            if (!bitmap.compress(compressFormatOf(fileName), 100, out)) {
                file.delete();
                return null;
            }
        } catch (IOException e) {
            LOG.warning("Can't save bitmap to %s: %s", file, e.getMessage());
            file.delete();
            return null;
        }
        return getUri(file);
    }

    @Nullable
    @Override
    public Uri saveToCache(@NonNull Uri uri, @NonNull String fileName) {
        final InputStream in = getInputStream(uri);
        // An unreadable uri gives null without creating any cache file.
        return in == null ? null : saveToCache(in, fileName);
    }

    @Nullable
    @Override
    public Uri saveToCache(@NonNull Uri uri, @NonNull String directory, @NonNull String fileName) {
        final InputStream in = getInputStream(uri);
        return in == null ? null : writeToFile(in, createCacheFile(directory, fileName));
    }

    @Nullable
    @Override
    public Uri moveToCache(@NonNull File file, @NonNull String fileName) {
        final File target = createCacheFile(fileName);
        // Compared as absolute paths because the following delete would otherwise remove the
        // source itself when it already is the target.
        if (file.getAbsoluteFile().equals(target.getAbsoluteFile())) {
            return getUri(target);
        }
        if (target.exists()) {
            // An existing target is removed first, since renameTo may fail when the target exists.
            target.delete();
        }
        if (file.renameTo(target)) {
            return getUri(target);
        }
        // Rename fails across file systems, so the content is copied instead; the source is
        // deleted only when the copy succeeded, leaving it in place on failure.
        final Uri copied = saveToCache(file, fileName);
        if (copied != null) {
            file.delete();
        }
        return copied;
    }

    /**
     * Copies the stream into the file (closing the stream) and returns its shareable uri.
     */
    @Nullable
    private Uri writeToFile(@NonNull InputStream in, @NonNull File file) {
        FileUtil.makeParentDirs(file);
        OutputStream out = null;
        try {
            // FileUtil.copy closes both streams on success and on failure.
            out = new FileOutputStream(file);
            FileUtil.copy(in, out);
        } catch (IOException e) {
            LOG.warning("Can't write %s: %s", file, e.getMessage());
            // Closes the input when the output could not be opened, and the partly written file is
            // deleted.
            closeQuietly(in);
            closeQuietly(out);
            file.delete();
            return null;
        }
        // May still be null when the file lies outside the paths the provider serves.
        return getUri(file);
    }

    // ---- storage directories

    @Nullable
    @Override
    public File getFile(@NonNull String fileName, int directoryType, int storageType) {
        try {
            // With directory type 0 the media type derived from the name picks the directory, e.g.
            // an image name resolves to the pictures location.
            final String directory = getStorageDirectory(directoryType,
                    FileUtil.getMediaType(fileName), storageType);
            final File file = new File(directory, FilePathManager.normalizeFileName(fileName));
            return file.exists() ? file : null;
        } catch (IllegalStateException e) {
            // An IllegalStateException from directory resolution is reported as no file rather
            // than thrown.
            return null;
        }
    }

    @NonNull
    @Override
    public String getStorageDirectory(int directoryType, @Nullable MediaType mediaType, int storageType) {
        // Called on every lookup, so each directory reflects the path manager's state at that
        // moment; a null media type is passed as UNKNOWN.
        mPathManager.onSettingsChanged();
        return mPathManager.getStorageDirectory(directoryType,
                mediaType == null ? MediaType.UNKNOWN : mediaType, storageType);
    }

    @NonNull
    @Override
    public String getExpandableRecordingPath(boolean isStoreExternal) {
        return mPathManager.getExpandableRecordingPath(isStoreExternal);
    }

    @Nullable
    @Override
    public Uri save(@NonNull File file, int directoryType, int storageType) {
        try {
            // The source file's own name becomes the target name.
            return save(new FileInputStream(file), file.getName(), directoryType, storageType);
        } catch (FileNotFoundException e) {
            LOG.warning("Can't read %s: %s", file, e.getMessage());
            return null;
        }
    }

    @Nullable
    @Override
    public Uri save(@NonNull Uri uri, @NonNull String fileName, int directoryType, int storageType) {
        final InputStream in = getInputStream(uri);
        return in == null ? null : save(in, fileName, directoryType, storageType);
    }

    @Nullable
    @Override
    public Uri save(@NonNull byte[] data, @NonNull String fileName, int directoryType, int storageType) {
        return save(new ByteArrayInputStream(data), fileName, directoryType, storageType);
    }

    @Nullable
    @Override
    public Uri save(@NonNull Bitmap bitmap, @NonNull String fileName, int storageType) {
        // Compressed first into a cache file with the same name, so any cached file of that name
        // is overwritten and then removed.
        final File temp = createCacheFile(fileName);
        try (OutputStream out = new FileOutputStream(temp)) {
            if (!bitmap.compress(compressFormatOf(fileName), 100, out)) {
                temp.delete();
                return null;
            }
        } catch (IOException e) {
            LOG.warning("Can't save bitmap %s: %s", fileName, e.getMessage());
            temp.delete();
            return null;
        }
        try {
            // Directory type 0 lets the media type of the name choose the directory; the finally
            // block deletes the temporary file whether or not the save succeeded.
            return save(temp, 0, storageType);
        } finally {
            temp.delete();
        }
    }

    /**
     * Shared root storage from API 29 goes through MediaStore; everything else is written as a
     * plain file in the resolved directory.
     */
    @Nullable
    @Override
    public Uri save(@NonNull InputStream inputStream, @NonNull String fileName, int directoryType, int storageType) {
        // Normalized once so the MediaStore entry and the plain file use the same name.
        final String name = FilePathManager.normalizeFileName(fileName);
        try {
            // Shared root storage on API 29 and above is written only through MediaStore.
            if (storageType == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return saveToMediaStore(inputStream, name, directoryType);
            }
            final File directory = new File(getStorageDirectory(directoryType,
                    FileUtil.getMediaType(name), storageType));
            final File target = new File(directory, name);
            FileUtil.makeParentDirs(target);
            // The copy closes both the input and the file stream.
            FileUtil.copy(inputStream, new FileOutputStream(target));
            // Pre-Q shared root files are announced to the media scanner and returned as file
            // uris; other storage types get provider uris.
            if (storageType == 0) {
                MediaScannerConnection.scanFile(context(), new String[]{target.getAbsolutePath()},
                        null, null);
                return Uri.fromFile(target);
            }
            return getUri(target);
        } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
            LOG.warning("Can't save %s: %s", name, e.getMessage());
            // Closing again is harmless when the copy already closed the stream, and needed when
            // the failure came before the copy.
            closeQuietly(inputStream);
            return null;
        }
    }

    /**
     * Picks the MediaStore collection in priority order: type 4 always goes to Downloads, then a
     * relative path under Documents to Files, then images, video and audio by MIME type, and
     * everything else to Files; e.g. "song.mp3" of type 2 lands in the audio collection.
     */
    @Nullable
    private Uri saveToMediaStore(@NonNull InputStream inputStream, @NonNull String fileName,
                                 int directoryType) throws IOException {
        // Null when the name has no extension or the extension has no known MIME type, in which
        // case no MIME type column is set.
        final String mimeType = mimeTypeOf(fileName);
        final MediaType mediaType = MediaType.fromMimeType(mimeType);
        final String relativePath = mPathManager.getMediaStoreRelativePath(fileName, directoryType);

        final Uri collection;
        if (directoryType == 4) {
            collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        } else if (relativePath.startsWith(android.os.Environment.DIRECTORY_DOCUMENTS)) {
            collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else if (mediaType == MediaType.IMAGE) {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mediaType == MediaType.VIDEO) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (mediaType == MediaType.AUDIO) {
            collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        }

        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        if (mimeType != null) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        }
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        // The row stays pending, hidden from other apps, until the content is written and the flag
        // is cleared below.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        final Uri item = resolver().insert(collection, values);
        if (item == null) {
            closeQuietly(inputStream);
            return null;
        }
        final OutputStream out = resolver().openOutputStream(item);
        // The row just inserted is deleted so no empty pending entry is left behind.
        if (out == null) {
            closeQuietly(inputStream);
            resolver().delete(item, null, null);
            return null;
        }
        try {
            FileUtil.copy(inputStream, out);
        } catch (IOException e) {
            // The partial row is deleted and the exception rethrown for the caller to log and
            // close the input.
            resolver().delete(item, null, null);
            throw e;
        }
        final ContentValues done = new ContentValues();
        done.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver().update(item, done, null, null);
        return item;
    }

    /**
     * Closes the output even when the uri can't be read; on a copy failure the copy itself has
     * closed both streams.
     */
    @Override
    public boolean save(@NonNull Uri uri, @Nullable OutputStream outputStream) {
        if (outputStream == null) {
            return false;
        }
        final InputStream in = getInputStream(uri);
        if (in == null) {
            closeQuietly(outputStream);
            return false;
        }
        try {
            FileUtil.copy(in, outputStream);
            return true;
        } catch (IOException e) {
            LOG.warning("Can't copy %s: %s", uri, e.getMessage());
            return false;
        }
    }

    @Override
    public boolean saveVirtualFile(@NonNull Uri uri, @Nullable OutputStream outputStream) {
        if (outputStream == null) {
            return false;
        }
        // The first type the provider offers is used, so the copied bytes are in that format.
        final String mimeType = FileUtil.getVirtualFileMimeType(uri);
        if (mimeType == null) {
            closeQuietly(outputStream);
            return false;
        }
        try {
            final AssetFileDescriptor descriptor =
                    resolver().openTypedAssetFileDescriptor(uri, mimeType, null);
            if (descriptor == null) {
                closeQuietly(outputStream);
                return false;
            }
            // The copy closes both the descriptor's stream and the output.
            FileUtil.copy(descriptor.createInputStream(), outputStream);
            return true;
        } catch (IOException | SecurityException e) {
            LOG.warning("Can't copy virtual file %s: %s", uri, e.getMessage());
            closeQuietly(outputStream);
            return false;
        }
    }

    // ---- misc

    @Override
    public boolean delete(@Nullable File file) {
        // Returns false for null or missing files.
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first, because File.delete fails on a directory that is not empty;
        // the result reflects only the final delete.
        if (file.isDirectory()) {
            final File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    @Override
    public long getFileSize(@NonNull Uri uri) {
        // A file uri whose file is missing gives -1 without querying the resolver.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            final File file = new File(uri.getPath());
            return file.exists() ? file.length() : -1;
        }
        // Tries the provider's size column first; a missing or unparsable value falls back to
        // opening the descriptor.
        final String size = FileUtil.queryString(context(), uri, OpenableColumns.SIZE);
        if (size != null) {
            try {
                return Long.parseLong(size);
            } catch (NumberFormatException ignore) {
                // falls through to the descriptor
            }
        }
        try (AssetFileDescriptor descriptor = resolver().openAssetFileDescriptor(uri, "r")) {
            // The descriptor length can itself be UNKNOWN_LENGTH, which is -1.
            return descriptor == null ? -1 : descriptor.getLength();
        } catch (IOException | SecurityException e) {
            return -1;
        }
    }

    @Override
    public long getVirtualFileSize(@NonNull Uri uri) {
        final String mimeType = FileUtil.getVirtualFileMimeType(uri);
        if (mimeType == null) {
            return -1;
        }
        // Opened as the same first stream type saveVirtualFile uses, so the size matches what
        // would be copied.
        try (AssetFileDescriptor descriptor = resolver().openTypedAssetFileDescriptor(uri, mimeType, null)) {
            if (descriptor == null) {
                return -1;
            }
            final long length = descriptor.getLength();
            if (length != AssetFileDescriptor.UNKNOWN_LENGTH) {
                return length;
            }
            // Converted documents often don't know their length up front: count the bytes.
            long total = 0;
            // Reads the whole converted stream just to count it, e.g. a 20000 byte stream is read
            // as 8192, 8192 and 3616 bytes for a total of 20000.
            try (InputStream in = descriptor.createInputStream()) {
                final byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    total += read;
                }
            }
            return total;
        } catch (IOException | SecurityException e) {
            return -1;
        }
    }

    @Override
    public void takePersistableUriPermission(@NonNull List<Uri> uris, int modeFlags) {
        // Each uri is tried separately, so one refused grant doesn't stop the rest.
        for (Uri uri : uris) {
            try {
                resolver().takePersistableUriPermission(uri, modeFlags);
            } catch (SecurityException e) {
                // Not every provider offers persistable grants.
                LOG.debug("No persistable permission for %s", uri);
            }
        }
    }

    @Nullable
    private static String mimeTypeOf(@NonNull String fileName) {
        // The extension comes back lower-cased, and an empty one gives null before the MIME map is
        // asked.
        final String extension = FileUtil.getFileExtension(fileName);
        if (extension.isEmpty()) {
            return null;
        }
        return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @NonNull
    private static Bitmap.CompressFormat compressFormatOf(@NonNull String fileName) {
        // PNG and WEBP are picked by extension, any other name falls back to JPEG, e.g.
        // "avatar.PNG" gives PNG and "photo" gives JPEG.
        final String extension = FileUtil.getFileExtension(fileName).toLowerCase(Locale.ROOT);
        if (extension.equals("png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (extension.equals("webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Used on failure paths, so a null stream is allowed and a close failure is ignored.
     */
    private static void closeQuietly(@Nullable java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
            // nothing to do
        }
    }
}
