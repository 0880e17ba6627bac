/*
 * Holds a two-option dialog description with constant raw texts.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionAndroidSystemSettings
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionDialog
import cz.dorvezo.libsoftphone.data.TranslationRequest

/**
 * Both option callbacks are separate anonymous objects of the same system-settings action type, so
 * choosing either option leads to the same kind of action.
 */
class ActionDialogMock : FormsActionDialog {
    override val title: TranslationRequest = TranslationRequest.raw("Action Dialog Title")
    override val description: TranslationRequest = TranslationRequest.raw("Action Dialog Description")
    override val option1Label: TranslationRequest = TranslationRequest.raw("Option 1 label")
    /**
     * A fresh anonymous instance rather than SystemSettingsActionMock, so it is not equal by
     * reference to onOption2 or to any other settings action.
     */
    override val onOption1: FormsAction = object :  FormsActionAndroidSystemSettings {  }
    override val option2Label: TranslationRequest = TranslationRequest.raw("Option 2 label")
    override val onOption2: FormsAction = object :  FormsActionAndroidSystemSettings {  }
}
