/*
 * Registers a content provider under the authority names.test, so that getFileNameFromUri and
 * getMimeType have a real content URI to query. The provider answers every query with a one-row
 * cursor, so the display name is exactly the URI's last segment. The first test forces SDK_INT to
 * API 26 and restores it afterwards. The second test calls getFileExtension on plain path strings
 * only.
 */
package cz.dorvezo.commons

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/**
 * File names and extensions: a content URI's display name, read on an older API level, and the extension of a path
 * whose folder holds a dot.
 */
@RunWith(RobolectricTestRunner::class)
class FileExtTest {
    /** Serves the last path segment of a URI as its display name. */
    class NamesProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        /**
         * The provider reports no type, and the test expects getMimeType to fall back to
         * application/octet-stream for a name without an extension.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    @Test
    fun aDisplayNameWithoutExtensionIsReadOnApi26() {
        Robolectric.buildContentProvider(NamesProvider::class.java).create("names.test")
        val context: Context = ApplicationProvider.getApplicationContext()
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is a static field patched by reflection; the finally block puts the real level
        // back so later tests in the same JVM see it.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.O)
        try {
            assertEquals("report", context.getFileNameFromUri(Uri.parse("content://names.test/report")))
            assertEquals("application/octet-stream", context.getMimeType(Uri.parse("content://names.test/report")))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun aPathWhoseFolderHasADotHasNoExtensionUnlessItsNameHasOne() {
        // The only dot in the first path is in the folder my.files, so the extension is empty; for
        // archive.tar.gz only the part after the last dot, gz, counts.
        assertEquals("", getFileExtension("/sdcard/my.files/report"))
        assertEquals("gz", getFileExtension("/sdcard/my.files/archive.tar.gz"))
    }
}
