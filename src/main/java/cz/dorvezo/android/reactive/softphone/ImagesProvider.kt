/*
 * Looks up an ImageDescriptor for an AssetRequest, either per ThemeConfiguration or through
 * Bounded, a fun interface that can be a lambda.
 */
package cz.dorvezo.android.reactive.softphone

import cz.dorvezo.android.reactive.softphone.repository.data.ImageDescriptor
import cz.dorvezo.libsoftphone.data.AssetRequest

interface ImagesProvider {

    fun interface Bounded {

        fun getImage(key: AssetRequest): ImageDescriptor
    }

    fun getImage(theme: ThemeConfiguration, key: AssetRequest): ImageDescriptor
}
