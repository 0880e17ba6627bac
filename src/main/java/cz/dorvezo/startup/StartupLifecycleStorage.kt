/*
 * Persists the startup lifecycle State across runs by Java-serializing it into a cache file
 * obtained from FileStorageManager. Saving and loading both catch and log their own errors. Save
 * reports a failure through its Result, while load falls back to Morula.
 */
package cz.dorvezo.startup

import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.startup.StartupLifecycle.State

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

internal class StartupLifecycleStorage {

    private companion object {
        val LOG: Log = Embryo.createLog(StartupLifecycleStorage::class.java)

        @Deprecated("For old data migration only")
        const val STATE_FILE_NAME = "startup_lifecycle_state.ser"
    }

    fun saveState(state: State): Result<Unit> {
        val result = runCatching {
            ObjectOutputStream(FileOutputStream(getSavedStateFile())).use {
                it.writeObject(state)
            }
        }

        result.exceptionOrNull()?.let {
            LOG.error("Failed to save startup lifecycle state : $state, $it")
        }

        return result
    }

    fun loadState(): State {
        val result = runCatching {
            ObjectInputStream(FileInputStream(getSavedStateFile())).use {
                it.readObject() as State
            }
        }

        result.exceptionOrNull()?.let {
            LOG.error("Failed to read startup lifecycle state: $it")
        }

        // Any read or cast failure, including reading a freshly created empty file, yields Morula.
        return result.getOrDefault(State.Morula)
    }

    fun resetState() {
        // The lookup creates the file when it is absent, so a missing file is created here and
        // then deleted straight away.
        getSavedStateFile().apply {
            if (exists()) {
                delete()
            }
        }
    }

    /**
     * Creates an empty file when none exists, so callers always receive a path that exists.
     */
    private fun getSavedStateFile(): File {
        return FileStorageManager.getInstance()
            .getCacheFile(
                "startup_lifecycle_state.ser"
            ).also { file ->
                if (!file.exists()) {
                    file.createNewFile()
                }
            }
    }
}
