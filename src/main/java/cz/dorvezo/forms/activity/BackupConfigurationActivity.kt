package cz.dorvezo.forms.activity

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.BackupConfiguration
import cz.dorvezo.forms.storage.MemoryStorage
import cz.dorvezo.forms.storage.Storage

import javax.inject.Inject

/**
 * Shows the configuration backup form. Its values (the pass phrase and the parts to back up) stay on
 * this screen; the form's backupConfiguration action writes the backup.
 */
class BackupConfigurationActivity @Inject constructor(
    themeRepository: ThemeRepository
) : PreferencesActivity<BackupConfiguration>(themeRepository) {
    override val storage: Storage by lazy { MemoryStorage(emptyMap<String, Any>()) }
}
