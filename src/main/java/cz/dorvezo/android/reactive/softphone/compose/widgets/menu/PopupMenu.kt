package cz.dorvezo.android.reactive.softphone.compose.widgets.menu

import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorExt
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImage
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString

/**
 * Drop-down menu of [PopupMenuState.menuItems], shown while [PopupMenuState.expanded] is true.
 *
 * Clicking an item runs its action and then [onDismiss]; so does a click outside the menu or back
 * (without an action). Whether the menu stays open is up to the owner of [state].
 */
@Composable
fun PopupMenu(
    state: PopupMenuState,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val appearance = PopupMenuTheme.appearance()
    DropdownMenu(
        expanded = state.expanded,
        onDismissRequest = onDismiss,
        modifier = modifier,
        shape = appearance.shape,
        containerColor = appearance.containerColor,
    ) {
        state.menuItems.forEach { item ->
            val data = item.actionMenuItemData
            DropdownMenuItem(
                text = {
                    Text(
                        text = rememberString(data.title),
                        style = appearance.textStyle,
                        color = AcroTheme.colors.onBackground,
                    )
                },
                leadingIcon = {
                    Icon(
                        painter = rememberImage(data.icon).rememberImagePainterFromDescriptorExt(),
                        contentDescription = null,
                        tint = AcroTheme.colors.onBackground,
                    )
                },
                onClick = {
                    item.onClick()
                    onDismiss()
                },
            )
        }
    }
}
