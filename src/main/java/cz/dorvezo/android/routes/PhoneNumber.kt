/*
 * Serializable value holding a phone number in plain and prefixed form with its country code.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
data class PhoneNumber(
    val number: String,
    val numberWithPrefix: String,
    val countryIso2: String,
)
