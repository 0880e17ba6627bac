/*
 * Contract for classes that publish their UI state as a read-only flow.
 */
package cz.dorvezo.android.reactive.softphone.viewmodel.uistate

import kotlinx.coroutines.flow.StateFlow

interface UiStateOwner<T: Any> {
    val uiState: StateFlow<T>
}
