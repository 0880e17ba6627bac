/*
 * Yields the screen's default ViewModelProvider.Factory, read on each call rather than captured at
 * construction.
 */
package cz.dorvezo.android.data.screen

import androidx.lifecycle.ViewModelProvider

internal class ScreenOwnerViewModelProviderFactoryProducer(
    private val screen: AbstractScreen<*>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = screen.defaultViewModelProviderFactory
}
