package cz.dorvezo.forms.activity

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.ExceptionSettings

import javax.inject.Inject

/**
 * Shows the security exception settings form.
 */
class ExceptionSettingsActivity @Inject constructor(
    themeRepository: ThemeRepository
) : PreferencesActivity<ExceptionSettings>(themeRepository)
