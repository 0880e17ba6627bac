/*
 * Maps repository and routing enums to values ready for display. Registration BLF states become
 * indicator states, each with a status, a translated label and, for some states, an icon. Contact
 * source types become translated labels. Both mappings are extension functions declared inside an
 * object, so callers have to bring them into scope. Both are `when` expressions with no else
 * branch, so a new constant in either type will not compile until it gets a branch here.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

/**
 * Helper object that handles the mapping necessary to display data
 */
object ContactsDecorator {

    /**
     * Idle, Ringing and OnCall all share the Online status and differ only in their label and
     * image. Only Ringing and OnCall pass an image; the other states leave it at the default of
     * BlfIndicatorState.
     */
    fun RegistrationRepository.BlfState.asBlfIndicatorState(): BlfIndicatorState = when (this) {
        // Offline keeps the Offline status but is labelled with the waiting text, not with an
        // offline one.
        RegistrationRepository.BlfState.Offline -> BlfIndicatorState(
            status = BlfIndicatorState.Status.Offline,
            label = TextKey.dorvezo_blf_state_waiting.build()
        )

        RegistrationRepository.BlfState.Idle -> BlfIndicatorState(
            status = BlfIndicatorState.Status.Online,
            label = TextKey.dorvezo_blf_state_idle.build()
        )

        RegistrationRepository.BlfState.Ringing -> BlfIndicatorState(
            status = BlfIndicatorState.Status.Online,
            label = TextKey.dorvezo_blf_notify_ringing.build(),
            image = AssetRequest.resource(R.drawable.ic_ringing_24dp)
        )

        RegistrationRepository.BlfState.OnCall -> BlfIndicatorState(
            status = BlfIndicatorState.Status.Online,
            label = TextKey.dorvezo_blf_state_on_call.build(),
            image = AssetRequest.resource(R.drawable.ic_on_call_24dp)
        )

        // Error and DoNotDisturb each get their own status.
        RegistrationRepository.BlfState.Error -> BlfIndicatorState(
            status = BlfIndicatorState.Status.Error,
            label = TextKey.dorvezo_blf_state_error.build()
        )

        RegistrationRepository.BlfState.DoNotDisturb -> BlfIndicatorState(
            status = BlfIndicatorState.Status.DND,
            label = TextKey.dorvezo_blf_state_dnd.build()
        )
    }

    /**
     * Each source type maps to its own text key, which is built into a TranslationRequest instead
     * of a plain string.
     */
    fun ContactSource.Type.getLabel(): TranslationRequest = when (this) {
        ContactSource.Type.AddressBook -> TextKey.dorvezo_contact_source_ab.build()
        ContactSource.Type.BroadSoft -> TextKey.dorvezo_contact_source_bsft.build()
        ContactSource.Type.CardDav -> TextKey.dorvezo_contact_source_card_dav.build()
        ContactSource.Type.WebService -> TextKey.dorvezo_contact_source_webservice.build()
        ContactSource.Type.Office365 -> TextKey.dorvezo_contact_source_office365.build()
        ContactSource.Type.Google -> TextKey.dorvezo_contact_source_google.build()
        ContactSource.Type.QuickDial -> TextKey.dorvezo_contact_source_quick_dial.build()
    }
}
