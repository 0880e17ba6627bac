package cz.dorvezo.forms.activity

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.EventStream

import javax.inject.Inject

/**
 * Shows the event stream options form.
 */
class EventStreamActivity @Inject constructor(
    themeRepository: ThemeRepository
) : PreferencesActivity<EventStream>(themeRepository)
