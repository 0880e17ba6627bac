/*
 * Describes a divider by its thickness and start inset, and Bind draws it with AcroDivider.
 * ListDivider supplies the default material thickness with no inset.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DividerDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

interface Divider {
    val height: Dp
    val padding: Dp

    @Composable
    fun Bind() = AcroDivider(
        modifier = Modifier.padding(start = padding),
        thickness = height
    )

    class ListDivider(
        override val height: Dp = DividerDefaults.Thickness,
        override val padding: Dp = 0.dp
    ) : Divider
}
