package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's resolution of a peer address. The human readable form is the
 * address without its scheme (sip:, sips:, tel:) and URI parameters; the country is found from the calling code of an
 * international number (+ followed by digits) in a small table of codes, and is "" when the address has none the
 * stand-in knows (a SIP name, a local number).
 */
@Implements(ResolvedPeerAddress::class)
class ShadowResolvedPeerAddress {
    companion object {
        private val countries = linkedMapOf(
            "420" to "CZE", "421" to "SVK", "44" to "GBR", "49" to "GER", "43" to "AUT", "48" to "POL", "33" to "FRA", "1" to "USA",
        )

        @JvmStatic
        @Implementation
        fun resolveHumanReadable(src: String): String? =
            src.replaceFirst(Regex("^(sips?|tel):", RegexOption.IGNORE_CASE), "").substringBefore(';')

        @JvmStatic
        @Implementation
        fun resolveCountryOlympicCode(src: String): String? {
            val address = resolveHumanReadable(src).orEmpty()
            if (!address.startsWith("+")) return ""
            val digits = address.drop(1).substringBefore('@').filter(Char::isDigit)
            return countries.entries.firstOrNull { digits.startsWith(it.key) }?.value.orEmpty()
        }
    }
}
