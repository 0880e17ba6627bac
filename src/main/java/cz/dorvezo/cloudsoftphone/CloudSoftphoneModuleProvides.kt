/*
 * Dagger module that wraps the injected Jni in a CloudJni, which the Singleton scope creates once
 * per component.
 */
package cz.dorvezo.cloudsoftphone

import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.cloudsoftphone.jni.CloudJni

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
object CloudSoftphoneModuleProvides {
    @Provides
    @Singleton
    fun provideCloudJni(jni: Jni): CloudJni {
        return CloudJni(jni)
    }
}
