package cz.dorvezo.cloudsoftphone.registration

import cz.dorvezo.ali.JNI

import kotlin.jvm.JvmStatic

/**
 * Native country table used by the phone number registration.
 */
object CountryInfoUtil {

    /**
     * Returns the data of the given countries (ISO 3166 alpha-2 codes); an empty array asks for
     * every known country.
     */
    @JNI
    @JvmStatic
    external fun fetchCountryData(supportedCountries: Array<String>): Array<CountryData>
}
