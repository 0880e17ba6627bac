package cz.dorvezo.android.reactive.softphone.menu

/**
 * Identifies how a [MenuItem] can be displayed in the Menu
 *
 * - [AlwaysShown]: Menu item will always be shown
 * - [ShownIfRoom]: Menu item will be shown only if there is room available
 * - [NeverShown]: Menu item will never be shown
 */
enum class DisplayMethod {
    AlwaysShown,
    /**
     * ShownIfRoom is the default displayMethod for a new MenuItem.
     */
    ShownIfRoom,
    NeverShown
}
