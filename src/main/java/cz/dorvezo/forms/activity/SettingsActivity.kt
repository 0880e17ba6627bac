/*
 * Settings screen: a PreferencesActivity bound to the Settings route, adding nothing beyond the
 * injected theme repository.
 */
package cz.dorvezo.forms.activity

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.Settings

import javax.inject.Inject

class SettingsActivity @Inject constructor(
    themeRepository: ThemeRepository
) : PreferencesActivity<Settings>(themeRepository)
