/*
 * Checks both halves of the document picker contract under Robolectric: createIntent turns a built
 * content filter into the system open-document request, and parseResult turns the picker's result
 * code and reply intent back into a list of URIs.
 */
package cz.dorvezo.softphone.media

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import cz.dorvezo.libsoftphone.internal.MediaType
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The system picker request the media screen makes, and how it reads the picker's answer. */
@RunWith(RobolectricTestRunner::class)
class SAFContractsTest {
    private val contract = SAFContracts.GetFiles()

    @Test
    fun aSingleImagePickAsksForOpenableImagesOnly() {
        val filter = SAFContracts.ContentFilter.Builder().setMediaTypes(setOf(MediaType.IMAGE))
            .setSingleSelect(true).setSupportVirtualFiles(false).build()
        val intent = contract.createIntent(HomeScreens.context, filter)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, intent.action)
        assertEquals(listOf("image/*"), intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
        // The default of true makes this check fail when the extra is absent, so a single-select
        // filter has to write false explicitly.
        assertFalse(intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true))
        assertTrue(intent.hasCategory(Intent.CATEGORY_OPENABLE))
    }

    @Test
    fun theAnswerGivesEveryPickedFileAndNothingWhenCancelled() {
        val a = Uri.parse("content://docs/a.pdf")
        val b = Uri.parse("content://docs/b.pdf")
        // Several picks arrive as ClipData: newRawUri holds a and addItem appends b, so the
        // expected order is a, then b.
        val several = Intent().apply { clipData = ClipData.newRawUri("", a).apply { addItem(ClipData.Item(b)) } }
        assertEquals(listOf(a, b), contract.parseResult(Activity.RESULT_OK, several))
        assertEquals(listOf(a), contract.parseResult(Activity.RESULT_OK, Intent().setData(a)))
        // A cancelled result gives an empty list even when the intent carries data, and an OK
        // result with neither clip data nor data also gives an empty list rather than null.
        assertEquals(emptyList<Uri>(), contract.parseResult(Activity.RESULT_CANCELED, Intent().setData(a)))
        assertEquals(emptyList<Uri>(), contract.parseResult(Activity.RESULT_OK, Intent()))
    }
}
