package cz.dorvezo.commons

import java.util.Locale

/**
 * Property form of [getCapitalizedDisplayName].
 */
val Locale.capitalizedDisplayName: String
    get() = getCapitalizedDisplayName()
