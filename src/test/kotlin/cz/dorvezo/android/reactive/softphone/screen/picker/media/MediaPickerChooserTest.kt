package cz.dorvezo.android.reactive.softphone.screen.picker.media

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The media chooser's result after the activity was recreated: it reaches a new contract instance, which returns
 * the picked items the result carries.
 */
@RunWith(RobolectricTestRunner::class)
class MediaPickerChooserTest {
    @Test
    fun resultOnNewInstanceReturnsThePickedItems() {
        val picked = Uri.parse("content://media/external/images/media/7")
        val result = Intent().setData(picked)

        assertEquals(listOf(picked), MediaPickerContracts.ChooseMedia().parseResult(Activity.RESULT_OK, result))
        assertEquals(listOf(picked), MediaPickerContracts.ChooseMedia.Multiple("Pick").parseResult(Activity.RESULT_OK, result))
    }
}
