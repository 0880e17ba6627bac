/*
 * Provides a single GuiSoftphoneJni per component, wrapped around the injected Jni.
 */
package cz.dorvezo.softphone

import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.softphone.jni.GuiSoftphoneJni

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
internal object GuiSoftphoneModuleProvides
{
    @Provides
    @Singleton
    fun provideGuiSoftphoneJni(jni: Jni) = GuiSoftphoneJni(jni)
}
