/*
 * Declares a concrete class that implements FormsActionAndroidSystemSettings and has no members of
 * its own.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionAndroidSystemSettings

class SystemSettingsActionMock : FormsActionAndroidSystemSettings
