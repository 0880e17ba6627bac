package cz.dorvezo.build.host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The system's media store (authority [MediaStore.AUTHORITY]), which Robolectric does not provide, as a plain content
 * provider over the shared storage: an inserted item is the file <DISPLAY_NAME> in the public directory its
 * RELATIVE_PATH names (its first segment, e.g. Movies, then the rest), where the device keeps it too; the item's uri (the collection's uri and the item's number) opens that file, update
 * accepts the values (IS_PENDING), delete removes the file. A test registers it with
 * `Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)`.
 */
class MediaStoreProvider : ContentProvider() {
    private val items = ConcurrentHashMap<Long, File>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val name = values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: return null
        val path = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).orEmpty().trim('/')
        val folder = File(Environment.getExternalStoragePublicDirectory(path.substringBefore('/')), path.substringAfter('/', ""))
        val file = File(folder, name).apply { parentFile?.mkdirs(); createNewFile() }
        val id = items.size + 1L
        items[id] = file
        return ContentUris.withAppendedId(uri, id)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? =
        items[ContentUris.parseId(uri)]?.let { ParcelFileDescriptor.open(it, ParcelFileDescriptor.parseMode(mode)) }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) =
        if (items.containsKey(ContentUris.parseId(uri))) 1 else 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
        if (items.remove(ContentUris.parseId(uri))?.delete() == true) 1 else 0

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null
}
