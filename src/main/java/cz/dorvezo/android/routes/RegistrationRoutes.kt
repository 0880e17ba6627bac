/*
 * Declares the registration flow's serializable routes as a sealed hierarchy, so the set of cases
 * is fixed and each case carries its own arguments.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
sealed interface RegistrationRoutes: Routes {
    @Serializable
    data object PhoneNumberLogin: RegistrationRoutes

    @Serializable
    data class PasscodeVerificationLogin(
        val phoneNumber: String,
        val response: String,
    ): RegistrationRoutes

    /**
     * Both fields default to null, so this route can be built with no arguments.
     */
    @Serializable
    data class UsernamePasswordLogin(
        val cscLink: String? = null,
        val specialContentFlow: String? = null,
    ): RegistrationRoutes

    @Serializable
    data class WebLogin(
        val cscLink: String? = null,
    ): RegistrationRoutes
}
