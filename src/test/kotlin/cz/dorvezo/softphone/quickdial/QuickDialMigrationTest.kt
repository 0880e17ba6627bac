package cz.dorvezo.softphone.quickdial

import cz.dorvezo.build.engine.EnginePreferenceStore
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The legacy QuickDial.xml moves into the quick dial storage only while migrateLegacyQuickdial is on: entries without a
 * name or number are dropped, the rest are stored in grid order (page, row, col), the legacy file is deleted, and the
 * migration does not run a second time. (One app start per JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class QuickDialMigrationTest {
    private val legacy = File(HomeScreens.context.filesDir, "QuickDial.xml")

    private fun writeLegacy() = legacy.writeText(
        """<quickDials>
          |<quickDial id="b"><name>Bob</name><number>200</number><page>1</page><row>1</row><col>2</col></quickDial>
          |<quickDial id="n"><name></name><number>300</number><page>1</page><row>1</row><col>3</col></quickDial>
          |<quickDial id="a" name="Alice" number="100" page="1" row="1" col="1"/>
          |</quickDials>""".trimMargin()
    )

    private fun entries(): List<Pair<String, String>> {
        val storage = QuickDialUtil.getStorage()
        return (0 until storage.itemCount).map { storage.getItem(it)!!.let { item -> item.displayName to item.uri } }
    }

    @Test
    fun legacyEntriesMoveOnceInGridOrderWhileMigrationIsOn() {
        writeLegacy()
        // The app creates its preferences and the quick dial storage (and migrates) once logged in.
        HomeScreens.open(mapOf("migrateLegacyQuickdial" to false))
        assertTrue(legacy.exists())
        val before = entries()

        EnginePreferenceStore.set("migrateLegacyQuickdial", true)
        QuickDialUtil.migrate()
        assertFalse(legacy.exists())
        assertEquals(before + listOf("Alice" to "100", "Bob" to "200"), entries())

        writeLegacy()
        QuickDialUtil.migrate()
        assertTrue(legacy.exists())
        assertEquals(before + listOf("Alice" to "100", "Bob" to "200"), entries())
    }
}
