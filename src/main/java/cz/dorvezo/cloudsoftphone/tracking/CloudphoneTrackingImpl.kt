/*
 * Extends the softphone tracking so that Firebase custom keys also carry the cloud provisioning
 * code, kept up to date when that preference changes.
 */
package cz.dorvezo.cloudsoftphone.tracking

import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.preferences.CloudphonePreferences
import cz.dorvezo.provisioning.PreferenceKeyService
import cz.dorvezo.softphone.tracking.SoftphoneTrackingImpl
import cz.dorvezo.startup.Embryo

/**
 * Abstracts tracking interface for an application.
 */
class CloudphoneTrackingImpl(jni: Jni) : SoftphoneTrackingImpl(jni) {
    override fun initFirebaseCustomKeys() {
        super.initFirebaseCustomKeys()

        val cloudId: Preferences.ROKey<String> = CloudphonePreferences.instance().provCode

        // The listener is registered through disposeWhenStopped, so each change to the
        // provisioning code reaches Firebase until tracking stops.
        disposeWhenStopped(Embryo.getService(PreferenceKeyService::class.java).onKeyChanged(cloudId) {
            setFirebaseCustomKey(CLOUD_ID_KEY, it)
        })

        // Writes the current value right away instead of waiting for a change callback.
        setFirebaseCustomKey(CLOUD_ID_KEY, cloudId.get().toString())
    }

    private companion object {
        private const val CLOUD_ID_KEY = "cloud_id"
    }
}
