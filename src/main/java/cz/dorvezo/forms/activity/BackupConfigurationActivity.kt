package cz.dorvezo.forms.activity

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.BackupConfiguration

import javax.inject.Inject

/**
 * Shows the configuration backup form.
 */
class BackupConfigurationActivity @Inject constructor(
    themeRepository: ThemeRepository
) : PreferencesActivity<BackupConfiguration>(themeRepository)
