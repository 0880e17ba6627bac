package cz.dorvezo.softphone.call

/**
 * How many call functions an account offers; only [Full] allows the advanced ones.
 */
enum class CallFeatureLevel {
    Basic,
    Full,
}
