/*
 * A dialog action whose title, description and up to two options hold translation requests, with
 * each option linking a label to a follow-up action.
 */
package cz.dorvezo.android.reactive.softphone.forms.actions

import cz.dorvezo.libsoftphone.data.TranslationRequest

class DialogNativeFormsAction(
    override val title: TranslationRequest?,
    override val description: TranslationRequest?,
    override val option1: OptionConfigNative?,
    override val option2: OptionConfigNative?
) : FormsUiAction.DialogAction {

    class OptionConfigNative(
        override val label: TranslationRequest,
        override val action: FormsUiAction
    ) : FormsUiAction.DialogAction.OptionConfig
}
