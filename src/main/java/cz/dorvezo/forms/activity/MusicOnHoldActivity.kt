package cz.dorvezo.forms.activity

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.MusicOnHold

import javax.inject.Inject

/**
 * Shows the music on hold form.
 */
class MusicOnHoldActivity @Inject constructor(
    themeRepository: ThemeRepository
) : PreferencesActivity<MusicOnHold>(themeRepository)
