/*
 * Draws one horizontal row for the select card: an optional leading icon, a column that takes the
 * leftover width, and a trailing clear button. The row's click and clear actions come straight
 * from the caller's nullable lambdas.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImage
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroTextInputClearIcon
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.libsoftphone.data.AssetRequest

/**
 * Content of the [BaseSelect] card: an optional [icon], the [title] above the current [valueText],
 * and a clear button while [onClear] is given. The row is clickable only when [onClick] is given.
 * An unselected value is drawn in the dimmer variant colour.
 */
@Composable
internal fun BaseSelectContent(
    valueText: String,
    selected: Boolean,
    onClick: (() -> Unit)?,
    onClear: (() -> Unit)?,
    title: FormsTheme.FormsText?,
    icon: AssetRequest?,
) {
    // Clickable comes before padding, so the touch target covers the padded area too. With a null
    // onClick the modifier chain gets no click handling at all.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .let { if (onClick != null) it.clickable(onClick = onClick) else it }
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // spacedBy only puts gaps between emitted children, so a null icon leaves no leading gap.
        icon?.let {
            FormsTheme.FormsIcon(icon = rememberImage(it), contentDescription = null)
        }
        // Weight 1 gives the column the width left after the icon and clear button, so a long
        // value is cut with an ellipsis instead of pushing the button out of the row.
        Column(modifier = Modifier.weight(1f)) {
            title?.let { FormsTheme.Title(it) }
            Text(
                text = valueText,
                style = MaterialTheme.typography.bodyMedium,
                color = if (selected) AcroTheme.colors.onSurface else AcroTheme.colors.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        onClear?.let { clear ->
            IconButton(onClick = clear) {
                // Whatever value the icon reports is ignored; it runs the same clear action as the
                // button.
                AcroTextInputClearIcon(onValueChange = { clear() })
            }
        }
    }
}
