/*
 * Looks up the screen through screen() on every call and returns its default
 * ViewModelProvider.Factory.
 */
package cz.dorvezo.android.data.screen

import androidx.lifecycle.ViewModelProvider

internal class ScreenViewModelProviderFactoryProducer(
    private val screen: () -> AbstractScreen<*>
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = screen().defaultViewModelProviderFactory
}
