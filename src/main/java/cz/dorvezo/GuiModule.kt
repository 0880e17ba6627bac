package cz.dorvezo

import cz.dorvezo.libsoftphone.LibsoftphoneComponentsFactory
import cz.dorvezo.telecom.CallScreenDisplayer
import cz.dorvezo.theme.ThemeAssetRepository
import cz.dorvezo.theme.ThemeAssetRepositoryImpl

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet

/**
 * The Gui layer's bindings; its provided objects are in [GuiModuleProvides].
 */
@Module
@InstallIn(SingletonComponent::class)
internal interface GuiModule
{
    @Binds
    fun bindLibsoftphoneComponentsFactory(impl: GuiLibsoftphoneComponentsFactory): LibsoftphoneComponentsFactory

    @Binds
    fun bindThemeAssetRepository(impl: ThemeAssetRepositoryImpl): ThemeAssetRepository

    // The call screen follows the engine's calls from the app's start, as an element of the
    // AutoStartedSingleton set.
    @Binds
    @IntoSet
    fun bindCallScreenDisplayer(impl: CallScreenDisplayer): AutoStartedSingleton
}
