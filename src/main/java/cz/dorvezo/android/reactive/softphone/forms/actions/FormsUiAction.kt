/*
 * Declares the UI-side action kinds: a navigation target, a no-argument callback, an intent
 * factory, and a dialog with up to two options. It also converts repository FormsAction models
 * into these kinds. Callers branch on the sub-interface: NavigationAction exposes a destination
 * string, IntentAction is invoked with a Context and resources to get an Intent, and UnboundAction
 * is simply called. Dialog options hold further FormsUiAction values, so actions can nest.
 */
package cz.dorvezo.android.reactive.softphone.forms.actions

import android.content.Context
import android.content.Intent
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionAndroidGooglePlay
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionAndroidIntent
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionAndroidIntentURI
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionAndroidNotificationChannelSettings
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionAndroidShare
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionAndroidSystemSettings
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionDialog
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionNavigation
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionReprovision
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionResetApplication
import cz.dorvezo.libsoftphone.data.TranslationRequest

interface FormsUiAction {
    interface NavigationAction : FormsUiAction {
        val destination: String
    }
    interface UnboundAction : () -> Unit, FormsUiAction
    interface IntentAction : (Context, AcroResources) -> Intent, FormsUiAction

    interface DialogAction : FormsUiAction {
        val title: TranslationRequest?
        val description: TranslationRequest?
        val option1: OptionConfig?
        val option2: OptionConfig?

        interface OptionConfig {
            val label: TranslationRequest?
            val action: FormsUiAction?
        }
    }

    companion object {
        /**
         * Maps each known FormsAction subtype to its UI action and throws IllegalStateException
         * for any other subtype. For an Android intent action only action and data are passed, so
         * the class and extras keep their defaults.
         */
        fun FormsAction.asUiAction(): FormsUiAction = when (this) {
            is FormsActionNavigation -> PageNavigationFormsAction(target.targetRoute)

            is FormsActionAndroidIntent -> AndroidIntentFormsAction(action, data)

            is FormsActionAndroidIntentURI -> IntentViewFormsAction(href)

            is FormsActionAndroidSystemSettings -> SystemSettingsFormsAction()

            is FormsActionAndroidNotificationChannelSettings -> NotificationSettingsFormsAction(channelId)

            is FormsActionAndroidGooglePlay -> PlayMarketFormsAction()

            is FormsActionAndroidShare -> ShareFormsAction(
                ShareFormsAction.Type.resolve(subject, text, facebookUrl)
            )

            is FormsActionDialog -> DialogNativeFormsAction(
                title = title,
                description = description,
                option1 = option1Label?.let {
                    // An option exists only when its label is non-null, and onOption1 must then be
                    // non-null or the !! throws. Its action is converted by the same function, so
                    // nested dialogs are handled.
                    DialogNativeFormsAction.OptionConfigNative(
                        label = it,
                        action = onOption1!!.asUiAction()
                    )
                },
                option2 = option2Label?.let {
                    // Same rule as option1: a non-null option2Label requires a non-null onOption2.
                    DialogNativeFormsAction.OptionConfigNative(
                        label = it,
                        action = onOption2!!.asUiAction()
                    )
                }
            )

            is FormsActionResetApplication -> ResetAppFormsAction

            is FormsActionReprovision -> ReprovisionFormsAction()

            else -> error("Unknown form action!")
        }
    }
}
