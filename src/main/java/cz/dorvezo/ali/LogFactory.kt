package cz.dorvezo.ali

/**
 * A log tagged with the simple name of [T], as `Log(T::class.java)`.
 */
inline fun <reified T : Any> Log(): Log = Log(T::class.java)
