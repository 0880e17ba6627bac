/*
 * Immutable record of one country's display strings and a nullable flag asset request, with
 * equality comparing all five fields.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.country.data

import cz.dorvezo.libsoftphone.data.AssetRequest

data class CountryItemDisplay(
    val name: String,
    val headerTitle: String,
    val callCode: String,
    val iso2: String,
    val flag: AssetRequest?,
)
