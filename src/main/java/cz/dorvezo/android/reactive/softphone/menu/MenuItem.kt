package cz.dorvezo.android.reactive.softphone.menu

/**
 * Data container that contains all the information required to display a menu item
 *
 * @property actionMenuItemData variable specifying the title and image for the menu item
 * @property displayMethod variable specifying how this item can be displayed
 * @property onClick variable telling what to do when the item is clicked
 */
data class MenuItem(
    val actionMenuItemData: ActionMenuItemData,
    val displayMethod: DisplayMethod = DisplayMethod.ShownIfRoom,
    val onClick: () -> Unit
)
