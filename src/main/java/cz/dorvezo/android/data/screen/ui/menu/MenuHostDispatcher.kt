/*
 * Declares a menu host that also acts as a provider, attachable to real hosts either until
 * disposed or for an owner's lifecycle.
 */
package cz.dorvezo.android.data.screen.ui.menu

import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.commons.Disposable

interface MenuHostDispatcher : MenuHost, MenuProvider {
    fun attachHost(menuHost: MenuHost): Disposable
    fun attachHost(menuHost: MenuHost, owner: LifecycleOwner)
    fun detachHost(menuHost: MenuHost)
}
