/*
 * Single-method interface, so callers can pass a lambda directly.
 */
package cz.dorvezo.android.reactive.softphone.repository.dao

fun interface OnRefreshCallback {
    fun onRefresh()
}
