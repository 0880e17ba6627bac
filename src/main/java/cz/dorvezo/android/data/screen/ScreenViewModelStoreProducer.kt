/*
 * Resolves the screen via screen() on each call and returns its ViewModelStore.
 */
package cz.dorvezo.android.data.screen

import androidx.lifecycle.ViewModelStore

internal class ScreenViewModelStoreProducer(
    private val screen: () -> AbstractScreen<*>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = screen().viewModelStore
}
