/*
 * Exposes encrypted backup and restore by forwarding each call to NativeBackupService. Optional
 * Kotlin callbacks are wrapped in the native callback types only when present, so a null callback
 * is passed on as null. When the native call yields null, Disposable.disposed() is returned
 * instead, so callers always get a non-null handle.
 */
package cz.dorvezo.backup

import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.backup.BackupItem
import cz.dorvezo.libsoftphone.backup.NativeBackupService
import cz.dorvezo.libsoftphone.backup.NativeFailureCallback
import cz.dorvezo.libsoftphone.backup.NativeSuccessCallback
import cz.dorvezo.startup.ApplicationServices

import java.io.File

class BackupServiceImpl : ApplicationServices.ServiceImpl(), BackupService {

    /**
     * backupItemSet selects what goes into encryptedFile; the pass phrase is handed to the native
     * layer as is.
     */
    override fun backup(
        passPhrase: String,
        encryptedFile: File,
        backupItemSet: Set<BackupItem>,
        onSuccess: BackupService.OnSuccess?,
        onFailure: BackupService.OnFailure?,
    ): Disposable {
        return NativeBackupService.backup(
            passPhrase,
            encryptedFile,
            backupItemSet,
            onSuccess?.let { ref -> NativeSuccessCallback { ref() } },
            onFailure?.let { ref -> NativeFailureCallback { error -> ref(error) } }
        ) ?: Disposable.disposed()
    }

    /**
     * Takes no item set, unlike backup; callbacks and a null result are handled the same way.
     */
    override fun restore(
        passPhrase: String,
        encryptedFile: File,
        onSuccess: BackupService.OnSuccess?,
        onFailure: BackupService.OnFailure?,
    ): Disposable {
        return NativeBackupService.restore(
            passPhrase,
            encryptedFile,
            onSuccess?.let { ref -> NativeSuccessCallback { ref() } },
            onFailure?.let { ref -> NativeFailureCallback { error -> ref(error) } }
        ) ?: Disposable.disposed()
    }
}
