package cz.dorvezo.backup

import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.backup.BackupItem
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

import java.io.File

/**
 * Writes the chosen parts of the configuration into a pass-phrase encrypted file and restores
 * them from one. Both calls run in the engine; disposing the result drops the callbacks.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface BackupService : ApplicationServices.Service {

    fun backup(
        passPhrase: String,
        encryptedFile: File,
        backupItemSet: Set<BackupItem>,
        onSuccess: OnSuccess?,
        onFailure: OnFailure?,
    ): Disposable

    fun restore(
        passPhrase: String,
        encryptedFile: File,
        onSuccess: OnSuccess?,
        onFailure: OnFailure?,
    ): Disposable

    fun interface OnSuccess {
        operator fun invoke()
    }

    fun interface OnFailure {
        /**
         * [error] is the failure reported by the engine.
         */
        operator fun invoke(error: String)
    }
}
