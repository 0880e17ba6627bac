package cz.dorvezo.forms.activity

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.RestoreConfiguration
import cz.dorvezo.forms.action.RestoreConfigurationAction
import cz.dorvezo.forms.storage.MemoryStorage
import cz.dorvezo.forms.storage.Storage

import javax.inject.Inject

/**
 * Shows the configuration restore form. Its values stay on this screen, starting with the route's
 * backup file; the form's restoreConfiguration action restores it.
 */
class RestoreConfigurationActivity @Inject constructor(
    themeRepository: ThemeRepository
) : PreferencesActivity<RestoreConfiguration>(themeRepository) {
    override val storage: Storage by lazy {
        MemoryStorage(mapOf(RestoreConfigurationAction.KEY_BACKUP_URI to routeData.backupUri))
    }
}
