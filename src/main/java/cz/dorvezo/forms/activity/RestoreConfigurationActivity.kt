package cz.dorvezo.forms.activity

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.RestoreConfiguration

import javax.inject.Inject

/**
 * Shows the configuration restore form.
 */
class RestoreConfigurationActivity @Inject constructor(
    themeRepository: ThemeRepository
) : PreferencesActivity<RestoreConfiguration>(themeRepository)
