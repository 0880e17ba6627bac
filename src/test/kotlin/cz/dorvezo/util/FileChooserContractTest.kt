/*
 * Checks FileChooser.Contract on its own, without launching any activity. createIntent turns a
 * ChooseFileOption into an intent, and parseResult turns a result code and intent into a
 * FileChooser.Result. One contract and the application context serve both tests.
 */
package cz.dorvezo.util

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The file chooser's request and result rules: several MIME types ask for any type restricted by EXTRA_MIME_TYPES
 * (one type is asked for directly); a picker's answer becomes one document, several (from the clip data), none, or a
 * cancel.
 */
@RunWith(RobolectricTestRunner::class)
class FileChooserContractTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val contract = FileChooser.Contract()

    @Test
    fun mimeTypesBecomeAGetContentRequest() {
        // The true flag is checked below through EXTRA_ALLOW_MULTIPLE, so it lets the user pick
        // several files.
        val several = contract.createIntent(context, FileChooser.ChooseFileOption.MimeTypes(listOf("image/png", "application/pdf"), true))
        assertEquals(Intent.ACTION_GET_CONTENT, several.action)
        assertEquals("*/*", several.type)
        assertArrayEquals(arrayOf("image/png", "application/pdf"), several.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        assertTrue(several.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        assertEquals("application/pdf", contract.createIntent(context, FileChooser.ChooseFileOption.MimeTypes(listOf("application/pdf"), false)).type)
    }

    @Test
    fun pickerAnswersBecomeSingleMultipleNoneOrCanceled() {
        val a = Uri.parse("content://docs.test/a")
        val b = Uri.parse("content://docs.test/b")
        // newRawUri builds a clip holding a, and b is added to it, giving two items in that order.
        val clip = ClipData.newRawUri(null, a).apply { addItem(ClipData.Item(b)) }
        assertEquals(FileChooser.Result.Success.Single(a), contract.parseResult(Activity.RESULT_OK, Intent().setData(a)))
        // The clip data wins over the single data URI: with both set, the result is Multiple with
        // the clip items in order.
        assertEquals(FileChooser.Result.Success.Multiple(listOf(a, b)), contract.parseResult(Activity.RESULT_OK, Intent().setData(a).apply { clipData = clip }))
        // RESULT_OK with neither data nor clip data gives NoneSelected rather than Canceled.
        assertEquals(FileChooser.Result.Error.NoneSelected, contract.parseResult(Activity.RESULT_OK, Intent()))
        // RESULT_CANCELED gives Canceled even with a null intent, so no data is read.
        assertEquals(FileChooser.Result.Error.Canceled, contract.parseResult(Activity.RESULT_CANCELED, null))
    }
}
