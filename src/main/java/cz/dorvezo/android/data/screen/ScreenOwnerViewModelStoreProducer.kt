/*
 * Returns the screen's ViewModelStore, read from the screen on every call.
 */
package cz.dorvezo.android.data.screen

import androidx.lifecycle.ViewModelStore

internal class ScreenOwnerViewModelStoreProducer(
    private val screen: AbstractScreen<*>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = screen.viewModelStore
}
