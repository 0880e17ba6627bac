/*
 * Dagger bindings for the GUI softphone. The key-press listener interface is bound to its
 * implementation as a singleton. The off-hook key event source is added to the injected set of
 * AutoStartedSingleton.
 */
package cz.dorvezo.softphone

import cz.dorvezo.AutoStartedSingleton
import cz.dorvezo.hid.AndroidKeyPressListener
import cz.dorvezo.softphone.hid.AndroidKeyPressListenerImpl
import cz.dorvezo.softphone.hid.BavitechOffHookKeyEventSource

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet

import javax.inject.Singleton

@Module
internal interface GuiSoftphoneModule
{
    @Binds
    @Singleton
    fun bindAndroidKeyPressListener(impl: AndroidKeyPressListenerImpl): AndroidKeyPressListener

    // @IntoSet contributes this instance to a multibound Set<AutoStartedSingleton> instead of
    // binding the type directly.
    @Binds
    @IntoSet
    @Singleton
    fun bindBavitechOffHookKeyEventSource(impl: BavitechOffHookKeyEventSource): AutoStartedSingleton
}
