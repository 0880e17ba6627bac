/*
 * Maps registration country data onto the login screen's country item type through one extension
 * function.
 */
package unnamed

import cz.dorvezo.android.reactive.softphone.repository.data.login.CountryInfoItem
import cz.dorvezo.cloudsoftphone.registration.CountryData

/**
 * Copies the four shared fields across unchanged, without validation or lookup.
 */
fun CountryData.toCountryInfo(): CountryInfoItem {
    return CountryInfoItem(
        name = name,
        callCode = callCode,
        iso2 = iso2,
        olympicCode = olympicCode,
        // no counterpart in CountryData, left unset
        flag = null,
    )
}
