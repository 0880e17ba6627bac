package cz.dorvezo.forms.activity

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.About

import javax.inject.Inject

/**
 * Shows the about form of the About route.
 */
class AboutActivity @Inject constructor(
    themeRepository: ThemeRepository
) : PreferencesActivity<About>(themeRepository)
