/*
 * Defines a preferences contract in which a provider exposes each setting as a typed Preference
 * property that can be read, written, reset and checked for read-only status. The repository adds
 * a Flow for observing a preference and a DebugPreference view that exposes the raw string and
 * KType. Preferences can also be looked up by property name through reflection.
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.repository.data.IncomingCallsMode
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KProperty1
import kotlin.reflect.KType
import kotlin.reflect.full.memberProperties

typealias PreferenceWithDefault<T> = PreferencesRepository.Preference<T>

interface PreferencesRepository {
    /**
     * Gives direct access to the [PreferencesProvider]
     */
    val preferences: PreferencesProvider

    interface PreferencesProvider {
        /**
         * Finds a Preference by its name
         */
        fun <T> findPreference(name: String): Preference<T>? =
            this::class.memberProperties
                .filterIsInstance<KProperty1<Any, *>>()
                .firstOrNull { it.name == name }
                ?.let {
                    @Suppress("UNCHECKED_CAST")
                    it.get(this) as Preference<T>?
                }

        /**
         * Finds a Preference by its name
         */
        fun finPreference(name: String): Preference<out Any>? {
            return findPreference(name)
        }

        val webUserAgent: PreferenceWithDefault<String>

        /**
         * The incoming calls mode
         */
        val incomingCallsMode: PreferenceWithDefault<IncomingCallsMode>

        val immediateDnd: PreferenceWithDefault<Boolean>

        val supportEmail: PreferenceWithDefault<String>

        val recordingStorage: PreferenceWithDefault<String>

        val callLogSources: PreferenceWithDefault<String>

        val incomingCallFullscreen: PreferenceWithDefault<Boolean>

        val eulaAgreed: PreferenceWithDefault<Boolean>

        val eulaUrl: PreferenceWithDefault<String>

        val enableBlf: PreferenceWithDefault<Boolean>
    }

    interface Preference<T> {
        fun set(value: T)
        fun get(): T
        fun reset()
        fun isReadOnly(): Boolean
    }

    interface DebugPreference<T : Any> : Preference<T> {
        val rawValue: String
        val type: KType
        fun trySetRawValue(value: String): Result<Unit>
    }

    // Both require a non-null T, so only non-nullable preferences can be observed or debugged.
    fun <T : Any> observe(key: Preference<T>): Flow<T>
    fun <T : Any> debug(key: Preference<T>): DebugPreference<T>
}
