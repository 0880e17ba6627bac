package cz.dorvezo.agesignals.impl

/**
 * Deprecation message of the age verification parts that are still experimental: their stored
 * data and behaviour may change.
 */
internal const val AGE_VERIFICATION_EXPERIMENTAL = "Age verification is experimental and may change."
