/*
 * Both functions build the same holder; the first exposes it only as a callback, hiding register
 * and unregister.
 */
@file:JvmName("QueryableDaoKt")

package cz.dorvezo.android.reactive.softphone.repository.dao

fun refreshHolderOf(vararg callbacks: OnRefreshCallback): OnRefreshCallback =
    MutableRefreshHolder(*callbacks)

fun mutableRefreshHolderOf(vararg callbacks: OnRefreshCallback): MutableRefreshHolder =
    MutableRefreshHolder(*callbacks)
