/*
 * Serializable Routes destination whose optional extProvUrl defaults to null when omitted.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
data class WelcomeWizard(val extProvUrl: String? = null) : Routes
