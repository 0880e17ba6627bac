/*
 * Exposes Android system properties both as direct reads and as StateFlows that update when
 * properties change. One shared change signal feeds every flow. Each flow method maps that signal
 * to a fresh read of its own property and is seeded with the value read at call time. Missing
 * values are null in the direct getters but become false, 0 or 0L in the flows.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.internal.SystemPropertiesUtil
import cz.dorvezo.libsoftphone.support.AndroidSystemProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

/**
 * Implementation of [AndroidSystemProperties] backed by [SystemPropertiesUtil].
 */
public class SystemPropertiesImpl(
    private val scope: CoroutineScope
) : AndroidSystemProperties {

    /**
     * SharingStarted.Lazily registers the callback once, at the first collector, and keeps it for
     * the scope's lifetime. Replay 0 means late subscribers see no past signal.
     */
    private val changes : SharedFlow<Unit> = callbackFlow<Unit> {
        // signal every system property change to the collectors
        SystemPropertiesUtil.addChangeCallback { trySend(Unit) }
        awaitClose {}
    }.shareIn(scope, SharingStarted.Lazily, 0)

    override fun getBoolean(name: String): Boolean? {
        return SystemPropertiesUtil.getBoolean(name, null)
    }

    /**
     * Each call builds a new StateFlow, which stays active in scope only while subscribed. For
     * example, an unset property starts as false and later becomes true if it is set to true.
     */
    override fun getBooleanFlow(name: String): StateFlow<Boolean> {
        return changes.map {
            SystemPropertiesUtil.getBoolean(name, null) ?: false
        }.stateIn(scope, SharingStarted.WhileSubscribed(), SystemPropertiesUtil.getBoolean(name, null) ?: false)
    }

    override fun getInt(name: String): Int? {
        return SystemPropertiesUtil.getInt(name, null)
    }

    override fun getIntFlow(name: String): StateFlow<Int> {
        return changes.map {
            SystemPropertiesUtil.getInt(name, null) ?: 0
        }.stateIn(scope, SharingStarted.WhileSubscribed(), SystemPropertiesUtil.getInt(name, null) ?: 0)
    }

    override fun getLong(name: String): Long? {
        return SystemPropertiesUtil.getLong(name, null)
    }

    override fun getLongFlow(name: String): StateFlow<Long> {
        return changes.map {
            SystemPropertiesUtil.getLong(name, null) ?: 0L
        }.stateIn(scope, SharingStarted.WhileSubscribed(), SystemPropertiesUtil.getLong(name, null) ?: 0L)
    }

    override fun getString(name: String): String? {
        return SystemPropertiesUtil.getString(name, null)
    }

    /**
     * Unlike the other flows, a missing string stays null instead of a default.
     */
    override fun getStringFlow(name: String): StateFlow<String?> {
        return changes.map {
            SystemPropertiesUtil.getString(name, null)
        }.stateIn(scope, SharingStarted.WhileSubscribed(), SystemPropertiesUtil.getString(name, null))
    }
}
