package cz.dorvezo.reset

import org.junit.Assert.assertEquals
import org.junit.Test

/** A locale list backed up empty is restored empty. */
class BackupStoreTest {
    @Test
    fun anEmptyLocaleListIsRestoredEmpty() {
        val saved = BackupStore().addKey("locale", emptyList(), BackupStore.LocaleListSerializer()).dump()
        val restored = BackupStore().apply { load(saved) }
        assertEquals(0, restored.getKey("locale", BackupStore.LocaleListSerializer())!!.size)
    }
}
