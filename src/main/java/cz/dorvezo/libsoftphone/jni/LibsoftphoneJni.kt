/*
 * Bundles the seven per-area JNI objects into one value that native code builds through the
 * annotated constructor, with a native-callable getter for each.
 */
package cz.dorvezo.libsoftphone.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.commons.RecursiveAutoCloseable
import cz.dorvezo.libsoftphone.account.AccountJni
import cz.dorvezo.libsoftphone.audio.AudioJni
import cz.dorvezo.libsoftphone.contacts.ContactsJni
import cz.dorvezo.libsoftphone.observer.ObserverJni
import cz.dorvezo.libsoftphone.preferences.PreferencesJni
import cz.dorvezo.libsoftphone.runtime.RuntimeJni
import cz.dorvezo.libsoftphone.telecom.TelecomJni

data class LibsoftphoneJni @JNI constructor(
    val preferences: PreferencesJni,
    val observer: ObserverJni,
    val account: AccountJni,
    val audio: AudioJni,
    val telecom: TelecomJni,
    val runtime: RuntimeJni,
    val contacts: ContactsJni,
) : RecursiveAutoCloseable {

    /**
     * Each getter returns its constructor property unchanged; as a data class, equality and copy
     * cover all seven properties.
     */
    @JNI fun get_preferences() = preferences
    @JNI fun get_observer() = observer
    @JNI fun get_account() = account
    @JNI fun get_audio() = audio
    @JNI fun get_telecom() = telecom
    @JNI fun get_runtime() = runtime
    @JNI fun get_contacts() = contacts
}
