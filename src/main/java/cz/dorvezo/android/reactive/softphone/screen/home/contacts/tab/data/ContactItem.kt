/*
 * An immutable model of one contact row. The phone number, avatar and BLF flow may be null. The
 * BLF state comes as a StateFlow, so the row can follow indicator changes without the item being
 * replaced.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.data

import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.routes.ContactSource
import cz.dorvezo.libsoftphone.data.AssetRequest
import kotlinx.coroutines.flow.StateFlow

data class ContactItem(
    val id: String,
    val source: ContactSource.Type,
    val displayName: String,
    val phoneNumber: String?,
    val avatar: AssetRequest?,
    val blf: StateFlow<BlfIndicatorState>?,
)
