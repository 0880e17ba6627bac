package cz.dorvezo.softphone.hid

/**
 * Key press event target designates for which scopes the key press will intercept the key press,
 *  targets are ordered by specificity, each one pointing to its less specific parent.
 */
internal enum class RegistrationTarget(val parent: RegistrationTarget?) {
    /**
     * This is the root of the tree. Walking parent from HomeScreenTab gives HomeScreen, then
     * Global, then null.
     */
    Global(parent = null),
    Settings(parent = Global),
    CallScreen(parent = Global),
    HomeScreen(parent = Global),
    HomeScreenTab(parent = HomeScreen),
}
