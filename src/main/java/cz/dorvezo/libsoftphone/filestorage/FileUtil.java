package cz.dorvezo.libsoftphone.filestorage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.MediaType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Helpers for file names, extensions, MIME types and content URIs, including virtual documents
 * (documents without a byte representation that are opened through a convertible stream type).
 */
public final class FileUtil {
    private static final Log LOG = new Log(FileUtil.class);

    private static final int BUFFER_SIZE = 8192;

    private FileUtil() {
    }

    /**
     * Copies all bytes and closes both streams.
     *
     * @return the number of bytes copied
     */
    public static long copy(@NonNull InputStream in, @NonNull OutputStream out) throws IOException {
        long total = 0;
        try {
            final byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
            }
            out.flush();
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
        return total;
    }

    /**
     * Creates the missing parent directories of the file.
     */
    public static boolean makeParentDirs(@NonNull File file) {
        final File parent = file.getParentFile();
        if (parent == null || parent.isDirectory()) {
            return true;
        }
        return parent.mkdirs();
    }

    /**
     * The part after the last dot of the name, lower-cased, or "" when there is none, e.g.
     * "a.tar.GZ" gives "gz".
     */
    @NonNull
    public static String getFileExtension(@Nullable String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        final String name = new File(fileName).getName();
        final int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The extension of the uri's display name, or, failing that, the one its MIME type maps to.
     */
    @NonNull
    public static String getFileExtension(@Nullable Uri uri) {
        if (uri == null) {
            return "";
        }
        final String name = getFileNameFromUri(AndroidUtil.getContext(), uri);
        final String fromName = getFileExtension(name);
        if (!fromName.isEmpty()) {
            return fromName;
        }
        final String mimeType = getMimeType(uri);
        if (mimeType != null) {
            final String fromMime = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (fromMime != null) {
                return fromMime;
            }
        }
        return "";
    }

    /**
     * The name without its last extension, e.g. "photo.jpg" gives "photo"; null gives "".
     */
    @NonNull
    public static String getFileNameWithoutExtension(@Nullable String fileName) {
        if (fileName == null) {
            return "";
        }
        final int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    @NonNull
    public static MediaType getMediaType(@Nullable String filePath) {
        return MediaType.fromMimeType(getMimeTypeFromExtension(getFileExtension(filePath)));
    }

    @Nullable
    private static String getMimeTypeFromExtension(@Nullable String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    /**
     * The MIME type the content resolver reports for content uris, otherwise the one the
     * extension maps to.
     */
    @Nullable
    public static String getMimeType(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try {
                final String type = AndroidUtil.getContext().getContentResolver().getType(uri);
                if (type != null) {
                    return type;
                }
            } catch (RuntimeException e) {
                LOG.warning("Failed to resolve mime type of %s", uri);
            }
        }
        final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        final String fromUrl = getMimeTypeFromExtension(extension);
        if (fromUrl != null) {
            return fromUrl;
        }
        return getMimeTypeFromExtension(getFileExtension(uri.getLastPathSegment()));
    }

    /**
     * The display name of a content uri, or the last path segment of any other uri; null when
     * neither is known.
     */
    @Nullable
    public static String getFileNameFromUri(@NonNull Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            final String displayName = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
            if (!TextUtils.isEmpty(displayName)) {
                return displayName;
            }
        }
        final String path = uri.getPath();
        if (path == null) {
            return null;
        }
        final String name = new File(path).getName();
        return name.isEmpty() ? null : name;
    }

    /**
     * Builds a name from the base name and the extension of the MIME type, e.g. ("file",
     * "application/pdf") gives "file.pdf"; the base name alone when the type maps to no extension.
     */
    @Nullable
    public static String parseFileName(@Nullable String baseName, @Nullable String mimeType) {
        if (baseName == null) {
            return null;
        }
        final String extension = mimeType == null
                ? null
                : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (TextUtils.isEmpty(extension) || baseName.endsWith("." + extension)) {
            return baseName;
        }
        return baseName + "." + extension;
    }

    /**
     * Whether the uri names a document provider's virtual document.
     */
    public static boolean isVirtualFile(@Nullable Uri uri) {
        if (uri == null) {
            return false;
        }
        final Context context = AndroidUtil.getContext();
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return false;
        }
        final String flags = queryString(context, uri, DocumentsContract.Document.COLUMN_FLAGS);
        if (flags == null) {
            return false;
        }
        try {
            return (Long.parseLong(flags) & DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The first MIME type a virtual document can be opened as, or null when it offers none.
     */
    @Nullable
    public static String getVirtualFileMimeType(@NonNull Uri uri) {
        final String[] types = AndroidUtil.getContext().getContentResolver().getStreamTypes(uri, "*/*");
        return types == null || types.length == 0 ? null : types[0];
    }

    @NonNull
    public static String getVirtualFileExtension(@NonNull Uri uri) {
        final String mimeType = getVirtualFileMimeType(uri);
        if (mimeType == null) {
            return "";
        }
        final String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension == null ? "" : extension;
    }

    /**
     * The display name of a virtual document with the extension of the type it is opened as.
     */
    @Nullable
    public static String getVirtualFileNameFromUri(@NonNull Context context, @NonNull Uri uri) {
        final String name = getFileNameFromUri(context, uri);
        if (name == null) {
            return null;
        }
        final String extension = getVirtualFileExtension(uri);
        if (extension.isEmpty() || extension.equals(getFileExtension(name))) {
            return name;
        }
        return name + "." + extension;
    }

    @Nullable
    static String queryString(@NonNull Context context, @NonNull Uri uri, @NonNull String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndex(column);
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            LOG.warning("Failed to query %s of %s", column, uri);
        }
        return null;
    }
}
