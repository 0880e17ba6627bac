/*
 * Binds WidgetViewModelFactoryProviderImpl as the injected WidgetViewModelFactoryProvider, so
 * callers depend only on the interface.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory

import dagger.Binds
import dagger.Module

@Module
interface WidgetViewModelFactoryModule {
    @Binds
    fun bindFactoryProvider(impl: WidgetViewModelFactoryProviderImpl): WidgetViewModelFactoryProvider
}
