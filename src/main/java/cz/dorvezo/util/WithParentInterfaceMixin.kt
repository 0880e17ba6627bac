package cz.dorvezo.util

import android.app.Activity

import androidx.fragment.app.Fragment

import cz.dorvezo.android.data.screen.AbstractScreen

import kotlin.reflect.KClass

/**
 * Mixin interface that makes it easy for UI classes to lookup interface implementation in the UI parent. Supported parents:
 *
 *  * Parent fragment (if exists)
 *  * Activity (for fragments & dialogs)
 *  * Host screen (for screens)
 */
@Suppress("unused")
interface WithParentInterfaceMixin<T : Any> {

    /**
     * Get parent interface T or null if parent not implement interface T
     */
    private fun getParentInterface(interfaceClass: Class<T>) : T? {
        // Parents are checked in order: parent fragment, then activity, then host. The first one
        // implementing the interface wins.
        getParentFragment()?.let {
            if (interfaceClass.isAssignableFrom(it::class.java)) {
                return interfaceClass.cast(it)
            }
        }
        // The host is considered only when it is an AbstractScreen.
        getActivity()?.let {
            if (interfaceClass.isAssignableFrom(it::class.java)) {
                return interfaceClass.cast(it)
            }
        }
        (getHost() as? AbstractScreen<*>)?.let {
            if (interfaceClass.isAssignableFrom(it::class.java)) {
                return interfaceClass.cast(it)
            }
        }
        return null
    }

    /**
     * The parent is looked up again on every call, and nothing is cached.
     */
    fun getParentInterface() : T? = getParentInterface(parentType.java)
    val WithParentInterfaceMixin<T>.parentInterface: T? get() = getParentInterface()

    // All mixin requirements:
    val parentType: KClass<T>
    fun getParentFragment(): Fragment?
    fun getActivity(): Activity?
    fun getHost(): Any?
}
