/*
 * Picks the first parameter when any are passed, otherwise the default.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel

private fun selectCloudId(params: Array<out String>, default: String) = if (params.isNotEmpty()) {
    params[0]
} else default
