package cz.dorvezo.build.engine

import cz.dorvezo.android.reactive.softphone.repository.mock.content.CountriesMock
import cz.dorvezo.cloudsoftphone.registration.CountryData
import cz.dorvezo.cloudsoftphone.registration.CountryInfoUtil
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/**
 * Engine stand-in (a Robolectric shadow): the engine's country table of the phone number login. It answers from the
 * app's own table ([CountriesMock]: ISO code, three-letter code, name, calling code), the given countries in the given
 * order (every country when none is given; a code with several calling codes gives each), named by the system's
 * locale data where it knows the country. Codes the table lacks give nothing.
 */
@Implements(CountryInfoUtil::class)
class ShadowCountryInfoUtil {
    companion object {
        private val table: List<CountryData> by lazy {
            CountriesMock.COUNTRIES.split(',').map { it.trim().split(':') }.map { (iso2, olympic, name, callCode) ->
                val displayName = Locale("", iso2).displayCountry.takeIf { it.isNotEmpty() && it != iso2 } ?: name
                CountryData(displayName, callCode, iso2.uppercase(), olympic.uppercase())
            }
        }

        @Implementation @JvmStatic
        fun fetchCountryData(supportedCountries: Array<String>): Array<CountryData> =
            if (supportedCountries.isEmpty()) table.toTypedArray()
            else supportedCountries.flatMap { code -> table.filter { it.iso2.equals(code.trim(), true) } }.toTypedArray()
    }
}
