/*
 * Lets a component expose the menu host dispatcher it holds.
 */
package cz.dorvezo.android.data.screen.ui.menu

interface MenuHostDispatcherOwner {
    val menuHostDispatcher: MenuHostDispatcher
}
