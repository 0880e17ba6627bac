/*
 * Top-level shortcuts that forward to the matching APIUtil functions.
 */
package cz.dorvezo.ali

fun ifAPI(api: Int, runnable: () -> Unit) =
    APIUtil.ifAPI(api, runnable)

/**
 * The receiver Int is the API level, and o is passed last.
 */
fun <T> Int.getIfAPIOrElse(o: T, runnable: () -> T): T =
    APIUtil.ifAPIOrElse(this, runnable, o)
