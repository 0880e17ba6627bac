/*
 * Activity result contracts for the Storage Access Framework: picking one or more documents
 * filtered by media type, and picking a directory tree. A caller builds a ContentFilter through
 * its Builder and passes it to a launcher registered with GetFiles; createIntent turns it into an
 * ACTION_OPEN_DOCUMENT intent and parseResult turns the returned intent into a list of Uris.
 * GetDocumentTree takes an optional starting path and returns the files directly inside the chosen
 * folder.
 */
package cz.dorvezo.softphone.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.internal.MediaType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public interface SAFContracts {
    /**
     * Authority and document id prefix that GetDocumentTree combines to point the directory picker
     * at a folder on primary shared storage.
     */
    String SHARED_DOCUMENTS_AUTHORITY = "com.android.externalstorage.documents";
    String SHARED_DOCUMENT_BASE_ID = "primary:";

    /**
     * Immutable picker settings, readable only through the Builder and by GetFiles inside this
     * interface.
     */
    class ContentFilter {
        private final Set<String> mMimeTypes;
        private final boolean mSingleSelect;
        private final boolean mSupportVirtualFiles;

        private ContentFilter(Builder builder) {
            mMimeTypes = builder.mMimeTypes;
            mSingleSelect = builder.mSingleSelect;
            mSupportVirtualFiles = builder.mSupportVirtualFiles;
        }

        public static class Builder {
            /**
             * Defaults: no MIME restriction, multiple selection allowed, and virtual files
             * allowed.
             */
            private Set<String> mMimeTypes = Collections.emptySet();
            private boolean mSingleSelect = false;
            private boolean mSupportVirtualFiles = true;

            public Builder() {
            }

            public ContentFilter build() {
                return new ContentFilter(this);
            }

            public Builder setMediaTypes(final Set<MediaType> mediaTypes) {
                // Maps each media type to a wildcard MIME type; the set removes duplicates, so
                // TEXT plus APPLICATION gives two entries and an empty input gives no restriction.
                mMimeTypes = mediaTypes.stream()
                        .map(type -> {
                            switch (type) {
                                case IMAGE:
                                    return "image/*";
                                case VIDEO:
                                    return "video/*";
                                case AUDIO:
                                    return "audio/*";
                                case TEXT:
                                    return "text/*";
                                // APPLICATION and any other media type not listed above map to the
                                // application wildcard.
                                default:
                                    return "application/*";
                            }
                        })
                        .collect(Collectors.toSet());
                return this;
            }

            public Builder setSingleSelect(boolean singleSelect) {
                mSingleSelect = singleSelect;
                return this;
            }

            public Builder setSupportVirtualFiles(boolean supportFirtualFiles) {
                mSupportVirtualFiles = supportFirtualFiles;
                return this;
            }
        }
    }

    /**
     * {@link ActivityResultContract} opening a document picker for content matching a {@link ContentFilter}
     */
    class GetFiles extends ActivityResultContract<ContentFilter, List<Uri>> {
        @Override
        public Intent createIntent(@NonNull Context context, ContentFilter input) {
            // A null input is treated as a default filter, so any file type can be picked with
            // multiple selection.
            ContentFilter filter = input == null ? new ContentFilter.Builder().build() : input;
            final Intent intent = new Intent();
            // The base type accepts everything; EXTRA_MIME_TYPES, when present, narrows the choice
            // to the filter's types.
            intent.setType("*/*");

            if (!filter.mMimeTypes.isEmpty()) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, filter.mMimeTypes.toArray(new String[0]));
            }
            // Multiple selection is the inverse of the single-select flag.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !filter.mSingleSelect);
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams,
            // which hides virtual files.
            if (!filter.mSupportVirtualFiles) {
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }
            return intent;
        }

        @Override
        public List<Uri> parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled pick or a missing intent yields an empty list rather than null.
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return Collections.emptyList();
            }
            List<Uri> uris;
            // Multiple selections arrive as ClipData; a single pick may come only as the intent's
            // data Uri, so both forms are read.
            if (intent.getClipData() == null) {
                if (intent.getData() != null) {
                    uris = Collections.singletonList(intent.getData());
                } else {
                    uris = Collections.emptyList();
                }
            } else {
                final ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    uris = IntStream.range(0, clipData.getItemCount())
                            .mapToObj(i -> clipData.getItemAt(i).getUri())
                            .collect(Collectors.toList());
                } else {
                    uris = Collections.emptyList();
                }
            }
            // From Android 11 on, read access to the picked Uris is persisted through
            // FileStorageManager so it outlasts this result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!uris.isEmpty()) {
                    FileStorageManager.getInstance()
                            .takePersistableUriPermission(uris, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            return uris;
        }
    }

    /**
     * {@link ActivityResultContract} opening a directory picker
     */
    class GetDocumentTree extends ActivityResultContract<String, List<DocumentFile>> {
        @Override
        public Intent createIntent(@NonNull Context context, String initialDir) {
            final Intent intent = new Intent();

            // The storage root is removed from the path before it is appended to the prefix; for
            // example, with root "/storage/emulated/0", the path "/storage/emulated/0/Download"
            // becomes the document id "primary:/Download". A null path adds no initial Uri.
            Optional.ofNullable(initialDir)
                    .map(d ->
                            DocumentsContract.buildDocumentUri(
                                    SHARED_DOCUMENTS_AUTHORITY,
                                    SHARED_DOCUMENT_BASE_ID + d.replace(Environment.getExternalStorageDirectory().getPath(), "")
                            ))
                    .ifPresent(uri -> intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri));

            intent.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
            return intent;
        }

        @Override
        public List<DocumentFile> parseResult(int resultCode, Intent intent) {
            // A cancelled pick, a missing intent or a missing tree Uri all yield an empty list.
            if (resultCode != Activity.RESULT_OK || intent == null || intent.getData() == null) {
                return Collections.emptyList();
            }

            Context context = AndroidUtil.getContext();
            // Only the direct children of the chosen folder are listed, not files inside
            // subfolders; a tree that cannot be opened yields an empty list.
            return Optional.ofNullable(DocumentFile.fromTreeUri(context, intent.getData()))
                    .map(rootDir -> Arrays.asList(rootDir.listFiles()))
                    .orElse(Collections.emptyList());
        }
    }
}
