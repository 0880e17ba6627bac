package cz.dorvezo

import cz.dorvezo.libsoftphone.LibsoftphoneComponentsFactory

import dagger.Binds
import dagger.Module

/**
 * The Gui layer's bindings; its provided objects are in [GuiModuleProvides].
 */
@Module
internal interface GuiModule
{
    @Binds
    fun bindLibsoftphoneComponentsFactory(impl: GuiLibsoftphoneComponentsFactory): LibsoftphoneComponentsFactory
}
