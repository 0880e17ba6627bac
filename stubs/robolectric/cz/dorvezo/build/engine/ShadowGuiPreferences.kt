package cz.dorvezo.build.engine

import android.content.Context
import cz.dorvezo.preferences.GuiPreferences
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * Engine stand-in (a Robolectric shadow): the engine's backup of the event history. The engine keeps one backup file
 * in its data directory; asked for the backup's path while it has none and its history holds events, it writes one
 * ([EngineEvents.backup]). The path is answered while the file exists, else empty (no backup). A restore reads the
 * file back into the history ([EngineEvents.restore]) and answers whether it could.
 */
@Implements(GuiPreferences::class)
class ShadowGuiPreferences {
    companion object {
        @JvmStatic fun backupFile(): File =
            File(RuntimeEnvironment.getApplication().getDir("data", Context.MODE_PRIVATE), "eventHistory.backup")

        @Implementation @JvmStatic
        fun getEventHistoryBackupFilePath(): String? {
            val file = backupFile()
            if (!file.exists() && EngineEvents.hasEvents()) EngineEvents.backup(file)
            return if (file.exists()) file.absolutePath else ""
        }

        @Implementation @JvmStatic
        fun restoreEventHistory(): Boolean = backupFile().let { it.exists() && EngineEvents.restore(it) }
    }
}
