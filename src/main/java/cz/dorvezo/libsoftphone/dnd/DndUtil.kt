package cz.dorvezo.libsoftphone.dnd

import android.content.Context

/**
 * Utility class for determining the state of the DND, and asking for permission
 * to modify it.
 */
interface DndUtil {
    fun canRequestDndAccess(context: Context): Boolean
    fun hasDndAccess(context: Context): Boolean
    fun requestDndAccess(context: Context)
    fun isDndOn(context: Context): Boolean
    fun canCheckPriorityNumberCalling(context: Context): Boolean
    /**
     * The only suspending query in this interface, so it must run inside a coroutine.
     */
    suspend fun isPriorityNumberCalling(context: Context): Boolean
}
