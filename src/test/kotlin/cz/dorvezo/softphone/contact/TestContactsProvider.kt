package cz.dorvezo.softphone.contact

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The Android contacts provider as a test feeds it: phone rows (contact id, row id, display name, number), served for
 * the phone kind's content uri with the columns asked for.
 */
class TestContactsProvider : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val columns = projection ?: COLUMNS
        val cursor = MatrixCursor(columns)
        if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
            rows.forEach { row -> cursor.addRow(columns.map { row[COLUMNS.indexOf(it)] }) }
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        private val COLUMNS = arrayOf(
            ContactsContract.Data.CONTACT_ID, ContactsContract.Data._ID,
            ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
        )
        private val rows = mutableListOf<Array<Any?>>()

        /** Installs the provider with these phone rows (contact id to name and numbers) and grants the app access. */
        fun install(vararg contacts: Pair<String, Pair<String, List<String>>>) {
            rows.clear()
            var rowId = 100
            contacts.forEach { (id, person) -> person.second.forEach { rows += arrayOf(id, (rowId++).toString(), person.first, it) } }
            Robolectric.setupContentProvider(TestContactsProvider::class.java, ContactsContract.AUTHORITY)
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.READ_CONTACTS)
        }
    }
}
