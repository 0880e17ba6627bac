/*
 * Holds one country's name, call code, ISO and olympic codes, and an optional flag.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.login

import cz.dorvezo.libsoftphone.data.AssetRequest

data class CountryInfoItem(
    val name: String,
    val callCode: String,
    val iso2: String,
    val olympicCode: String,
    val flag: AssetRequest?
)
