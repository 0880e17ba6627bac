package cz.dorvezo.libsoftphone.translations

import cz.dorvezo.libsoftphone.startEngine
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.KeyedTranslationRequest
import cz.dorvezo.theme.res.ResourcesProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Texts once the engine is loaded: it has no translations, so the app's resources and text lookups show the bundled
 * strings, a name with no bundled string shows itself, and resetting the strings tells the reset listeners.
 */
@RunWith(RobolectricTestRunner::class)
class TranslationsTest {
    @Test
    fun untranslatedTextsFallBackToTheBundledStringsOrTheirName() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        startEngine()
        assertTrue(Instance.isLibraryLoaded())

        val id = cz.dorvezo.gui.R.string.no_accounts
        val name = context.resources.getResourceEntryName(id)
        val bundled = context.resources.getString(id)
        assertNull(AndroidUtil.stringsLoader.getText(name))
        assertEquals(bundled, ResourcesProvider.create(context.resources, AndroidUtil.stringsLoader).getString(id))
        assertEquals(bundled, AndroidUtil.getText(name))
        val unknown = "text_key_without_bundled_string"
        assertEquals(unknown, AndroidUtil.getText(unknown))
        assertEquals(unknown, AndroidUtil.stringsLoader.resolveTranslationRequest(KeyedTranslationRequest(unknown)))

        var resets = 0
        val listener = AndroidUtil.stringsLoader.addOnResetListener { resets++ }
        AndroidUtil.stringsLoader.reset()
        listener.dispose()
        AndroidUtil.stringsLoader.reset()
        assertEquals(1, resets)
    }
}
