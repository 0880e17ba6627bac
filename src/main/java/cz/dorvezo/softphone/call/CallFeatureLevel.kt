package cz.dorvezo.softphone.call

/**
 * How many call functions an account offers; only [Full] allows the advanced ones, conferences
 * included.
 */
enum class CallFeatureLevel(val isConferenceAllowed: Boolean) {
    Basic(false),
    Full(true),
}
