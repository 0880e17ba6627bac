/*
 * Serializable enabled or disabled flag that AccountsFilter uses to select accounts.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
enum class AccountState {

    Enabled,

    Disabled
}
