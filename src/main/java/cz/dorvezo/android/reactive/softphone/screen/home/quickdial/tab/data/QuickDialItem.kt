/*
 * Holds one quick-dial entry: its id, display name, an optional avatar and an optional stream of
 * BLF indicator states, either of which may be null.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.data

import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.libsoftphone.data.AssetRequest
import kotlinx.coroutines.flow.Flow

data class QuickDialItem(
    val id: String,
    val displayName: String,
    val avatar: AssetRequest?,
    val blf: Flow<BlfIndicatorState>?
)
