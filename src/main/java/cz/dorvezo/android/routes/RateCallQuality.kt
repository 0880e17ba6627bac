/*
 * Serializable route to rate the quality of the call identified by callId.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
data class RateCallQuality(val callId: String) : Routes
