/*
 * Lists the debug settings routes as serializable singletons, plus one route that carries an
 * account ID.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
sealed interface DebugSettings : Routes {
    @Serializable
    data object Menu : DebugSettings

    @Serializable
    data object Preferences : DebugSettings

    @Serializable
    data object AccountsList : DebugSettings

    /**
     * Serialization keeps accountId with the route, unlike the argument-free objects above.
     */
    @Serializable
    data class AccountKeyChanger(val accountId: String) : DebugSettings
}
